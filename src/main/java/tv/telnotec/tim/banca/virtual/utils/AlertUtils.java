package tv.telnotec.tim.banca.virtual.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

@Singleton
public class AlertUtils {

    @Inject
    PreferencesService _preferencesService;

    @Inject
    NetworkUtils _networkUtils;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    public AlertUtils() {
        super();
    }

    /**
     * Creates a dialog builder for the current activity of {@link tv.telnotec.tim.banca.virtual.MainApplication#getCurrentActivity()}.
     *
     * @return The builder for the dialog or null if there was no current activity.
     */
    public AlertDialog.Builder createAlertBuilder() {
        // Null is returned when no activity is current; callers have to check before using the
        // builder.
        AlertDialog.Builder dialogBuilder = null;

        if (MainApplication.getCurrentActivity() != null) {
            dialogBuilder = new AlertDialog.Builder(MainApplication.getCurrentActivity());
        } else {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot create dialog because the currentActivity is null");
        }

        return dialogBuilder;
    }

    /**
     * Warns the user before a download on a metered connection, unless they chose earlier to always proceed.
     * The dialog has three buttons: the positive one proceeds once, the neutral one remembers the choice and
     * proceeds, and the negative one cancels.
     *
     * @param positiveRunnable The runnable to be run after the user presses the positive or neutral button
     * @param negativeRunnable The runnable to be run after the user presses the negative button, may be null
     */
    public void warnUserIfMeteredConnectionBeforeDownload(final Runnable positiveRunnable, final Runnable negativeRunnable) {
        // The dialog is skipped when the saved preference is true or the network is unmetered.
        boolean showDialog = !_preferencesService.getBoolean(2131296257, false) && _networkUtils.isNetworkMetered();

        if (showDialog) {
            // Dialogs have to be built on the UI thread, so this method can be called from any
            // thread.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no activity is current the builder is null and no dialog is shown.
                    AlertDialog.Builder dialogBuilder = createAlertBuilder();
                    if (dialogBuilder == null) {
                        return;
                    }

                    dialogBuilder.setTitle(R.string.title_metered_connection);
                    dialogBuilder.setMessage(R.string.msg_metered_connection);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton(R.string.proceed_once, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            positiveRunnable.run();

                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNeutralButton(R.string.proceed_always, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is stored before proceeding, so later downloads skip the
                            // dialog.
                            _preferencesService.setBoolean(2131296257, true);

                            positiveRunnable.run();

                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNegativeButton(R.string.proceed_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel runnable is optional, unlike the positive one.
                            if (negativeRunnable != null) {
                                negativeRunnable.run();
                            }

                            dialog.dismiss();
                        }
                    });

                    dialogBuilder.show();
                }
            });
        } else {
            // The positive runnable runs on the calling thread, not the UI thread.
            positiveRunnable.run();
        }
    }
}

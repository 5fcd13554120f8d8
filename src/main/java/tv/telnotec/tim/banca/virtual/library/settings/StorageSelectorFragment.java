/*
 * Shows a dialog that lists storage locations with a radio button on the currently selected one,
 * and stores the location the user taps. The location list is loaded on the background executor by
 * refreshUi, which runs once the activity is created and again each time StorageUtils fires its
 * storage-changed signal. The result is published into the shared _locations field, which the
 * anonymous adapter reads to draw rows. Tapping a writable row writes its volume ID and capacity,
 * or nulls for internal storage, into StorageUtils and closes the dialog.
 */
package tv.telnotec.tim.banca.virtual.library.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.common.base.Objects;

import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.StorageLocation;
import tv.telnotec.tim.banca.virtual.utils.StorageUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public class StorageSelectorFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    @Inject
    BackgroundExecutor _executor;

    @Inject
    StorageUtils _storageUtils;

    @Inject
    FileUtils _fileUtils;

    @Inject
    PreferencesService _preferencesService;

    /**
     * Stays null until the first background load finishes; getCount returns 0 meanwhile, so the
     * dialog opens with an empty list.
     */
    private List<StorageLocation> _locations;

    /**
     * Added to the storage-changed signal in onCreate so that mounting or removing storage reloads
     * the list while the dialog is open.
     */
    private final Signal.Handler<Void> _storageChangedHandler = new Signal.Handler<Void>() {
        public void onDispatch(Void sender) {
            refreshUi();
        }
    };

    /**
     * Rows show a title, the free space and a radio button; rows that cannot be written are dimmed
     * and disabled.
     */
    BaseAdapter _storageAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so the child views are
            // looked up only when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.storage_location_list_item, parent, false);

                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            StorageLocation location = (StorageLocation) getItem(position);
            // Set the title for the storage card
            if (location.isInternal()) {
                holder.titleView.setText(R.string.settings_phone_storage);
            } else {
                // getReadableFileSize returns a pair; first and second fill the two placeholders
                // of the storage-card title, and the call is made twice for the same byte count.
                holder.titleView.setText(String.format(getResources().getString(R.string.settings_storage_card), _fileUtils.getReadableFileSize(location.getTotalBytes()).first, _fileUtils.getReadableFileSize(location.getTotalBytes()).second));
            }

            // Set the available space on the storage card
            if (location.canWrite()) {
                // The free-space text uses the same two-part size pair as the title.
                holder.sizeView.setText(String.format(getResources().getString(R.string.settings_space_available), _fileUtils.getReadableFileSize(location.getFreeBytes()).first, _fileUtils.getReadableFileSize(location.getFreeBytes()).second));
                convertView.setAlpha(1f);
            } else {
                holder.sizeView.setText(getResources().getString(R.string.settings_storage_card_nowritepermission));
                // The 0.4 alpha marks the row that isEnabled also refuses to select, so the visual
                // state and click state agree.
                convertView.setAlpha(.4f);
            }

            // Check if the volume id of this location matches the currently selected storage location's volume id
            if (Objects.equal(location.getVolumeId(), _storageUtils.getSelectedLocationVolumeId())) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }


            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the ID, so IDs change when the list is reloaded in a
            // different order.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return _locations.get(position);
        }

        @Override
        public int getCount() {
            return (_locations == null) ? 0 : _locations.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // ListView skips clicks on disabled rows, so onItemClick is only reached for locations
            // that can be written.
            return ((StorageLocation) getItem(position)).canWrite();
        }
    };

    public StorageSelectorFragment() {
        super();
        // Injection runs in the constructor, so all injected fields are set before onCreate
        // registers the handler.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is started here rather than in onCreate, so getActivity is available when
        // the result is posted to the UI thread.
        refreshUi();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list contains all storage locations (tablet built in, external...)
        ListView list = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.settings_storage_selector, null);
        // The adapter field itself is shared, so later notifyDataSetChanged calls refresh this
        // list.
        list.setAdapter(_storageAdapter);
        list.setOnItemClickListener(this);

        // The dialog view itself
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.settings_choose_storage_location);
        builder.setView(list);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        StorageLocation selectedLocation = (StorageLocation) _storageAdapter.getItem(position);

        // Internal storage is stored as null for both volume ID and capacity; any other location
        // stores its volume ID and total byte count.
        if (selectedLocation.isInternal()) {
            _storageUtils.setSelectedLocationVolumeId(null);
            _storageUtils.setSelectedLocationCapacity(null);
        } else {
            _storageUtils.setSelectedLocationVolumeId(selectedLocation.getVolumeId());
            _storageUtils.setSelectedLocationCapacity(selectedLocation.getTotalBytes());
        }

        dismiss();
    }

    private void refreshUi() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is loaded on the background thread, then replaced and the adapter told
                // on the UI thread.
                final List<StorageLocation> locations = _storageUtils.getLocations();

                // When the fragment is not attached, getActivity cannot be used to reach the UI
                // thread, so the list is assigned directly and appears on the next adapter redraw.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            _locations = locations;
                            _storageAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    _locations = locations;
                }
            }
        });
    }

    /**
     * Caches one row's child views in the row's tag so getView avoids repeated findViewById calls.
     */
    class ViewHolder {

        TextView titleView;
        TextView sizeView;
        RadioButton radioButton;
    }

}

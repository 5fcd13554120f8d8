/*
 * Shows the reading library as a grid of covers and keeps the screen in step with the library
 * model, the network and the sign-in state. Injection happens in the constructor, onCreate
 * registers four signal handlers that onDestroy removes, and the handlers post view work through
 * runOnUiThread. An update is requested on every resume, after a completed sign-in or
 * subscription, and on a network reconnect while no update has completed since the last start. The
 * progress bar is visible while an update, sign-out or subscribe operation runs, and the done
 * handler hides it again. The options menu is trimmed from settings and refreshed when
 * subscription or authentication changes.
 */
package tv.telnotec.tim.banca.virtual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SearchView;

import com.adobe.widget.ProgressBar;
import com.google.common.base.Strings;

import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.analytics.TrackerServiceUtils;
import tv.telnotec.tim.banca.virtual.auth.AuthenticationProvider;
import tv.telnotec.tim.banca.virtual.auth.ISignInHandler;
import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.OverlayType;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.library.CoverAdapter;
import tv.telnotec.tim.banca.virtual.library.CoverGridView;
import tv.telnotec.tim.banca.virtual.library.LibraryInfoView;
import tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategy;
import tv.telnotec.tim.banca.virtual.library.PreviewCachingStrategyFactory;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel;
import tv.telnotec.tim.banca.virtual.library.operation.LibraryUpdate;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.library.operation.OperationState;
import tv.telnotec.tim.banca.virtual.library.operation.SignIn;
import tv.telnotec.tim.banca.virtual.library.operation.SignOut;
import tv.telnotec.tim.banca.virtual.library.operation.Subscribe;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.DistributionException;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.PurchasingException;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.library.settings.SettingsActivity;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.placeholder.SdcardBrowserActivity;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingService;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.utils.AlertUtils;
import tv.telnotec.tim.banca.virtual.utils.DeviceUtils;
import tv.telnotec.tim.banca.virtual.utils.ExternalIntentHandler;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.PdfUtils;
import tv.telnotec.tim.banca.virtual.utils.PreferencesService;
import tv.telnotec.tim.banca.virtual.utils.UriUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;

public class NativeLibraryFragment extends Fragment implements ISignInHandler {

	@Inject
	SettingsService _settingsService;
	@Inject
	PurchasingServiceFactory _purchasingServiceFactory;
	@Inject
	DeviceUtils _deviceUtils;
	@Inject
	FolioPreviewProvider _previewProvider;
	@Inject
	NetworkUtils _networkUtils;
	@Inject
	PreferencesService _preferencesService;
	@Inject
	BackgroundExecutor _executor;
	@Inject
	LibraryViewModel _libraryViewModel;
	@Inject
	ExternalIntentHandler _externalIntentHandler;
	@Inject
	ThreadUtils _threadUtils;
	@Inject
	BitmapFactory _bitmapFactory;
	@Inject
	TrackerServiceUtils _trackerServiceUtils;
	@Inject
	AuthenticationProvider _authenticationProvider;
	@Inject
	AlertUtils _alertUtils;
	@Inject
	LibraryModel _libraryModel;
	@Inject
	PreviewCachingStrategyFactory _cachingStrategyFactory;

	private CoverGridView _gridView;
	private LibraryInfoView _libraryInfoView;
	private ProgressBar _progressBar;
	/**
	 * Built in onStart for the current grid and set back to null in onStop, so it exists only
	 * while the fragment is started.
	 */
	private PreviewCachingStrategy _cachingStrategy = null;
	/**
	 * Reset to true on each onStart and cleared only when a LibraryUpdate completes. The network
	 * handler retries updates only while it is true.
	 */
	private boolean _libraryUpdateNeeded = true;
	/**
	 * Becomes true once onCreateOptionsMenu has run. Until then workaroundMenuPrerendering does
	 * nothing.
	 */
	private boolean _optionsMenuCreated = false;
	/**
	 * Holds the metered-update dialog while it is showing. Each of its three buttons sets it back
	 * to null, and updateLibrary shows no second dialog while it is set.
	 */
	private AlertDialog _meteredAlertDialog = null; 


	private final boolean _folioFilterOn = false;
	private SearchView _searchView;
	private MenuItem _searchItem;

	public NativeLibraryFragment() {
		super();
		
		// Injection runs in the constructor, so every @Inject field is set before onCreate
		// registers handlers on them.
		MainApplication.getApplication().getApplicationGraph().inject(this);

		// A retained fragment is kept across configuration changes. As a result, onCreate and
		// onDestroy, and with them the handler registration, are not repeated on rotation, while
		// the view lifecycle calls still are.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		
		// Handlers are added here and removed in onDestroy in matching pairs. Both library
		// handlers react to an isCurrentlySubscribed change, so one such change requests a menu
		// refresh twice.
		_libraryModel.getChangedSignal().add(_libraryChangeHandler);
		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
		_authenticationProvider.getAuthenticationChangedSignal().add(_authChangeHandler);
		_libraryModel.getChangedSignal().add(_subscribedChangeHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		_libraryModel.getChangedSignal().remove(_libraryChangeHandler);
		_networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
		_authenticationProvider.getAuthenticationChangedSignal().remove(_authChangeHandler);
		_libraryModel.getChangedSignal().remove(_subscribedChangeHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_library, container, false);

		_progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		_progressBar.setIndeterminate(true);
		
		_gridView = (CoverGridView) view.findViewById(R.id.libraryGridView);

		// The info view is inflated only in content-viewer mode, so _libraryInfoView stays null
		// otherwise. setupLibraryInfoView checks the same setting before touching it.
		if (_settingsService.isAdobeContentViewer()) {
			inflater.inflate(
					R.layout.layout_library_info,
					(FrameLayout) view.findViewById(R.id.libraryInfoContainer));
			_libraryInfoView = (LibraryInfoView) view.findViewById(R.id.libraryInfoView);
			_libraryInfoView.setOnLinkClickListener(_onLinkClickListener);

			setupLibraryInfoView();
		}

		// The adapter starts from the current displayable folio list, and the asynchronous refresh
		// that follows brings that list up to date later.
		CoverAdapter adapter = new CoverAdapter(
				this.getActivity(), _libraryViewModel, 
				_previewProvider,_libraryViewModel.getDisplayableFolios());
		_libraryViewModel.updateDisplayableFoliosAsync();
		
		_gridView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		_libraryUpdateNeeded = true;

		// The same strategy object serves as data-set observer and as scroll listener. onStop
		// detaches both, so onStart must build a fresh one each time.
		_cachingStrategy = _cachingStrategyFactory.create(_gridView);
		_gridView.getAdapter().registerDataSetObserver(_cachingStrategy);
		_gridView.setOnScrollListener(_cachingStrategy);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Prompt the user to enable usage tracking.
		Boolean showOptInDialog = _settingsService.getBoolean("Analytics/ShowOptInDialog");
		// A null setting counts as false. The prompt appears only while the tracking preference
		// has no stored value: a true setting with a null preference shows it, while a stored
		// false does not.
		if (showOptInDialog != null && showOptInDialog && _preferencesService.getBoolean(R.string.prefCrashlyticsEnabled) == null) {
			_trackerServiceUtils.showEnableUsageTrackerPrompt(getActivity());
		}

		// Start an update
		updateLibrary();
	}

	@Override
	public void onStop() {
		super.onStop();

		// The observer is unregistered before the field is nulled, because unregister needs the
		// same instance that onStart registered.
		_gridView.getAdapter().unregisterDataSetObserver(_cachingStrategy);
		_gridView.setOnScrollListener(null);
		_cachingStrategy = null;
		_previewProvider.stopCachingAndClearMemoryCache();

		_bitmapFactory.releaseResources(false);
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_library, menu);

		// Don't show authentication option if there is no integrator ID but
		// an account ID is set.
		if ( Strings.isNullOrEmpty(_settingsService.getString("IntegratorId")) 
				&& !Strings.isNullOrEmpty(_settingsService.getString("AccountId"))) {
			menu.removeItem(R.id.action_signInSignOut);
		}

		// Don't show option to subscribe if amazon subscription is disabled
		if (Strings
				.isNullOrEmpty(_settingsService.getString("Marketplace/Amazon/DefaultSubscription"))) {
			// With no default subscription product the item is removed, and onPrepareOptionsMenu
			// then finds it null.
			menu.removeItem(R.id.action_subscribe);
		}

		// Only show privacy policy if a valid, non-file URL is configured.
		String privacyPolicyUrl = _settingsService.getString("PrivacyPolicyUrl");
		// The item stays only for a valid URI that is not a file URI. An invalid value or a file
		// URI removes it.
		if (!UriUtils.isUriValid(privacyPolicyUrl)
				|| UriUtils.isFileUriValid(privacyPolicyUrl)) {
			menu.removeItem(R.id.action_privacyPolicy);
		}

		// Always hidden items
		menu.removeItem(R.id.action_viewLocalFolio);
		menu.removeItem(R.id.action_refresh);
		menu.removeItem(R.id.action_engraveRenderDuration);
		menu.removeItem(R.id.action_useMuPdf);

		// The search item is wired to the filter only when the filter flag is on; otherwise it is
		// removed from the menu.
		if (_folioFilterOn) {
			_searchItem =  menu.findItem(R.id.appSearch);
			setupSearchView();

		} else {
			menu.removeItem(R.id.appSearch);

		}

		// Set only after the menu is built. From then on, subscription and authentication changes
		// trigger invalidateOptionsMenu.
		_optionsMenuCreated = true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Either item may be missing because onCreateOptionsMenu removed it, hence the null
		// checks.
		MenuItem item = menu.findItem(R.id.action_signInSignOut);

		if (item != null) {

			if (_libraryModel.isSignedIn()) {
				item.setTitle(getResources().getString(R.string.signOut));

			} else {
				item.setTitle(getResources().getString(R.string.signIn));

			}
		}

		item = menu.findItem(R.id.action_subscribe);
		if (item != null) {

			if (_libraryModel.isCurrentlySubscribed()) {
				item.setVisible(false);
			} else {
				item.setVisible(true);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		if (item.getItemId() == R.id.action_signInSignOut) {
			if (_libraryModel.isSignedIn()) {
				_libraryModel.signOut();

			} else {
				showAuthentication();
			}

		} else if (item.getItemId() == R.id.action_subscribe) {
			showSubscription();

		} else if (item.getItemId() == R.id.action_privacyPolicy) {
			Uri uri = Uri.parse(_settingsService
					.getString("PrivacyPolicyUrl"));

			_externalIntentHandler.handleUriWithAnalytics(uri, null, OverlayType.APPLICATION);

		} else if (item.getItemId() == R.id.action_about) {
			showAboutDialog();
		} else if (item.getItemId() == R.id.action_viewLocalFolio) {
			startActivityForResult(new Intent(this.getActivity(),
					SdcardBrowserActivity.class), 0);

		} else if (item.getItemId() == R.id.action_refresh) {
			updateLibrary();
		} else if (item.getItemId() == R.id.action_engraveRenderDuration) {
			// These flags are static, so flipping them changes behaviour for the whole process,
			// not just this fragment.
			PdfUtils.engraveRenderedDuration = !PdfUtils.engraveRenderedDuration;
		} else if (item.getItemId() == R.id.action_useMuPdf) {
			PdfUtils.enableMuPDF = !PdfUtils.enableMuPDF;
		} else if (item.getItemId() == R.id.action_settings) {
			Intent settingsActivityIntent = new Intent(getActivity(), SettingsActivity.class);
			// REORDER_TO_FRONT brings an existing settings activity forward instead of starting
			// another one.
			settingsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(settingsActivityIntent, 0);
		}

		// The result comes from the base class, so the fragment never reports an item as handled
		// itself.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Does nothing when the host is not a LibraryActivity.
	 */
	public void showAuthentication() {

		if (this.getActivity() instanceof LibraryActivity) {
			((LibraryActivity)this.getActivity()).showAuthentication();
		}
	}

	public void showSubscription() {
		// Handle the purchase request on a background thread
		final LibraryActivity activity = (LibraryActivity) getActivity();
		_executor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String productId = _settingsService
							.getString("Marketplace/Amazon/DefaultSubscription");
					PurchasingService.PurchaseResponse response = _purchasingServiceFactory
							.getPurchasingService().purchase(activity, productId,
									"");
					if (response.response == PurchasingService.Response.ERROR) {
						DpsLog.i(DpsLogCategory.PURCHASING,
								"Subscription dialog cancelled or failed.");
					} else {
						subscribe(productId, response);
					}
				} catch (Exception e) {
					DpsLog.i(
							DpsLogCategory.PURCHASING,
							e,
							"[%s] Something went wrong while purchasing a subscription %s",
							_settingsService
									.getString("Marketplace/Amazon/DefaultSubscription"));
				}
			}

		});
	}

	private void showAboutDialog(){
		String message = getResources().getString(R.string.app_name) + "\n\n";

		String version = _deviceUtils.getMarketingVersion();
		if ( !Strings.isNullOrEmpty(version) ) {
			message = message + version; //Add the marketing version number if it is available. 
		}

		version = _deviceUtils.getClientVersion();
		if (!version.isEmpty()) { 
			message = message + "\n(" + version + ")";
		} else {
			message = message + "\n(v" + MainApplication.VIEWER_VERSION.toCompactString() + ")";
		}

		if (_settingsService.isAdobeContentViewer()) {
			message = message + "\n\n" + getResources().getString(R.string.author_copyright);
		}

		// The dialog is built on the application's current activity, not the fragment's. When
		// there is none, only an error is logged.
		Activity contextActivity = MainApplication.getCurrentActivity();
		if (contextActivity != null) {
			new AlertDialog.Builder(contextActivity)
			.setMessage(message)
			.setPositiveButton(R.string.ok, null)
			.show();
		} else {
			DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
		}
		
	}

	private void alert(final int messageId) {
		final Activity activity = getActivity();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A zero message ID shows nothing. The activity is captured before posting, so the
				// dialog uses the host as it was at call time.
				if (messageId != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);
					builder.setMessage(messageId)
					.setPositiveButton(R.string.ok, null).show();
				}
			}
		});
	}
	
	private void workaroundMenuPrerendering() {
		// Invalidate the options menu so its dynamic items reflect the
		// current state once it has been created.
		if ( _optionsMenuCreated ) {
			// invalidateOptionsMenu makes the framework rebuild the menu, which reruns
			// onCreateOptionsMenu and onPrepareOptionsMenu. The null check covers a fragment
			// detached before the runnable runs.
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (getActivity() != null) {
						getActivity().invalidateOptionsMenu();
					}
					
				}
			} );
			
		}
	}

	private void setupLibraryInfoView() {
		if (_settingsService.isAdobeContentViewer()) {
			// Example: a signed-out user with an empty library sees the info view, while signing
			// in or having any folio hides it. INVISIBLE keeps its layout space.
			if (_authenticationProvider.isAuthenticated()
					|| !_libraryModel.getFolios().isEmpty()) {
				_libraryInfoView.setVisibility(View.INVISIBLE);
			} else {
				_libraryInfoView.setVisibility(View.VISIBLE);
			}
		}
	}

	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryChangeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				if (change.getPropertyName()
						.equals("currentStateChangingOperation")) {
					// The current operation has changed
					Operation operation = _libraryModel
							.getCurrentStateChangingOperation();
					// When the current operation is cleared it is null and fails every instanceof
					// test, so nothing happens. SignIn is not in this list and gets no progress
					// bar here. addOnce means each operation's done signal calls the handler only
					// one time.
					if (operation instanceof LibraryUpdate
							|| operation instanceof SignOut
							|| operation instanceof Subscribe) {
						// We need to show a progress bar while the operation
						// executes, and perform some cleanup after it is done
						operation.getWorkDoneSignal().addOnce(
								_libraryOperationDoneHandler);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_progressBar.setVisibility(View.VISIBLE);
							}
						});
					}

					// A Subscribe gets a second once-only handler on the same done signal, which
					// turns a purchasing failure into an alert.
					if (operation instanceof Subscribe) {
						((Subscribe) operation).getWorkDoneSignal().addOnce(
								_subscribeExceptionHandler);
					}

				}
				if (change.getPropertyName().equals("isCurrentlySubscribed")) {
					workaroundMenuPrerendering();
				}
			}
		}
	};

	private final Signal.Handler<Operation<Void>> _subscribeExceptionHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> operation) {
			Throwable throwable = operation.getThrowable();
			// Other failures, and runs with no throwable, show nothing.
			if (throwable instanceof PurchasingException) {
				alert(((PurchasingException) throwable).getAlertMessageId());
			}
		}
	};

	private final Signal.Handler<NetworkInfo> _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
		@Override
		public void onDispatch(NetworkInfo networkInfo) {
			// All three conditions must hold: an update is still owed since onStart, the new
			// network is connected, and no other operation is current.
			if (_libraryUpdateNeeded) {
				if (networkInfo != null && networkInfo.isConnected()) {
					if (_libraryModel.getCurrentStateChangingOperation() == null) {
						updateLibrary();
					}
				}
			}
		}
	};

	private final Signal.Handler<Operation<Void>> _libraryOperationDoneHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> operation) {
			// Only a LibraryUpdate touches the retry flag. A failed update leaves it true, so a
			// later network change tries again.
			if (operation instanceof LibraryUpdate) {
				// We need to know when the result of a library update occurs
				// (success or failure)
				if (operation.getState() == OperationState.COMPLETED) {
					// If successful, there is no need to keep updating the
					// library.
					_libraryUpdateNeeded = false;

				} else {
					// If unsuccessful, check to see if there was an error
					// signing in
					Throwable throwable = operation.getThrowable();
					// Only an INVALID_TICKET error code signs the user out; other failures just
					// end the operation.
					if (throwable instanceof DistributionException
							&& ((DistributionException) throwable)
							.getErrorCode() == ViewerExceptionCode.INVALID_TICKET) {
						_libraryModel.signOut();
					}
				}
			}

			// After an operation is finished, we need to hide the
			// "loading" progress bar, and toggle the visibility of the info bar
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs for every finished tracked operation, successful or not, so a failed
					// operation also hides the bar.
					_progressBar.setVisibility(View.INVISIBLE);
					setupLibraryInfoView();
				}
			});
		}
	};

	private Signal.Handler<Boolean> _authChangeHandler = new Signal.Handler<Boolean>() {

		// The menu refresh posts its own runnable, so only the info view update is wrapped here.
		@Override
		public void onDispatch(Boolean authenticated) {
			// Update options menu
			workaroundMenuPrerendering();

			// Update the content view according to authentication state
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setupLibraryInfoView();
				}
			});
		}
	};

	private Signal.Handler<List<PropertyChange<LibraryModel>>> _subscribedChangeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {

		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				if (change.getPropertyName().equals("isCurrentlySubscribed")) {
					workaroundMenuPrerendering();
				}
			}
		}

	};

	private Signal.Handler<Operation<Void>> _signInFinishedHandler = new Signal.Handler<Operation<Void>>() {

		@Override
		public void onDispatch(Operation<Void> operation) {
			// Registered on a SignIn's removed signal by signIn. Only a completed sign-in starts a
			// library update.
			if (OperationState.COMPLETED.equals(operation.getState())) {
				updateLibrary();
			}
		}

	};

	private Signal.Handler<Operation<Void>> _subscribeFinishedHandler = new Signal.Handler<Operation<Void>>() {

		@Override
		public void onDispatch(Operation<Void> operation) {
			// Registered on a Subscribe's removed signal by subscribe, and it follows the same
			// rule as sign-in.
			if (OperationState.COMPLETED.equals(operation.getState())) {
				updateLibrary();
			}
		}

	};

	private LibraryInfoView.OnLinkClickListener _onLinkClickListener = new LibraryInfoView.OnLinkClickListener() {
		@Override
		public void onClick(String url) {
			// The literal "acv:signIn" opens authentication. Any other URL goes to the system
			// through an ACTION_VIEW intent.
			if (url.equals("acv:signIn")) {
				showAuthentication();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}

		}
	};

	private void runOnUiThread(Runnable action) {
		// Every view change made by the handlers and dialogs in this class goes through this
		// helper.
		_threadUtils.runOnUiThread(action);
	}

	private void updateLibrary() {
		// Start the update

		// Check for metered update
		Boolean allowMeteredUpdate = _preferencesService
				.getBoolean(R.string.prefAllowMeteredUpdate);
		// A missing preference counts as false.
		allowMeteredUpdate = allowMeteredUpdate != null ? allowMeteredUpdate
				: false;

		// With an empty library on a metered connection, ask the user first
		if (_libraryModel.getFolios().size() == 0
				&& _networkUtils.isNetworkMetered() && !allowMeteredUpdate) {
			// While a dialog is showing, further calls neither update nor open another dialog.
			if (_meteredAlertDialog == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(R.string.meteredNotificationTitle);
						builder.setMessage(R.string.meteredNotificationMessage);
						builder.setCancelable(false);
						builder.setPositiveButton(
								R.string.meteredNotificationUpdateOnceAnswer,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Update once: updates without storing a choice, so the
										// next empty-library metered call asks again.
										_libraryModel.update();
										_meteredAlertDialog = null;
										dialog.dismiss();
									}
								});
						builder.setNeutralButton(
								R.string.meteredNotificationAlwaysAnswer,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Always: stores the preference so later calls skip the
										// dialog, then updates.
										_preferencesService.setBoolean(
												R.string.prefAllowMeteredUpdate,
												true);
										_libraryModel.update();
										_meteredAlertDialog = null;
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(
								R.string.meteredNotificationCancelAnswer,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel: no update is started, so a later resume or
										// network change can ask again.
										_meteredAlertDialog = null;
										dialog.dismiss();
									}
								});
						// show returns the dialog, which is kept so the null check above blocks a
						// second one.
						_meteredAlertDialog = builder.show();
					}
				});
			}
		} else {
			_libraryModel.update();
		}
	}

	private void setupSearchView() {
		// The action view may be absent, in which case no listeners are set.
		_searchView = (SearchView) _searchItem.getActionView();
		if (_searchView != null) {

			_searchView
			.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus with a null or empty query collapses the search item and clears
					// the text. A non-empty query keeps it open.
					if (!hasFocus
							&& (_searchView.getQuery() == null || _searchView
									.getQuery().length() == 0)) {
						_searchItem.collapseActionView();
						_searchView.setQuery("", false);
					}
				}
			});

			_searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				// handles when the query string changes.
				@Override
				public boolean onQueryTextChange(String s) {
					// Every text change reapplies the filter.
					informAdapterToProcessFilter(s);

					return true;
				}

				// handles when the query string is submitted.
				@Override
				public boolean onQueryTextSubmit(String s) {
					informAdapterToProcessFilter(s);

					// Submitting also hides the soft keyboard for the search view's window.
					InputMethodManager imm = (InputMethodManager) MainApplication
							.getAppContext().getSystemService(
									Activity.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(_searchView.getWindowToken(), 0);

					return true;
				}

			});

		}

	}

	private void informAdapterToProcessFilter(String constraint) {
		// The constraint is stored on the view model and also applied to the adapter's filter. A
		// HeaderViewListAdapter is unwrapped first so the CoverAdapter beneath it is reached, and
		// other adapter types get no filtering.
		_libraryViewModel.setFilterConstraint(constraint);

		ListAdapter adapter = _gridView.getAdapter();
		// If we are using a headerview
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}

		if (adapter instanceof CoverAdapter) {
			((CoverAdapter) adapter).getFilter().filter(constraint);
		}
	}

	@Override
	public SignIn signIn(String emailAddress, String password) {
		// The model returns null when it does not start a sign-in, and the caller receives that
		// null. Otherwise a once-only handler on the removed signal starts a library update if the
		// sign-in completed.
		SignIn signIn = _libraryModel.signIn(emailAddress, password); 
		if (signIn != null) {
			signIn.getRemovedSignal().addOnce(_signInFinishedHandler);
		} else {
			signIn = null;
		}
		return signIn;
	}

	private Subscribe subscribe(final String productId,
			final PurchasingService.PurchaseResponse response) {
		// Try to subscribe
		Subscribe subscribe = _libraryModel.subscribe(productId, response);
		if (subscribe != null) {
			subscribe.getRemovedSignal().addOnce(_subscribeFinishedHandler);

		} else {
			// Another operation is in progress. Try again after it has been
			// removed.
			((Operation<Void>) _libraryModel
					.getCurrentStateChangingOperation())
					.getRemovedSignal()
					.addOnce(
							new Signal.Handler<Operation<Void>>() {
								@Override
								public void onDispatch(Operation<Void> operation) {
									// We don't care what the operation did,
									// just try again
									subscribe(productId, response);
								}
							});
			subscribe = null;
		}

		return subscribe;
	}
}

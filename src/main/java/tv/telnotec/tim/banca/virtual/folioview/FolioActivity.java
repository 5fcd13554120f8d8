package tv.telnotec.tim.banca.virtual.folioview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.R;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.SupportedOrientations;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioBackStackManager;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewController;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.controller.HudViewController;
import tv.telnotec.tim.banca.virtual.folioview.controller.NavigationController;
import tv.telnotec.tim.banca.virtual.folioview.controller.ViewControllerFactory;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureListener;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.folioview.view.FolioDrawerLayout;
import tv.telnotec.tim.banca.virtual.folioview.view.FolioView;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.FolioParse;
import tv.telnotec.tim.banca.virtual.library.operation.OperationFactory;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioFactory;
import tv.telnotec.tim.banca.virtual.utils.DpsActivity;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

/**
 * Shows one folio for reading. The intent names it by the extra "folioId" (a folio of the
 * library) or "folio_dir" (the Uri of a local folder holding Folio.xml). The activity makes the
 * folio current, builds its HUD, views and back stack, and starts the FolioParse operation that
 * reads the articles' manifests, nearest to the reading position first.
 */
public class FolioActivity extends DpsActivity {
	@Inject ViewControllerFactory _controllerFactory;
	@Inject FolioViewModel _folioViewModel;
	@Inject FolioViewUtils _folioViewUtils;
	@Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _backgroundExecutor;
	@Inject NavigationController _navigationController;
	@Inject FolioViewGestureListener _folioGestureListener;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject FolioFactory _folioFactory;

	private Folio _folio = null;
	private HudViewController _hudViewController = null;
	private FolioViewController _folioViewController = null;
	private FolioBackStackManager _backStackManager = null;
	private FolioParse _folioParse = null;

	public FolioActivity() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_folio = findFolio(getIntent());
		if (_folio == null) {
			DpsLog.e(DpsLogCategory.ACTIVITY, "No folio to open for %s", getIntent());
			finish();
			return;
		}

		// The folio must be current before the views are built; the table of contents reads it.
		_folioViewModel.setCurrentFolio(_folio);
		_folioViewModel.setCurrentOrientation(_folioViewUtils.getCurrentFolioOrientation(_folio));
		setRequestedOrientation(orientationToRequest());

		// The HUD asks for the action bar, which has to happen before the content view is set.
		_hudViewController = _controllerFactory.createHudViewController(this, _folio);
		_folioGestureListener.setHudViewController(_hudViewController);

		_folioViewController = _controllerFactory.createFolioController(_folio, this);
		setContentView(_folioViewController.getView());
		((FolioView) findViewById(R.id.folio_view)).setGestureDetector(_gestureDetector);

		_backStackManager = _controllerFactory.createBackStackManager(_folio);
		_navigationController.setBackStackManager(_backStackManager);

		// Parsing starts from the saved focus index, so the article being read is ready first.
		_folioParse = _operationFactory.createFolioParse(_folio, _folio.getScrollPosition().getFocusIndex());
		// A failed start is only logged; the activity stays open with the views already built.
		try {
			_folioParse.start(_backgroundExecutor);
		} catch (Exception e) {
			DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Cannot start parsing folio %s", _folio.getId());
		}

		_hudViewController.startHudTimer();
	}

	/**
	 * Another folio asked for while this one is open replaces it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Folio folio = findFolio(intent);
		// Compares by reference, so only a different Folio object recreates the activity; the same
		// library folio asked for again keeps the current view and state.
		if (folio != null && folio != _folio) {
			// setIntent must come before recreate, because onCreate reads getIntent() to find the
			// folio.
			setIntent(intent);
			recreate();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The controller's view is cast to FolioDrawerLayout, so it must be one. Back first closes
		// an open left drawer and only then leaves.
		FolioDrawerLayout drawerLayout = _folioViewController == null ? null : (FolioDrawerLayout) _folioViewController.getView();
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Every field is checked for null because onCreate may have finished early without a
		// folio.
		if (_folioParse != null) {
			_folioParse.cancel();
		}
		if (_hudViewController != null) {
			_hudViewController.stopHudTimer();
			// The listener and the navigation controller are injected objects, so they are cleared
			// to keep no reference to this activity's controllers.
			_folioGestureListener.setHudViewController(null);
		}
		if (_folioViewController != null) {
			_folioViewController.onDestroy();
			_navigationController.setBackStackManager(null);
		}
		super.onDestroy();
	}

	/**
	 * Like FolioViewUtils: a folio for both orientations follows the device, a landscape one stays
	 * landscape, and any other is portrait.
	 */
	private int orientationToRequest() {
		SupportedOrientations orientations = _folioViewModel.getOrientationToRequest();
		if (orientations == SupportedOrientations.BOTH) {
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		} else if (orientations == SupportedOrientations.LANDSCAPE_ONLY) {
			return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	}

	private Folio findFolio(Intent intent) {
		// "folioId" wins over "folio_dir" when both are given; an id not in the library yields
		// null and the activity finishes.
		String folioId = intent.getStringExtra("folioId");
		if (folioId != null) {
			return _libraryModel.getFolios().get(folioId);
		}
		Uri folioDir = intent.getParcelableExtra("folio_dir");
		if (folioDir != null) {
			return readLocalFolio(new File(folioDir.getPath()));
		}
		return null;
	}

	private Folio readLocalFolio(File folioDir) {
		// try-with-resources closes the stream. Any failure, including a missing Folio.xml,
		// returns null instead of throwing.
		try (InputStream stream = new FileInputStream(new File(folioDir, "Folio.xml"))) {
			return _folioFactory.createFolio(_folioXmlReader.readFolioXml(stream, folioDir));
		} catch (Exception e) {
			DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Cannot read the folio in %s", folioDir);
			return null;
		}
	}
}

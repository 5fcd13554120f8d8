/*
 * Lets the user browse sub-directories of external storage and open one as a folio. A text field
 * holds the path relative to the storage root. Every change to that field, whether typed, set by a
 * list tap or set by the BACK button, calls setBaseDirectory, which rebuilds the sorted directory
 * list that the adapter shows. Tapping a directory that holds Folio.xml hands it to the injected
 * FolioOpenController; tapping any other directory navigates into it.
 */
package tv.telnotec.tim.banca.virtual.placeholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.utils.DpsActivity;

public class SdcardBrowserActivity extends DpsActivity {
	/**
	 * Static, so the last browsed path is shared by all instances and kept when the activity is
	 * recreated. It is relative to the external storage root.
	 */
	private static String _baseDirectory = "/";
	@Inject TrackerService _trackerService;
	@Inject FolioOpenController _folioOpenController;

	/**
	 * Stays null until a listing succeeds; the adapter treats null as an empty list.
	 */
	private List<File> _folioDirectories = null;
	private Object _dataHandle = new Object();

	private FolioListView _listView = null;
	private FolioListAdapter _adapter = null;
	private FolioListLayout _view = null;

	private EditText _edit = null;
	private Button _backButton = null;

	/**
	 * Fields are injected from the application graph here, before onCreate, so the tracker and the
	 * open controller are already set when any callback runs.
	 */
	public SdcardBrowserActivity() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		// Always hide keyboard
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The adapter must exist before setBaseDirectory is called, because that method notifies
		// it.
		_adapter = new FolioListAdapter();
		setBaseDirectory(_baseDirectory);
		_listView = new FolioListView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		_listView.setLayoutParams(layoutParams);
		// Building the layout is what creates _edit, so the cursor move below must come after this
		// line.
		_view = new FolioListLayout(this);
		_listView.setAdapter(_adapter);
		_view.addView(_listView);
		this.setContentView(_view);
		// Puts the cursor after the path so that typing extends it.
		_edit.setSelection(_edit.getText().length());
	}

	/**
	 * Set the base directory to be used to query for folios sub-directories
	 * 
	 * @param baseDirectory
	 *            - Sub-directory path
	 */
	public void setBaseDirectory(String baseDirectory) {
		_baseDirectory = baseDirectory;
		buildDirectoryList();
		_adapter.notifyDataSetChanged();
	}

	/**
	 * Build folios list sorted alphabetically
	 */
	private void buildDirectoryList() {
		// The lock is taken only here; the adapter's reads of the list do not take it.
		synchronized (_dataHandle) {
			String baseDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/" + _baseDirectory;
			File fileTemp = new File(baseDirectory);
			// When the path is missing, is not a directory or cannot be listed, only an error is
			// logged. The previous list, possibly from another path, stays on screen.
			if (fileTemp.exists()) {
				if (fileTemp.isDirectory()) {
					File[] files = fileTemp.listFiles();
					if (files != null) {
						_folioDirectories = new ArrayList<File>();
						for (File file : files) {
							if (file != null && file.isDirectory()) {
								_folioDirectories.add(file);
							}
						}
						// File sorts by path name, which gives alphabetical order within one
						// directory.
						Collections.sort(_folioDirectories);
					}
				} else {
					DpsLog.e(DpsLogCategory.TEMPORARY, "Path is not a directory: %s", fileTemp);
				}
			} else {
				DpsLog.e(DpsLogCategory.TEMPORARY, "Directory does not exist: %s", fileTemp);
			}
		}
	}

	/**
	 * Open folio if the selected sub-directory contains Folio.xml, if not, just
	 * change the base directory to the selection
	 * 
	 * @param file
	 *            - Selected sub-directory
	 */
	public void onFileSelected(File file) {
		boolean folioFound = false;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				if (child != null) {
					String folioName = child.getName();
					// The name match ignores case, so folio.xml also counts. The green highlight
					// in getView instead tests for a file named exactly Folio.xml.
					if ("Folio.xml".compareToIgnoreCase(folioName) == 0) {
						folioFound = true;
					}
				}
			}
		}
		if (folioFound) {
			_folioOpenController.openFolio(file);
		} else {
			// Strips the storage root from the path: with a root of /sdcard, /sdcard/Books/A
			// becomes /Books/A. The text watcher then calls setBaseDirectory, so navigation
			// happens through the field.
			_edit.setText(file.getAbsolutePath().replace(
					Environment.getExternalStorageDirectory().getAbsolutePath(),
					""));
		}
	}

	/**
	 * Adapter to use as source data in FolioListView. This is a simple
	 * class to show the folios found.
	 * 
	 */
	public class FolioListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (_folioDirectories == null) ? 0 : _folioDirectories.size();
		}

		@Override
		public File getItem(int position) {
			return (_folioDirectories != null && position >= 0 && position < _folioDirectories
					.size()) ? _folioDirectories.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = null;
			if (_folioDirectories != null && position >= 0
					&& position < _folioDirectories.size()) {
				// A new TextView is built on every call and convertView is not reused. A position
				// outside the list returns null.
				v = new TextView(parent.getContext());
				v.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				File file = getItem(position);
				if (file != null) {
					v.setText(file.getName());

					// Set colour green if the file contains Folio.xml
					File folioFile = new File(file.getAbsoluteFile()
							+ "/Folio.xml");
					if (folioFile != null && folioFile.isFile()) {
						v.setBackgroundColor(Color.GREEN);
					}
				}
				v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				v.setPadding(0, 20, 0, 20);
			}

			return v;
		}
	}

	/**
	 * A list view which handles the selection of a listed directory
	 * 
	 */
	public class FolioListView extends ListView {

		public FolioListView(Context context) {
			super(context);
			init();
		}

		private void init() {
			this.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int index,
						long id) {
					// The index is checked against the current list, which may have been rebuilt
					// since the row was drawn.
					if (_folioDirectories != null && index >= 0
							&& index < _folioDirectories.size()) {
						onFileSelected(_folioDirectories.get(index));
					}
				}
			});
		}
	}

	/**
	 * A Linear layout view that contains the entire view (the text field used
	 * to change location and the list view with the possible folios to open)
	 * 
	 */
	public class FolioListLayout extends LinearLayout {
		public FolioListLayout(Context context) {
			super(context);
			init();
		}

		private void init() {

			this.setOrientation(LinearLayout.VERTICAL);
			this.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
			LinearLayout edit = new LinearLayout(getContext());
			edit.setOrientation(LinearLayout.HORIZONTAL);
			edit.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			edit.setPadding(0, 20, 0, 20);

			_edit = new EditText(getContext());
			_edit.setBackgroundColor(Color.LTGRAY);
			_edit.setText(_baseDirectory);
			_edit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every change rebuilds the listing, including the setText calls from the back
					// button and from onFileSelected. The cursor is then moved back to the end.
					if (s != null) {
						setBaseDirectory(s.toString());
						_edit.setSelection(_edit.getText().length());
					}
				}
			});

			_backButton = new Button(getContext());
			_backButton.setText("BACK");
			_backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			_backButton.setPadding(0, 20, 0, 20);
			_backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_baseDirectory != null) {
						// Example: for /Books/A the index is 6, so the text becomes /Books.
						// /Books/A/ ends with a separator, so that slash is dropped first and the
						// result is also /Books. For /Books the index is 0, so the else branch
						// goes to /.
						int index = _baseDirectory.lastIndexOf('/');
						if (index > 0) {
							String str = null;
							if (index >= _baseDirectory.length() - 1) {
								String temp = _baseDirectory.substring(0,
										index);
								index = temp.lastIndexOf('/');
								// No parent separator left: go to the root
								str = index >= 0 ? temp.substring(0, index) : "/";
							} else {
								str = _baseDirectory.substring(0, index);
							}
							_edit.setText(str);
						} else {
							_edit.setText("/");
						}
					}
				}
			});
			// The back button is added before the field, so it sits at the left of the horizontal
			// row.
			edit.addView(_backButton);
			edit.addView(_edit);
			this.addView(edit);
		}
	}
}

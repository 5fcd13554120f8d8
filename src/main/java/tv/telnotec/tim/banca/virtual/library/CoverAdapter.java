/*
 * Feeds a list view in which each row is a CoverGroup of up to _numColumns CoverViews, so folios
 * form a grid in row-major order. The constructor subscribes to LibraryViewModel's changed signal
 * and swaps in getDisplayableFolios() on the UI thread. The filter only triggers that refresh and
 * does no filtering itself.
 */
package tv.telnotec.tim.banca.virtual.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

import tv.telnotec.tim.banca.virtual.library.model.LibraryViewModel;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.library.preview.PreviewLoadPriority;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.Signal;

public class CoverAdapter extends BaseAdapter implements Filterable {
    private final Activity _activity;
    private List<Folio> _folioList = null;
    private CoverFilter _coverFilter = null;

    private LibraryViewModel _libraryViewModel;
    /**
     * Starts at 1, and setNumColumns rejects values below 1, so the division in getCount never
     * divides by zero.
     */
    private int _numColumns = 1;
    private int _verticalSpacing;
    private int _horizontalSpacing;

    FolioPreviewProvider _previewProvider;
    private final Signal.Handler<Void> _changeHandler;
    /**
     * A single generator is shared by every CoverGroup this adapter creates.
     */
    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

    public CoverAdapter(Activity activity, final LibraryViewModel libraryViewModel,
                        FolioPreviewProvider folioPreviewProvider, List<Folio> folios) {
        super();
        _previewProvider = folioPreviewProvider;
        _activity = activity;
        _folioList = folios;
        _libraryViewModel = libraryViewModel;

        _changeHandler = new Signal.Handler<Void>() {
            @Override
            public void onDispatch(Void obj) {
                setFolioList(libraryViewModel.getDisplayableFolios());
            }
        };

        _libraryViewModel.getChangedSignal().add(_changeHandler);

        // Previews of a new cover adapter load with in-view priority.
        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
    }

    public void setNumColumns(int numColumns) {
        // Only a real change notifies observers, so repeated calls with the same count from each
        // measure pass of CoverGridView trigger no relayout.
        if(numColumns > 0 && _numColumns != numColumns) {
            _numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    /**
     * No notify follows and existing groups keep their old spacing. The values only reach
     * CoverGroups created later in getView.
     */
    public void setSpacing(int horizontal, int vertical) {
        _verticalSpacing = vertical;
        _horizontalSpacing = horizontal;
    }

    /**
     * Returns the row count, ceil(size / columns). For example, 7 folios in 3 columns give
     * ceil(2.33) = 3 rows, and the last row holds one folio.
     */
    @Override
    public int getCount() {
        // The group view will show multiple covers
        return (int)(_folioList == null ? 0 : Math.ceil(_folioList.size()/
                (double)_numColumns));
    }

    @Override
    public int getViewTypeCount() {
        // All rows are CoverGroups
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // A row maps to folios [start, end). With 7 folios and 3 columns, position 2 gives start 6
        // and end min(9, 7) = 7, a one-element sublist.
        int start = _numColumns * position;
        int end = Math.min(start + _numColumns, _folioList.size());

        return _folioList == null ? null : _folioList.subList(start, end);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverGroup group;

        // A recycled view is reused only if it is a CoverGroup with the current column count.
        // After a column change, rows are rebuilt with the new count and current spacing.
        if (convertView instanceof CoverGroup && ((CoverGroup)convertView).getNumColumns() == _numColumns) {
            group = (CoverGroup)convertView;
        } else {
            group = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
        }

        for (int column = 0; column < _numColumns; ++column) {
            int folioIndex = position * _numColumns + column;
            CoverView coverView = group.getCoverView(column);
            // Cells past the end of the list in the last row get a null folio, so a reused group
            // does not keep showing an earlier folio.
            if (folioIndex < _folioList.size()) {

                coverView.setFolio(_folioList == null ? null : _folioList.get(folioIndex));
            } else {
                coverView.setFolio(null);
            }
        }

        return group;
    }

    private void setFolioList(final List<Folio> newList) {
        // Apply the new list on the UI thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list is ignored. A list that is element-wise equal to the current one
                // skips the notify and the redraw it would cause.
                if (newList != null && !newList.equals(_folioList)) {
                    _folioList = newList;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        if (_coverFilter == null) {
            _coverFilter = new CoverFilter();
        }

        return _coverFilter;
    }

    private class CoverFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // This fires the view model's changed signal, which will
            // cause our CoverAdapter to update its list.
            _libraryViewModel.updateDisplayableFolios();

            // We don't actually do anything with the filter results in this
            // implementation, so we return no results.
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Nothing to do here because the list is updated when the
            // changed signal is fired. Implementing this because the
            // superclass declares it abstract, but otherwise it is unused.
        }
    }
}

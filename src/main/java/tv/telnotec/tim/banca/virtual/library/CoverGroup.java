/*
 * Lays out one row of CoverView children, one per column, all at the same width. onMeasure must
 * run before onLayout: it derives the cover width from the row width, spacing and padding, gives
 * it to each cover and to the preview provider, and sets the row height to the tallest cover plus
 * the vertical spacing; onLayout then places the covers left to right.
 */
package tv.telnotec.tim.banca.virtual.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProvider;
import tv.telnotec.tim.banca.virtual.library.preview.PreviewLoadPriority;

/**
 * CoverGroup just helps to manage a row of CoverView elements.
 */
public class CoverGroup extends ViewGroup {

	private int _numColumns;
	private int _coverWidth;
	private List<CoverView> _coverViews;
	private FolioPreviewProvider _previewProvider;
	private Dimension _coverDimension = new Dimension(0, 0);

	private final int _horizontalSpacing;
	private final int _verticalSpacing;
	private final int _paddingLeft;
	private final int _paddingRight;

	public CoverGroup(Context context, int numColumns, int horizontalSpacing, int verticalSpacing, PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator, FolioPreviewProvider previewProvider) {
		super(context);
		_coverWidth = 0; // Set later in onMeasure()
		_numColumns = numColumns;

		_coverViews = new ArrayList<CoverView>(_numColumns);
		_previewProvider = previewProvider;

		_horizontalSpacing = horizontalSpacing;
		_verticalSpacing = verticalSpacing;
		_paddingLeft = horizontalSpacing;
		_paddingRight = horizontalSpacing;
		
		// One inflated CoverView per column, all sharing one load priority generator; list order
		// equals child order, so getCoverView(i) is column i.
		for (int i = 0; i < numColumns; ++i) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CoverView coverView = (CoverView) inflater.inflate(2130903057, null);
			coverView.setLoadPriorityGenerator(loadPriorityGenerator);
			
			this._coverViews.add(coverView);
			addView(coverView);
		}
	}

	public CoverView getCoverView(int position) {
		return _coverViews.get(position);
	}

	/**
	 * Get the number of columns configured for this CoverGroup
	 */
	public int getNumColumns() {
		return _numColumns;
	}

	/**
	 * Get the pixel width of a cover
	 */
	public int getCoverWidth() {
		return _coverWidth;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = _paddingLeft;
		for (int i = 0; i < _numColumns; i++) {
			CoverView coverView = getCoverView(i);
			// Covers are bottom-aligned: each ends _verticalSpacing above the row's bottom, so
			// shorter covers sit lower and the tallest reaches the top.
			coverView.layout(x, getMeasuredHeight() - coverView.getMeasuredHeight() - _verticalSpacing, x
					+ coverView.getMeasuredWidth(), getMeasuredHeight() - _verticalSpacing);
			x += _coverWidth + _horizontalSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 1000, spacing 20, three columns gives (1000 - 40 - 20 - 20) / 3 = 306;
		// integer division drops the remainder, so a few pixels may be left at the right edge.
		// Needs at least one column.
		_coverWidth = (width - _horizontalSpacing * (_numColumns  - 1)- _paddingLeft - _paddingRight) / _numColumns;

		if (_coverDimension.width != _coverWidth) {
			_previewProvider.setPortraitWidthToCache(_coverWidth);
		}

		int maxCoverHeight = 0;
		for (int i = 0; i < _numColumns; i++) {
			CoverView coverView = getCoverView(i);
			coverView.setCoverWidth(_coverWidth);
			// forceLayout makes the child remeasure even when the measure spec is unchanged, so
			// the cover width set just above takes effect.
			coverView.forceLayout();
			coverView.measure(MeasureSpec.makeMeasureSpec(_coverWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (coverView.getMeasuredHeight() > maxCoverHeight) {
				maxCoverHeight = coverView.getMeasuredHeight();
			}
		}

		setMeasuredDimension(width, maxCoverHeight + _verticalSpacing);
	}
}

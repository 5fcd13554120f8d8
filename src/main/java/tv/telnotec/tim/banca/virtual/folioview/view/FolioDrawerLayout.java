package tv.telnotec.tim.banca.virtual.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The folio's root view: the folio view with the table of contents as a drawer on the left.
 */
public class FolioDrawerLayout extends DrawerLayout {
	/**
	 * Told of drawer state changes (DrawerLayout.STATE_*), and when a drawer starts to open.
	 */
	public interface DpsDrawerListener {
		void onDrawerStateChanged(int newState);

		void onDrawerOpening(int leftOrRight);
	}

	private DpsDrawerListener _dpsDrawerListener = null;
	private boolean _opening = false;

	public FolioDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Fires onDrawerOpening once per opening: set at the first slide past 0 and
				// cleared only when the drawer has fully closed.
				if (!_opening && slideOffset > 0f && _dpsDrawerListener != null) {
					_opening = true;
					// leftOrRight receives the drawer's layout gravity.
					_dpsDrawerListener.onDrawerOpening(((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				_opening = false;
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				if (_dpsDrawerListener != null) {
					_dpsDrawerListener.onDrawerStateChanged(newState);
				}
			}
		});
	}

	/**
	 * Overloads DrawerLayout.setDrawerListener by parameter type; the listener added in the
	 * constructor stays in place.
	 */
	public void setDrawerListener(DpsDrawerListener listener) {
		_dpsDrawerListener = listener;
	}
}

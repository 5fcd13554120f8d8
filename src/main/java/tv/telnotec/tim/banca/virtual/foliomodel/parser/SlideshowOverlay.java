package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import android.graphics.Rect;

import java.util.LinkedHashMap;
import java.util.List;

import tv.telnotec.tim.banca.virtual.foliomodel.Asset;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;

/**
 * Information about a slideshow overlay. Contains information about the properties
 * and layout of the overlay over a card.
 */
class SlideshowOverlay extends Overlay {
	/** Defines various parameters of the slideshow. */
	public boolean crossFadeImages = true;			//default is true
	/**
	 * Times here are in seconds as floats, unlike the integer autoStartDelay on the video and web
	 * view overlays.
	 */
	public float crossFadeImageDelay = 0.5f;		//seconds, default is 0.5
	public boolean defaultSelected = true;			//Flag to define if the slideShow is default selected , default is true
	public boolean autoStart = false;
	public float autoStartDelay = 0.0f;				//Time in seconds to start autoPlay on the Slide Show.
	//Number of times the slideshow plays back before stopping. If set to -1, it will play infinitely.
	public int loopCount = -1; //Range(-1-NNN)
	public boolean reverseImageOrder = false;		//Play back the slideshow from end to beginning. Defaults to playing forwards.
	public boolean tapEnabled = true;
	public boolean swipeEnabled = true;				//Can the user advance the slideshow via a left/right swipe?
	public boolean swipeStop = false;				//Swiping the slideshow disables Auto Play and prevents it from continuing.
	public float autoTransitionDuration = 2.0f;		//(Sec) Controls the duration of the transition between slides.
	//Normally an auto played slideshow will loop when it reaches the last image. 
	//Set this property to true if an auto played slideshow should stop when it reaches the last image.
	public boolean autoPlayStopAtLast = false;

	/** The portrait assets in this slideshow. */
	public LinkedHashMap<String, Asset> portraitAssets;

	/** The landscape assets in this slideshow. */
	public LinkedHashMap<String, Asset> landscapeAssets;

	/** The display bounds and buttons of the slideshow. */
	static final class Layout {
		/**
		 * Both layouts and both asset maps start null until the parser assigns them. The asset
		 * maps keep insertion order, which sets the slide order.
		 */
		public Rect displayBounds;
		public List<Button> buttons;
	}

	/** Representation of a button for a slideshow. */
	static final class Button {
		public Rect bounds;

		/** The asset to be displayed when the button is unselected. */
		public String defaultId;

		/** The asset to be displayed when the button is selected. */
		public String selectedId;

		/** The tag of the asset to be displayed. */
		public String targetId;

		/**
		 * Presumably whether tapping this button stops automatic playback, though only the flag
		 * itself is shown.
		 */
		public boolean stopEnabled;
	}

	/** The button layout in portrait. */
	public Layout portraitLayout;
	/** The button layout in landscape. */
	public Layout landscapeLayout;

	public SlideshowOverlay(String id) {
		super(id);
	}
}

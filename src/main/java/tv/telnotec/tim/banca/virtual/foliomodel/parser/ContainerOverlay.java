package tv.telnotec.tim.banca.virtual.foliomodel.parser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import tv.telnotec.tim.banca.virtual.foliomodel.BindableOverlay;
import tv.telnotec.tim.banca.virtual.foliomodel.Overlay;
import tv.telnotec.tim.banca.virtual.foliomodel.OverlayEvent;

/**
 * Information for a container overlay.
 */
class ContainerOverlay extends BindableOverlay {
	/** Define the types of layout for the container overlay. */
	enum LayoutPolicy {
		/**
		 * NONE is the default layoutPolicy for a new container.
		 */
		NONE("none"),
		
		/** Elements snap to edges. */
		SNAP("snap");

		private String _name;
		
		private LayoutPolicy(String layoutPolicy) {
			_name = layoutPolicy;
		}
		
		@Override
		public String toString() {
			return _name;
		}
		
		/**
		 * The match is case-sensitive. Null or an unknown value throws IllegalArgumentException.
		 */
		public static LayoutPolicy fromString(CharSequence layoutPolicy) {
			if (layoutPolicy != null) {
				for (LayoutPolicy val : LayoutPolicy.values()) {
					if (val.toString().contentEquals(layoutPolicy)) {
						return val;
					}
				}
			}
			
			throw new IllegalArgumentException("Unknown container overlay layout type");
		}
	}
	
	/** The layout policy. */
	public LayoutPolicy layoutPolicy = LayoutPolicy.NONE;
	
	/** Whether to show scroll indicators. */
	public boolean showScrollIndicators = true;
	
	/**
	 * Whether the overlays inside this container overlay are initially hidden until
	 * triggered by some event that makes them visible.
	 */
	public boolean hiddenUntilTriggered = false;
	
	/** Whether the content scrolling is circular. */
	public boolean circularViewEnabled = false;
	
	/** The transition duration. */
	public int stateTransitionDuration = 500;
	
	/** The overlays belonging to this container in portrait view. */
	public final List<Overlay> portraitChildren = new ArrayList<Overlay>();
	
	/** The overlays belonging to this container in landscape view. */
	public final List<Overlay> landscapeChildren = new ArrayList<Overlay>();
	
	/**
	 * A map of the state IDs to the overlay IDs included in that state.
	 */
	public final LinkedHashMap<String, Set<String>> overlayStates = new LinkedHashMap<String, Set<String>>();
	
	/**
	 * The default state to use when no state is selected. The value refers to one
	 * of the states in <code>overlayStates</code>.
	 */
	public String defaultState;
	
	/** The overlay events that this overlay exposes. */
	public final List<OverlayEvent> overlayEvents = new ArrayList<OverlayEvent>();
	
	/**
	 * Create a container overlay.
	 * @param overlayId The ID of this overlay.
	 */
	public ContainerOverlay(String overlayId) {
		// Children, states and events start as empty collections. overlayStates keeps insertion
		// order, and defaultState is expected to name one of its keys.
		super(overlayId);
	}

}

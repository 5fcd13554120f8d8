/*
 * Declares one query, actingVisible, which implementers answer with a boolean.
 */
package tv.telnotec.tim.banca.virtual.folioview.gesture;

public interface VisibilityOverrider {

	public boolean actingVisible();
}

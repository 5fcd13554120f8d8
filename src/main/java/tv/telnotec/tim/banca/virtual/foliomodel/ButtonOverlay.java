/*
 * Holds button overlay data with state assets per orientation; only landscape has a selected
 * asset, and stateTransitionDuration defaults to 500.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public class ButtonOverlay extends BindableOverlay
{
    public int stateTransitionDuration = 500;

    public Asset portraitNormalAsset;
    public Asset portraitDownAsset;
    public Asset portraitDisabledAsset;

    public Asset landscapeNormalAsset;
    public Asset landscapeDownAsset;
    public Asset landscapeSelectedAsset;
    public Asset landscapeDisabledAsset;

    public ButtonOverlay(String id)
    {
        super(id);
    }
}

package tv.telnotec.tim.banca.virtual.foliomodel;

/**
 * Target is matched against Overlay ids.
 */
public abstract class OverlayAction extends BaseOverlayAction
{
    /**
     * The ID of the target overlay
     */
    public String target;
}

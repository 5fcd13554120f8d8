package tv.telnotec.tim.banca.virtual.foliomodel;

/**
 * Marker interface to identify classes that're bindings
 */
public interface IOverlayBinding
{
}

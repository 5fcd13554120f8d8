package tv.telnotec.tim.banca.virtual.foliomodel;

/**
 * Marker interface to identify classes that can contain action objects
 */
public interface IOverlayActionContainer
{
}

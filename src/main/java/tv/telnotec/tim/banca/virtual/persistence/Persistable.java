/*
 * Marker interface with no members; implementers add nothing.
 */
package tv.telnotec.tim.banca.virtual.persistence;

public interface Persistable {}

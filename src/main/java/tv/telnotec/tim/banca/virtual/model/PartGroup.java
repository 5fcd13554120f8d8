/*
 * Subtype of Content that declares no members of its own.
 */
package tv.telnotec.tim.banca.virtual.model;

public interface PartGroup extends Content {

}

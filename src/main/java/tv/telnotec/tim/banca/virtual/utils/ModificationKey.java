/*
 * Empty class with no fields or methods; only its type is available.
 */
package tv.telnotec.tim.banca.virtual.utils;

public class ModificationKey {
}

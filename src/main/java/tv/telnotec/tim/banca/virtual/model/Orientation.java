/*
 * Lists the two page orientations, each returning its display name from toString.
 */
package tv.telnotec.tim.banca.virtual.model;

public enum Orientation {

    PORTRAIT("Portrait"),
    LANDSCAPE("Landscape");

    Orientation(String orientation) {
        this._orientation = orientation;
    }

    @Override
    public String toString() {
        return this._orientation;
    }

    String _orientation;
}

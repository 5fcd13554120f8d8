/*
 * Base for overlays: an id given at construction, bounds per orientation and an automation
 * description, all public and mutable.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import android.graphics.Rect;

public abstract class Overlay
{
    protected Overlay(String id)
    {
        this.id = id;
    }

    public Rect landscapeBounds;
    public Rect portraitBounds;
    public String id;
    public String contentDescriptionForAutomation;
}

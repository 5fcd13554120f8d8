/*
 * Holds panorama overlay data: view limits and rotations start at zero, and field of view starts
 * at 55 with a minimum of 0 and a maximum of 100. Each orientation has a six-slot asset array
 * whose entries start null.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

public class PanoramaOverlay extends Overlay
{
    public float upLimit = 0.0f;
    public float downLimit = 0.0f;
    public float leftLimit = 0.0f;
    public float rightLimit = 0.0f;
    public float rotX = 0.0f;
    public float rotY = 0.0f;
    public float initialFieldOfView = 55.0f;
    public float minFieldOfView = 0.0f;
    public float maxFieldOfView = 100.0f;
    public boolean useRectilinearFieldOfView = false;
    public Asset portraitAssets[] = new Asset[6];
    public Asset landscapeAssets[] = new Asset[6];

    public PanoramaOverlay(String id)
    {
        super(id);
    }
}

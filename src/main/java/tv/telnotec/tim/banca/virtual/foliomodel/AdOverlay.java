/*
 * Holds overlay data for an ad slot; provider and slot name start empty, and linked collections
 * keep insertion order while duplicate keywords collapse.
 */
package tv.telnotec.tim.banca.virtual.foliomodel;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdOverlay extends Overlay
{
    public String provider = "";
    public String slotName = "";
    public Set<String> keywords = new LinkedHashSet<>();
    public Set<String> blockingKeywords = new LinkedHashSet<>();
    public Map<String, String> keyValues = new LinkedHashMap<>();

    public AdOverlay(String id)
    {
        super(id);
    }
}

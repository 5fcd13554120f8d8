package com.torromex.flowsensesdk.Helpers;

import org.json.JSONObject;

import java.util.HashMap;

public class PartnerTagsJsonBuilder {

    /**
     * The unsent key values, grouped by type as KeyValuesStore.getUnsentGrouped gives them, e.g.
     * {"key_values":{"plan":"gold"},"key_booleans":{"vip":true},"key_numbers":{"age":30.0},
     * "key_dates":{"born":"1990-01-01 00:00:00"}}.
     */
    public String buildPartnerTagsJson(HashMap<String, HashMap<String, Object>> partnerTags) {
        // Inner maps become nested objects; an empty map gives {}.
        return new JSONObject(partnerTags).toString();
    }
}

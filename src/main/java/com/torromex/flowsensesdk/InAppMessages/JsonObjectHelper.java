/*
 * Static helpers that read Gson values defensively, turning a missing key, a null element or a
 * wrong type into an empty array, an empty object or a caller-supplied default instead of
 * throwing.
 */
package com.torromex.flowsensesdk.InAppMessages;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonObjectHelper {

    /**
     * The conversions return new empty containers on failure; only the array variants print a
     * stack trace.
     */
    static JsonArray toJsonArray(JsonElement element) {
        try {
            return element.getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonArray();
        }
    }

    static JsonObject toJsonObject(JsonElement element) {
        try {
            return element.getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static JsonArray getJsonArray(JsonObject obj, String name) {
        try {
            return obj.get(name).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonArray();
        }
    }

    /**
     * A missing key makes obj.get return null and the call throw, so ifNull covers absence as well
     * as a wrong type such as a nested object or JSON null.
     */
    static String getStringOr(JsonObject obj, String name, String ifNull) {
        try {
            return obj.get(name).getAsString();
        } catch (Exception e) {
            return ifNull;
        }
    }

    static boolean getBooleanOr(JsonObject obj, String name, boolean ifNull) {
        try {
            return obj.get(name).getAsBoolean();
        } catch (Exception e) {
            return ifNull;
        }
    }

    static int getIntOr(JsonObject obj, String name, int ifNull) {
        try {
            return obj.get(name).getAsInt();
        } catch (Exception e) {
            return ifNull;
        }
    }

    static float getFloatOr(JsonObject element, String name, float ifNull) {
        try {
            return element.get(name).getAsFloat();
        } catch (Exception e) {
            return ifNull;
        }
    }
}

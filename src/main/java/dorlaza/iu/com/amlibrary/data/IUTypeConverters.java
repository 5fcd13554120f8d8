/*
 * Converts model enums and dates to the int or string forms they are stored under, and back again.
 * Enum-to-string methods use toString and the reverse methods use valueOf, so a round trip holds
 * only while toString yields the constant name. Int converters go through each enum's getType and
 * find the match by scanning values(). Int lookups never fail: an unmatched number falls back to a
 * fixed default constant.
 */
package dorlaza.iu.com.amlibrary.data;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;

import java.util.Date;

/**
 * Type converters between the model enums and dates and their stored int / string forms
 */
public class IUTypeConverters {

    // Ad type converters
    public static String adStatusToString(Ad.AdStatus value) {
        // A null value throws NullPointerException here. The same holds for every toString-based
        // converter below except DistributionNetworkToString.
        return value.toString();
    }

    /**
     * valueOf throws IllegalArgumentException for a string that names no constant and
     * NullPointerException for null. The int lookups fall back to a default instead.
     */
    public static Ad.AdStatus StringToAdStatus(String s) {
        return Ad.AdStatus.valueOf(s);
    }

    public static int adActionTypeToInt(Ad.AdActionType type) {
        // Null maps to -1. Reading -1 back returns DISPLAY unless some constant's getType is -1.
        if (type != null)
            return type.getType();

        return -1;
    }

    /**
     * Null is stored as 0, unlike the -1 used for action types.
     */
    public static int adTypeToInt(Ad.AdType type) {
        if (type != null)
            return type.getType();

        return 0;
    }

    public static Ad.AdActionType adActionTypeFromInt(int type) {
        // Returns the first constant whose getType equals the argument. If two constants share a
        // number, the one declared earlier wins.
        for (Ad.AdActionType t : Ad.AdActionType.values()) {
            if (t.getType() == type) {
                return t;
            }
        }

        return Ad.AdActionType.DISPLAY;
    }

    public static Ad.AdType adTypeFromInt(int type) {
        for (Ad.AdType t : Ad.AdType.values()) {
            if (t.getType() == type) {
                return t;
            }
        }

        return Ad.AdType.NORMAL;
    }

    public static int adImageTypeToInt(Ad.AdImageType imageType) {
        if(imageType != null)
            return imageType.getType();

        return 0;
    }

    public static Ad.AdImageType adImageTypeFromInt(int imageType) {
        for (Ad.AdImageType t : Ad.AdImageType.values()) {
            if (t.getType() == imageType) {
                return t;
            }
        }

        return Ad.AdImageType.NONE;
    }

    public static int adMediaTypeToInt(Ad.AdMediaType mediaType) {
        // There is no null check here, so a null media type throws NullPointerException instead of
        // mapping to a default number.
        return mediaType.getType();
    }

    public static Ad.AdMediaType adMediaTypeFromInt(int mediaType) {
        for (Ad.AdMediaType t : Ad.AdMediaType.values()) {
            if (t.getType() == mediaType) {
                return t;
            }
        }

        return Ad.AdMediaType.PARTIAL_SCREEN;
    }

    public static int adNotificationTypeToInt(Ad.AdRichNotificationType mediaType) {
        if(mediaType != null)
            return mediaType.getType();

        return 0;
    }

    public static Ad.AdRichNotificationType adNotificationTypeFromInt(int mediaType) {
        for (Ad.AdRichNotificationType t : Ad.AdRichNotificationType.values()) {
            if (t.getType() == mediaType) {
                return t;
            }
        }

        return Ad.AdRichNotificationType.STANDARD_TEXT;
    }


    // Geofence location type converters
    public static String locationStatusToString(GeoFenceLocation.GeofenceStatus value) {
        return value.toString();
    }

    public static GeoFenceLocation.GeofenceStatus stringToLocationStatus(String s) {
        return GeoFenceLocation.GeofenceStatus.valueOf(s);
    }

    // Cache type converters
    public static String cacheStrategyToString(BaseStorageCache.CacheStrategy value) {
        return value.toString();
    }

    public static BaseStorageCache.CacheStrategy StringTocacheStrategy(String s) {
        return BaseStorageCache.CacheStrategy.valueOf(s);
    }


    // Analytics type converters
    public static String analyticsStatusToString(AdAnalytics.Status value) {
        return value.toString();
    }

    public static AdAnalytics.Status stringToAnalyticsStatus(String s) {
        return AdAnalytics.Status.valueOf(s);
    }

    // Address status type converters
    public static String locationStatusToString(AddressInfo.AddressStatus value) {
        // Overloads the geofence locationStatusToString by parameter type. A call with an untyped
        // null literal would not compile, because both overloads match.
        return value.toString();
    }

    public static AddressInfo.AddressStatus StringToLocationStatus(String s) {
        return AddressInfo.AddressStatus.valueOf(s);
    }

    // Distribution Network Type Converter
    public static String DistributionNetworkToString(Ad.DistributionNetwork value) {
        // Null is stored as WIFI's string, so a missing network reads back as WIFI rather than
        // failing in valueOf.
        if(value != null)
        return value.toString();
        else return Ad.DistributionNetwork.WIFI.toString();
    }

    public static Ad.DistributionNetwork StringToDistributionNetwork(String s) {
        return Ad.DistributionNetwork.valueOf(s);
    }

    public static Date longToDate(long timestamp) {
        // The long is milliseconds since the epoch, the same unit getTime returns, so the two
        // methods round-trip exactly. A null Date passed to DateToLong throws
        // NullPointerException.
        return new Date(timestamp);
    }

    public static long DateToLong(Date date) {
        return date.getTime();
    }
}

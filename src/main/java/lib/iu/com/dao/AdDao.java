/*
 * Declares the reads, writes and status updates on stored Ad rows, looked up by numeric id,
 * bundle, action data, status or notification state.
 */
package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.Ad;

import java.util.List;

public interface AdDao {
    List<Ad> getNotificationAdsByStatus(String name);

    List<Ad> getNotificationAdsByStatusAndShown(String query, int limit);

    void clear();

    /**
     * The flag comes first and the row id second; swapping two int arguments still compiles
     * because int widens to long.
     */
    void updateNotificationShown(int flag ,long id);

    void update(Ad ad);


    long[] insertAll(Ad... ad);

    List<Ad> getAll();

    Ad getById(long id);

    String getAdditionalAdValuesLocal(long id);

    void delete(Ad ad);

    String  getActionDataByAdId (String id);

    List<String>  getAdIdsByBundleId (String data);

    List<String>  getCampaignIdsByBundleId (String data);

    List<Ad> getByActionDataAndStatus(String data, String data2);

    List<Ad> getByActionData1AndStatus(String data, String data2);


    /**
     * Same argument order as updateNotificationShown: the status first, then the row id.
     */
    void updateNotificationId(int status, long id);

    /**
     * Returns the expiry time of the ad with the given id, in epoch seconds.
     */
    int getExpiryTime(long id);

    List<Ad> getPreloadAds();

    int updateStatusByBundleId(String data, String data2);


    int countShownNotifications();

    List<Ad> getByStatus(String data);
}

package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.Ad;

import java.util.List;

/**
 * Data access for Ad rows; several lookups return only single columns.
 */
public interface AdDao {
    List<Ad> getByName(String name);

    List<Ad> getByNameAndLimit(String query, int limit);

    void clear();

    void updateFlag(int flag ,long id);

    void update(Ad ad);


    /**
     * Returns one row id per inserted ad, in argument order.
     */
    long[] insertAll(Ad... ad);

    List<Ad> getAll();

    Ad getById(long id);

    String getAdditionalAdValuesLocal(long id);

    void delete(Ad ad);

    String  getValueByKey (String id);

    List<String>  getIdsByKey (String data);

    List<String>  getNamesByKey (String data);

    List<Ad> getByPair(String data, String data2);

    List<Ad> getByFields(String data, String data2);


    void updateStatus(int status, long id);

    /**
     * Returns the expiry time of the ad with the given id, in epoch seconds.
     */
    int getExpiryTime(long id);

    List<Ad> getActive();

    int countByPair(String data, String data2);


    int countShownNotifications();

    List<Ad> getByCategory(String data);
}

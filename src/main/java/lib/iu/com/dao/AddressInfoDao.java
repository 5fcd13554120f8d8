package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.AddressInfo;

import java.util.List;

/**
 * Data access for AddressInfo rows, looked up by server ad id, status or sample time.
 */
public interface AddressInfoDao {

    int count();


    long insert(AddressInfo addressInfo);


    AddressInfo getByServerAdId(String serverAdId);

    List<AddressInfo> getAll();


    void update(AddressInfo addressInfo);

    List<AddressInfo> getCollectedBefore(long timeMillis);

    List<AddressInfo> getByStatus(String status);

    List<AddressInfo> getAllOldestFirst();

    void delete(AddressInfo addressInfo);

    /**
     * Returns the latest sampleCollectionTime, or 0 when the table is empty.
     */
    long getLatestSampleCollectionTime();

}

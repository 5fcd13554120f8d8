package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.AddressInfo;

import java.util.List;

/**
 * Data access for AddressInfo rows, looked up by name, ad id or key.
 */
public interface AddressInfoDao {

    int count3();


    long insert(AddressInfo addressInfo);


    AddressInfo getByName(String name);

    List<AddressInfo> getAll();


    void update(AddressInfo addressInfo);

    List<AddressInfo> getByAdId(long adId);

    List<AddressInfo> getAllByKey(String key);

    List<AddressInfo> getPending();

    void delete(AddressInfo addressInfo);

    /**
     * Returns the last id as a long; insert also returns a long row id.
     */
    long getLastId();

}

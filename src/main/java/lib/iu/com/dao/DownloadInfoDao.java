package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;

import java.util.List;

/**
 * Data access for DownloadInfo rows, looked up by url or ad id.
 */
public interface DownloadInfoDao {
    void insert(DownloadInfo downloadInfo);


        long insertAndGetId(DownloadInfo downloadInfo);


    List<DownloadInfo> getAll();

    void deleteById(long id);


    List<DownloadInfo> getByUrl(String url);

    void update(DownloadInfo downloadInfo);


    List<DownloadInfo> getByAdId(long adId);

    /**
     * Narrower than getByAdId: returns only the pending downloads of one ad.
     */
    List<DownloadInfo> getPendingByAdId(long adId);

    void clear();
}

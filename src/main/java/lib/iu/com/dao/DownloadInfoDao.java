package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;

import java.util.List;

/**
 * Data access for DownloadInfo rows, looked up by ad id or network type.
 */
public interface DownloadInfoDao {
    void update(DownloadInfo downloadInfo);


        long insert(DownloadInfo downloadInfo);


    List<DownloadInfo> getAll();

    void deleteByAdId(long adId);


    List<DownloadInfo> getPendingOrPartialForNetwork(String networkType);

    void delete(DownloadInfo downloadInfo);


    List<DownloadInfo> getDownloadsForAd(long adId);

    /**
     * Same query as getDownloadsForAd: every download of one ad, whatever its status.
     */
    List<DownloadInfo> findByAdId(long adId);

    void clear();
}

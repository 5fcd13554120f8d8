package lib.iu.com.dao;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;

import java.util.List;

/**
 * Data access for DownloadInfo rows, looked up by url or ad id.
 */
public interface DownloadInfoDao {
    void update(DownloadInfo downloadInfo);


        long insert(DownloadInfo downloadInfo);


    List<DownloadInfo> getAll();

    void deleteById(long id);


    List<DownloadInfo> getByUrl(String url);

    void delete(DownloadInfo downloadInfo);


    List<DownloadInfo> getDownloadsForAd(long adId);

    /**
     * Narrower than getDownloadsForAd: returns only the pending downloads of one ad.
     */
    List<DownloadInfo> findByAdId(long adId);

    void clear();
}

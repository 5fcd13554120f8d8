/*
 * Describes one file download for an ad: where to fetch it, what kind of file it is, its storage
 * strategy, its progress in bytes, its attempt count and its status. Status is an int drawn from
 * the STATUS_ constants and fileType is a String drawn from the file type constants, but setStatus
 * and setFileType accept any value. A new instance has status 0, which equals STATUS_PENDING, and
 * attempts, bytesRead and lengthOfFile all at 0.
 */
package dorlaza.iu.com.amlibrary.data;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;

public class DownloadInfo {
    /**
     * Distinct ints 0 to 3; renumbering one changes which constant an int status already held by
     * an instance matches.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_PARTIAL = 3;

    // download file types
    public static final String PSI = "PSI";
    public static final String FSI = "FSI";
    public static final String VF = "VF";
    public static final String APK = "APK";
    public static final String NFI = "NFI";
    public static final String RNI = "RNI";

    private long downloadId;
    /**
     * Boxed Long, so it can be null, unlike the primitive downloadId and referenceId, which
     * default to 0.
     */
    private Long adId;
    private String campaignAdId;
    private String fileType; // one of the file type constants above
    private String filename;
    private String downloadUrl;
    private long referenceId;
    private int status;
    private int attempts;
    private BaseStorageCache.CacheStrategy cacheStrategy;
    /**
     * lengthOfFile and bytesRead are stored separately and never compared here; e.g. 512 bytes
     * read of 2048 is kept as two numbers, and a progress figure such as 25% must be computed by
     * the caller.
     */
    private long lengthOfFile;
    private long bytesRead;

    public Long getAdId() {
        return adId;
    }

    public int getAttempts() {
        return attempts;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public BaseStorageCache.CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public String getCampaignAdId() {
        return campaignAdId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFilename() {
        return filename;
    }

    public long getLengthOfFile() {
        return lengthOfFile;
    }

    public Ad.DistributionNetwork getNetworkType() {
        return networkType;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public int getStatus() {
        return status;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public void setCacheStrategy(BaseStorageCache.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public void setCampaignAdId(String campaignAdId) {
        this.campaignAdId = campaignAdId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLengthOfFile(long lengthOfFile) {
        this.lengthOfFile = lengthOfFile;
    }

    public void setNetworkType(Ad.DistributionNetwork networkType) {
        this.networkType = networkType;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared after the methods; null until setNetworkType is called.
     */
    private Ad.DistributionNetwork networkType;
}

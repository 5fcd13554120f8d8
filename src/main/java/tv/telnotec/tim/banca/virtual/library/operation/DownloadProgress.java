/*
 * Holds the byte counts for one download: total, downloaded, validated and extracted. Only total,
 * through the constructor, and downloaded, through a setter, are set directly. equals and hashCode
 * both use all four counts, so two snapshots with the same numbers are equal. override copies
 * values onto another instance.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

public class DownloadProgress {
	private long _totalBytes = 0;
	private long _bytesDownloaded = 0;
	private long _bytesValidated = 0;
	private long _bytesExtracted = 0;

	public DownloadProgress(final long size) {
		_totalBytes = size;
	}

	protected void setBytesDownloaded(final long bytesDownloaded) {
		_bytesDownloaded = bytesDownloaded;
	}

	public long getTotalBytes() {
		return _totalBytes;
	}
	public long getBytesDownloaded() {
		return _bytesDownloaded;
	}
	public long getBytesValidated() {
		return _bytesValidated;
	}
	public long getBytesExtracted() {
		return _bytesExtracted;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XORing its high and low halves, then mixed in with the
		// prime 31.
		result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
		result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
		result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
		result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// DownloadProgress.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DownloadProgress other = (DownloadProgress) obj;
		if (_bytesDownloaded != other._bytesDownloaded) {
			return false;
		}
		if (_bytesExtracted != other._bytesExtracted) {
			return false;
		}
		if (_bytesValidated != other._bytesValidated) {
			return false;
		}
		if (_totalBytes != other._totalBytes) {
			return false;
		}
		return true;
	}

	/**
	 * Writes into downloadProgressOld, not into this object, and each null argument takes this
	 * object's current value. For example, override(old, null, 500L, null, null) sets old's
	 * downloaded count to 500 and copies the other three counts from this.
	 */
	protected void override(final DownloadProgress downloadProgressOld, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
		downloadProgressOld._totalBytes = (totalBytes != null) ? totalBytes : _totalBytes;
		downloadProgressOld._bytesDownloaded = (bytesDownloaded != null) ? bytesDownloaded : _bytesDownloaded;
		downloadProgressOld._bytesValidated = (bytesValidated != null) ? bytesValidated : _bytesValidated;
		downloadProgressOld._bytesExtracted = (bytesExtracted != null) ? bytesExtracted : _bytesExtracted;
	}
}

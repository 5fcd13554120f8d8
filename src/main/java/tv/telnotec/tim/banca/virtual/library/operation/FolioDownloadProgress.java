/*
 * Carries the download phase and the total requested bytes on top of the base byte counts. Updates
 * never change an existing object: cloneForUpdate builds a copy in which a null argument keeps the
 * current value. equals and hashCode include both new fields.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

public class FolioDownloadProgress extends DownloadProgress {
  public enum State {
    QUOTA_PENDING,
    QUOTA,
    ENTITLEMENT,
    METADATA,
    DOWNLOADING,
    NONCE,
    COMPLETED
  }

  private State _state;
  private long  _totalRequestedBytes;

  public FolioDownloadProgress(long totalBytes) {
    super(totalBytes);
    _state = State.QUOTA_PENDING;
    _totalRequestedBytes = 0;
  }

  public State getState() {
    return _state;
  }

  public long getTotalRequestedBytes() {
    return _totalRequestedBytes;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((_state == null) ? 0 : _state.hashCode());
    // Folds the 64-bit count into an int by XOR-ing its high and low halves; a value of 5
    // contributes 5.
    result = prime * result + (int) (_totalRequestedBytes ^ (_totalRequestedBytes >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true; }
    if (!super.equals(obj)) {
      return false; }
    // Exact class comparison, so a subclass instance with the same values is never equal.
    if (getClass() != obj.getClass()) {
      return false; }
    FolioDownloadProgress other = (FolioDownloadProgress) obj;
    if (_state != other._state) {
      return false; }
    if (_totalRequestedBytes != other._totalRequestedBytes) {
      return false; }
    return true;
  }

  public FolioDownloadProgress cloneForUpdate(
      Long totalBytes,
      Long totalRequestedBytes,
      Long bytesDownloaded,
      Long priorityBytes,
      Long priorityBytesDownloaded,
      State state) {
    FolioDownloadProgress copy = new FolioDownloadProgress(totalBytes != null ? totalBytes : getTotalBytes());
    super.override(copy,
        totalBytes,
        bytesDownloaded,
        priorityBytes,
        priorityBytesDownloaded);
    // Example: cloneForUpdate(null, 2048L, null, null, null, State.DOWNLOADING) keeps all byte
    // counts and sets requested bytes to 2048 and the state to DOWNLOADING.
    override(copy,
        totalRequestedBytes,
        state);
    return copy;
  }

  protected void override(
      FolioDownloadProgress copy,
      Long totalRequestedBytes,
      State state) {
    copy._totalRequestedBytes = totalRequestedBytes != null ? totalRequestedBytes : _totalRequestedBytes;
    copy._state = state != null ? state : _state;
  }
}

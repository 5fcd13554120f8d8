/*
 * Download priority levels, each mapped to a lowercase text form that toString returns and
 * fromString parses back.
 */
package tv.telnotec.tim.banca.virtual.model.vo;

public enum DownloadPriority {
	LOW("low"),
	MEDIUM("medium"),
	HIGH("high");

	private final String _priority;
	
	private DownloadPriority(String priority) {
		this._priority = priority;
	}
	
    /**
     * Compares case-insensitively against each level's text, so "HIGH" or "High" both give HIGH;
     * null or unknown text gives null instead of throwing.
     */
    public static DownloadPriority fromString(String lop) {
        if (lop != null) {
	        for (DownloadPriority enumStr : DownloadPriority.values()) {
	            if (lop.equalsIgnoreCase(enumStr.toString())) {
	                return enumStr;
	            }
	        }
        }
        return null;
    }

	@Override
	public String toString() {
		return _priority;
	}
}

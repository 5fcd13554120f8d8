package dorlaza.iu.com.amlibrary.data;

/**
 * Containing the batch id and track the number of pre-loaded ad slots and finished ones
 */
public class PreloadAdExtended {
    /**
     * Nothing here keeps currentFinished at or below totalSlots. Callers compare the two
     * themselves.
     */
    private String batchId;
    private int totalSlots;
    private int currentFinished;

    public int getCurrentFinished() {
        return currentFinished;
    }

    public int getTotalSlots() {
        return totalSlots;
    }

    /**
     * Not synchronized, so concurrent calls can lose increments.
     */
    public void incrementByOne() {
        currentFinished++;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setCurrentFinished(int currentFinished) {
        this.currentFinished = currentFinished;
    }

    public void setTotalSlots(int totalSlots) {
        this.totalSlots = totalSlots;
    }
}

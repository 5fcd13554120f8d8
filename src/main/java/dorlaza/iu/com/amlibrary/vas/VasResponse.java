package dorlaza.iu.com.amlibrary.vas;

/**
 * Reply of the VAS subscribe call: status "Success" or "Failed", the text to show, and an error
 * message when the call should be retried.
 */
public class VasResponse {
    /**
     * status is compared with "Success" and "Failed" by whoever reads this reply.
     */
    private String status;
    /**
     * message has no setter here; only field-level population, such as JSON deserialization, fills
     * it.
     */
    private String message;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}

/*
 * Holds the acknowledgement sent after a subscription attempt; toString serializes the three
 * fields with Gson, and that JSON string is the body IUVasService posts.
 */
package dorlaza.iu.com.amlibrary.vas;

import com.google.gson.Gson;

public class VasAcknowledgementDTO {
    private String campaignId;
    private String txnId;
    private String ackStatus;

    public VasAcknowledgementDTO() {
    }

    public void setAckStatus(String ackStatus) {
        this.ackStatus = ackStatus;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}

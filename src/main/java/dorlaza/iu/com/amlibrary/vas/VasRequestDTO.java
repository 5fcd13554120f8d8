/*
 * Body of the subscription request: the campaign id, the requesting app's package name and a
 * transaction id, serialized by toString with Gson under the key txnId.
 */
package dorlaza.iu.com.amlibrary.vas;

import com.google.gson.Gson;

public class VasRequestDTO {
    private String campaignId;
    private String srcPkg;
    private String txnId;

    public VasRequestDTO() {
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setSrcPkg(String srcPkg) {
        this.srcPkg = srcPkg;
    }
    public void setTransactionId(String txnId){
        this.txnId = txnId;
    }
    public String toString() {
        return new Gson().toJson(this);
    }
}

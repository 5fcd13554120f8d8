package tv.telnotec.tim.banca.virtual.distribution;

import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;

/**
 * The fulfillment server's consent to download a folio: the folio as the entitled user may have
 * it, and the nonce that the download's completion is reported with.
 */
public class EntitlementVerificationResponse {
	public final FolioDescriptor folioDescriptor;
	public final String downloadCompleteNonce;

	/**
	 * Both values are kept exactly as given; the constructor checks neither for null.
	 */
	public EntitlementVerificationResponse(FolioDescriptor folioDescriptor, String downloadCompleteNonce) {
		this.folioDescriptor = folioDescriptor;
		this.downloadCompleteNonce = downloadCompleteNonce;
	}
}

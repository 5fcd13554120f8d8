/*
 * Maps purchase kinds to two labels: a name returned by toString() and an entitlement notation.
 * calculateDownloadEntitlementType picks FREE for free folios and otherwise resolves the folio's
 * entitlement string through getPurchaseType, which falls back to UNKNOWN. fromString instead
 * matches the name and returns null when nothing matches.
 */
package tv.telnotec.tim.banca.virtual.analytics;

import tv.telnotec.tim.banca.virtual.model.Folio;

public enum PurchaseType {
	SINGLE("single","receipt"),
	SUBSCRIPTION("subscription","subscription"),
	FREE("free","free"),
	EXTERNAL("external","integrator"),
	PROMOTION("promotion","promotion"),
	OTHER("other","other"),
	UNKNOWN(null,null);
	
	String _purchaseType;
	String _viewerPurchaseTypeNotation;
	
	private PurchaseType(String type, String viewerPurchaseTypeNotation){
		_purchaseType = type;
		_viewerPurchaseTypeNotation =viewerPurchaseTypeNotation;
	}
	@Override
	public String toString() {
		return _purchaseType;
	}
	
	public String getViewerPurchaseTypeNotation(){
		return _viewerPurchaseTypeNotation;
	}
	
	public static PurchaseType calculateDownloadEntitlementType(Folio folio){
		return folio.isFree() ? FREE : getPurchaseType(folio.getEntitlementType());
	}
	
	public static PurchaseType getPurchaseType(String purchaseRestrictionAlgorithm){
		PurchaseType[] purchaseTypesValues = PurchaseType.values();
		for (PurchaseType purchaseType : purchaseTypesValues) {
			// UNKNOWN is skipped because its notation is null and calling equals on it would
			// throw, so a null argument just returns UNKNOWN; for example "receipt" yields SINGLE
			// while "single" yields UNKNOWN.
			if (purchaseType != PurchaseType.UNKNOWN){
				if (purchaseType.getViewerPurchaseTypeNotation().equals(purchaseRestrictionAlgorithm)){
					return purchaseType;
				}
			}
		}
		return PurchaseType.UNKNOWN;
	}
	
	/**
	 * Trims and then compares case-insensitively, so " Free " gives FREE; UNKNOWN's null name
	 * never matches.
	 */
	public static PurchaseType fromString(String value){
		if(value != null){
			value = value.trim();
			PurchaseType[] values = PurchaseType.values();
			for(PurchaseType pt : values)
			{
				if(value.equalsIgnoreCase(pt.toString()))
				{
					return pt;
				}
			}
		}		
		return null;
	}
}

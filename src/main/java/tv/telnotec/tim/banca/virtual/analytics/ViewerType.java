/*
 * Two viewer build labels; toString() returns the text given to each constant.
 */
package tv.telnotec.tim.banca.virtual.analytics;

public enum ViewerType {
	DEVELOPMENT("Development"), 
	DISTRIBUTION("Distribution");
	
	String _type;
	
	private ViewerType(String type){
		_type = type;
	}
	@Override
	public String toString() {
		return _type;
	}
}

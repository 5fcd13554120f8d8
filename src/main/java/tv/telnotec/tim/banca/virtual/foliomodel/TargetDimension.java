package tv.telnotec.tim.banca.virtual.foliomodel;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Holds a pair of content dimensions with the wider one always stored first, so 1024x768 and
 * 768x1024 compare equal once built through fromString.
 */
public class TargetDimension implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Pattern _dimensionParsePattern = null;
	
	public final int wideDimension;
	public final int narrowDimension;
	
	/**
	 * Create an object to specify target content dimensions.
	 * @param dimension1 The wider of the two dimensions.
	 * @param dimension2 The narrower of the two dimensions.
	 */
	public TargetDimension(int dimension1, int dimension2) {
		// Zero is allowed for either side, and fromString uses 0x0 to stand for an unspecified
		// dimension.
		if (dimension1 < 0 || dimension2 < 0 || dimension1 < dimension2) {
			throw new IllegalArgumentException("Invalid target dimensions");
		}
		
		this.wideDimension = dimension1;
		this.narrowDimension = dimension2;
	}
	
	/**
	 * Two dimensions are equal when both sides match; any non-TargetDimension, including null, is
	 * unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = true;
		
		if (obj instanceof TargetDimension) {
			TargetDimension objDim = (TargetDimension)obj;
			if (objDim != this) {
				isEqual = (this.wideDimension == objDim.wideDimension && this.narrowDimension == objDim.narrowDimension);
			}
		}
		else {
			isEqual = false;
		}
		
		return isEqual;
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals. For example, 1024x768 hashes to 1024 * 37 + 768 = 38656.
		return this.wideDimension * 37 + this.narrowDimension;
	}
	
	/**
	 * Convert this object to a string representing the dimensions in the format: "WIDExNARROW".
	 * @return The string with the dimensions.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		// The output is "1024x768", which fromString parses back to an equal object.
		return String.format("%dx%d", wideDimension, narrowDimension);
	}
	
	/**
	 * Parse a string representing the target content dimension.
	 * @param str The string to parse in the following format: "WIDTHxHEIGHT".
	 * @return A new target dimension parsed from the given string.
	 */
	public static TargetDimension fromString(String str) {
		TargetDimension dimension = null;
		
		// The pattern is compiled on first use. This is not synchronized, so two threads may each
		// compile one, which gives the same result.
		if (_dimensionParsePattern == null) {
			_dimensionParsePattern = Pattern.compile("x");
		}
		
		// A null or empty string gives 0x0 rather than an exception.
		if (str != null && !str.isEmpty()) {
			// "1024x768" splits into {"1024", "768"}. An uppercase "X" does not split, so it fails
			// the length check.
			String[] components = _dimensionParsePattern.split(str);
			if (components.length == 2) {
				// A non-numeric side throws NumberFormatException, and a negative number makes the
				// constructor throw.
				int dim1 = Integer.parseInt(components[0]);
				int dim2 = Integer.parseInt(components[1]);

				// The wider dimension always goes first.
				if (dim1 >= dim2) {
					dimension = new TargetDimension(dim1, dim2);
				}
				else {
					dimension = new TargetDimension(dim2, dim1);
				}
			}
			else {
				throw new IllegalArgumentException("Parameter needs to include exactly two numbers separated by an 'x'");
			}
		}
		else {
			dimension = new TargetDimension(0, 0);
		}
		
		return dimension;
	}
}

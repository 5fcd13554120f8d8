/*
 * An empty public class with no fields or methods, holding no state.
 */
package lib.iu.com.empty;

public class Placeholder {
}

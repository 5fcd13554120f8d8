/*
 * Empty marker interface: it declares no methods, so implementing it adds no obligations.
 */
package lib.iu.com.callback;

public interface ActionCallback {
}

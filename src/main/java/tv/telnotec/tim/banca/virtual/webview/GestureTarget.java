/*
 * Three values naming a gesture target: WEBVIEW, CENTRAL or UNKNOWN.
 */
package tv.telnotec.tim.banca.virtual.webview;

public enum GestureTarget {
  WEBVIEW, CENTRAL, UNKNOWN
}

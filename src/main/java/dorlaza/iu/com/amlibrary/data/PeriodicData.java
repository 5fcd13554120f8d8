/*
 * Declares an empty class with no fields or methods.
 */
package dorlaza.iu.com.amlibrary.data;

public class PeriodicData {
}

/*
 * Declares a public interface with no methods, constants or supertypes.
 */
package carwash.sd.com.washifywash.utils;

public interface Activity_Buy_unlimited_On_Return {
}

/*
 * Declares an empty interface with no methods, so implementing it adds no members.
 */
package tiny.lib.ui;

public interface Marker {

}

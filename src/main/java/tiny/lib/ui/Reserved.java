/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package tiny.lib.ui;

public final class Reserved {
}

/*
 * Adds nothing to TableSchema; it declares no members of its own.
 */
package unnamed;

import tiny.lib.sorm.TableSchema;

public class DatabaseEntity extends TableSchema {
}

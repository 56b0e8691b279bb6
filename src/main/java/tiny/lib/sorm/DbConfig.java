/*
 * Supplies the database name, the auto-create switch, the entity classes and the ordered migration
 * classes.
 */
package tiny.lib.sorm;

import java.util.List;

public interface DbConfig {
    String getDatabaseName();

    boolean isAutoCreate();

    List getEntities();

    List getMigrations();
}

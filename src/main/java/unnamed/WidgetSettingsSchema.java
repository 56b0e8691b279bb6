/*
 * Table schema that, after the base migration, loads every stored WidgetSettings row, recalculates
 * its priority text colors and saves it back.
 */
package unnamed;

import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import tiny.lib.sorm.DbConfig;
import tiny.lib.sorm.DbConnection;
import tiny.lib.sorm.EntityQueries;
import tiny.lib.sorm.TableSchema;

public class WidgetSettingsSchema extends TableSchema {
	
	@Override
	protected final void onMigrate(DbConnection database, DbConfig config) {
		super.onMigrate(database, config);
		
		// Normalize and rebind every stored widget after migration
		ArrayList<WidgetSettings> widgets = EntityQueries.findAll(WidgetSettings.class, database);
		// Each widget is saved through the same connection the migration uses.
		for (WidgetSettings ws : widgets) {
			ws.updateTextColorPriorities();
			
			ws.save(database);
		}
	}

}

package unnamed;

import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import tiny.lib.sorm.Database;
import tiny.lib.sorm.Migration;
import tiny.lib.sorm.Records;
import tiny.lib.sorm.TableSchema;

public class WidgetSettingsSchema extends TableSchema {
	
	@Override
	protected final void onMigrate(Database database, Migration lastMigration) {
		// The base migration runs first, so records are loaded only after it completes.
		super.onMigrate(database, lastMigration);
		
		// Normalize and rebind every stored widget after migration
		ArrayList<WidgetSettings> widgets = Records.loadAll(WidgetSettings.class, database);
		for (WidgetSettings ws : widgets) {
			ws.normalize();
			
			ws.bindTo(database);
		}
	}

}

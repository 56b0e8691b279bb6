/*
 * Supplies the database configuration: a fixed database name, auto-create turned on, three entity
 * classes and two migration classes. The class lists are built once in the constructor.
 */
package unnamed;

import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.sorm.DbConfig;

/**
 * entityClasses and migrationClasses are separate lists. Both are returned directly, so changes made
 * by callers alter this config.
 */
public class SormConfig implements DbConfig {
	final ArrayList	entityClasses;
	final ArrayList	migrationClasses;

	public SormConfig() {
		this.entityClasses = new ArrayList();
		// Entities are added in the order WidgetSettings, RawTask, RawTaskList, and getEntities
		// returns them in that order.
		this.entityClasses.add(WidgetSettings.class);
		this.entityClasses.add(RawTask.class);
		this.entityClasses.add(RawTaskList.class);

		this.migrationClasses = new ArrayList();
		// Migrations are added as DatabaseEntity, then WidgetSettingsSchema; getMigrations returns
		// this same list object.
		this.migrationClasses.add(DatabaseEntity.class);
		this.migrationClasses.add(WidgetSettingsSchema.class);
	}

	/** {@inheritDoc} */
	@Override
	public final String getDatabaseName() {
		// Same name string that MooglyPreferences uses for its preferences file.
		return "moogly";
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isAutoCreate() {
		// Fixed true for every instance of this config.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public final List getMigrations() {
		return this.migrationClasses;
	}

	/** {@inheritDoc} */
	@Override
	public final List getEntities() {
		return this.entityClasses;
	}
}

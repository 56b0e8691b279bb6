package unnamed;

import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;
import java.util.List;

import tiny.lib.sorm.DbConfig;

/**
 * supportedClasses and dataClasses are separate lists. Both are returned directly, so changes made
 * by callers alter this config.
 */
public class SormConfig implements DbConfig {
	final ArrayList	supportedClasses;
	final ArrayList	dataClasses;

	public SormConfig() {
		this.supportedClasses = new ArrayList();
		this.supportedClasses.add(WidgetSettings.class);
		this.supportedClasses.add(RawTask.class);
		this.supportedClasses.add(RawTaskList.class);

		this.dataClasses = new ArrayList();
		this.dataClasses.add(DatabaseEntity.class);
		this.dataClasses.add(WidgetSettingsSchema.class);
	}

	/** {@inheritDoc} */
	@Override
	public final String getDatabaseName() {
		return "moogly";
	}

	/** {@inheritDoc} */
	@Override
	public final boolean isAutoCreate() {
		// Lets the database layer create the database when it is absent.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public final List getMigrations() {
		return this.dataClasses;
	}

	/** {@inheritDoc} */
	@Override
	public final List getEntities() {
		return this.supportedClasses;
	}
}

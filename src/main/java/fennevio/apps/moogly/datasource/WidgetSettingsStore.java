/*
 * Caches WidgetSettings rows by id on top of ItemCache.
 */
package fennevio.apps.moogly.datasource;

import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import tiny.lib.sorm.DbConnection;
import tiny.lib.sorm.EntityQueries;
import tiny.lib.sorm.ItemCache;

public final class WidgetSettingsStore extends ItemCache
{
	@Override
	public final Object fetch(DbConnection db)
	{
		final WidgetSettings result = new WidgetSettings();
		// fetch creates a settings row, saves it through db and caches it under the id it then
		// carries.
		result.save(db);
		putItem(result._id, result);
		return result;
	}

	@Override
	protected final void loadItems(DbConnection db)
	{
		final ArrayList<WidgetSettings> objects = EntityQueries.findAll(
				WidgetSettings.class, db);
		final int len = objects.size();
		for (int i = 0; i < len; i++)
		{
			final WidgetSettings obj = objects.get(i);
			// An entry already cached is kept over the row read now, so in-memory instances are
			// not replaced.
			if (items.indexOfKey(obj._id) < 0)
			{
				putItem(obj._id, obj);
			}
		}
	}

}

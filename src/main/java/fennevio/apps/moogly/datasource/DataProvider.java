package fennevio.apps.moogly.datasource;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.List;

import tiny.lib.misc.ExFactory;
import tiny.lib.sorm.DatabaseManager;
import tiny.lib.sorm.EntityQueries;
import unnamed.TinyLog;

public class DataProvider extends ContentProvider
{
	/**
	 * Shared by all instances; null until ensureInitialized runs, and a non-null value also means
	 * the matcher pattern is already registered, so it is added only once.
	 */
	protected static String authority;
	protected static Uri baseUri;
	protected static Uri widgetBaseUri;

	protected static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final String projection[] = { BaseColumns._ID, RawTask._title,
			RawTask._isDone, RawTask._comment, RawTask._prio };

	private static synchronized void ensureInitialized()
	{
		if (authority == null)
		{
			authority = ((AuthorityProvider) ExFactory.getInstance(AuthorityProvider.class))
					.getAuthority();

			baseUri = Uri.parse("content://" + authority);
			widgetBaseUri = baseUri.buildUpon().appendEncodedPath("widget")
					.build();
			uriMatcher.addURI(authority, "widget/*", 0);
		}
	}

	public static Uri getWidgetUri(int widgetId)
	{
		ensureInitialized();
		return widgetBaseUri.buildUpon()
				.appendEncodedPath(Integer.toString(widgetId)).build();
	}

	public boolean onCreate()
	{
		ensureInitialized();
		return true;
	}

	public String getType(Uri uri)
	{
		return null;
	}

	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		return 0;
	}

	public Cursor query(Uri uri, String[] proj, String selection,
			String[] selectionArgs, String sortOrder)
	{
		TinyLog.logDebug("DataProvider.query(%s)", uri);
		// query does not initialize itself and relies on onCreate having registered the pattern;
		// any URI that does not match falls through to the exception below.
		switch (uriMatcher.match(uri))
		{
		case 0:

			List<String> pathSegments = uri.getPathSegments();
			int widgetId = Integer.parseInt(pathSegments.get(pathSegments
					.size() - 1));
			WidgetSettings settings = DataSourceHolder.getDataSource()
					.getWidgetSettings(widgetId);

			String selectClause;
			String[] whereArgs;
			// An unknown widget gets fresh default settings from the data source, so its listId is
			// whatever WidgetSettings starts with.
			if (settings.hideDoneTasks)
			{
				selectClause = RawTask._listId + "=? AND " + RawTask._isDone
						+ "=0";
				whereArgs = new String[] { Integer.toString(settings.listId) };
			}
			else
			{
				selectClause = RawTask._listId + "=?";
				whereArgs = new String[] { Integer.toString(settings.listId) };
			}

			// Rows are ordered by priority, highest first, with ties broken by row id. The
			// caller's projection is passed through, and WidgetCursor requires it to have exactly
			// five columns.
			Cursor cursor = DatabaseManager.getReadableConnection().query(
					EntityQueries.tableName(RawTask.class), proj,
					selectClause, whereArgs, RawTask._prio + " DESC, "
							+ BaseColumns._ID);

			return new WidgetCursor(cursor, settings);

		}

		throw new IllegalStateException("Unrecognized URI:" + uri);
	}

}

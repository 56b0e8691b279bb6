/*
 * Adapts a database cursor of tasks into the nine-column TaskColumn layout for a widget. The first
 * five columns are read from the wrapped cursor by index. The later ones come from the renderer
 * chosen by the widget's settings, which is handed this cursor so it can read the stored columns.
 * AbstractCursor keeps the position in mPos, and it is copied to the wrapped cursor before each
 * read. Lifecycle and observer calls are forwarded straight to the wrapped cursor, and only string
 * and int reads are served.
 */
package fennevio.apps.moogly.datasource;

import android.content.ContentResolver;
import android.database.AbstractCursor;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import fennevio.apps.moogly.widgets.WidgetRenderer;
import fennevio.apps.moogly.widgets.WidgetRenderers;
import fennevio.apps.moogly.widgets.WidgetSettings;

import tiny.lib.misc.utils.StringUtils;

final class WidgetCursor extends AbstractCursor
{
	private final Cursor cursor;
	private final String[] columnNames;
	private final WidgetSettings widgetSettings;
	private final WidgetRenderer widgetRenderer;

	public WidgetCursor(Cursor cursor, WidgetSettings widgetSettings)
	{
		// Only the count is checked; because reads go by index, the wrapped cursor must also list
		// its columns in TaskColumn order: id, title, isDone, comment, prio.
		if (cursor.getColumnCount() != DataProvider.projection.length)
			throw new RuntimeException("Create from wrong projection");

		this.cursor = cursor;
		this.widgetSettings = widgetSettings;
		this.widgetRenderer = WidgetRenderers
				.getRenderer(widgetSettings.widgetImplId);

		// Names are the enum constant names, so index i names TaskColumn.values()[i]; for example,
		// index 5 is "doneCheckResId".
		final TaskColumn[] columns = TaskColumn.values();
		columnNames = new String[columns.length];

		int i = 0;
		for (TaskColumn column : columns)
			columnNames[i++] = column.name();
	}

	// moves the wrapped cursor to this cursor's current position
	private void syncPosition()
	{
		// Moving only on a mismatch saves a seek on every further column read of the same row.
		if (cursor.getPosition() != mPos)
			cursor.moveToPosition(mPos);
	}

	@Override
	public final int getCount()
	{
		// The count comes from the query, so AbstractCursor's moves are bounded by the real rows.
		return cursor.getCount();
	}

	@Override
	public final String[] getColumnNames()
	{
		return columnNames;
	}
	
	@Override
	public final String getColumnName(int columnIndex)
	{
		return columnNames[columnIndex];
	}

	@Override
	public final int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public final byte[] getBlob(int columnIndex)
	{
		throw new RuntimeException("Not implemented");
	}

	@Override
	public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer)
	{
		// Copies what getString returns, so computed columns are rendered as there.
		super.copyStringToBuffer(columnIndex, buffer);
	}

	@Override
	public final short getShort(int columnIndex)
	{
		throw new RuntimeException("Not implemented");
	}

	@Override
	public final String getString(int columnIndex)
	{
		syncPosition();

		// computed columns are rendered, the rest come from the database
		if (columnIndex >= TaskColumn.doneCheckResId.ordinal())
		{
			// With doneCheckResId at ordinal 5, indices 5 to 8 are computed; the renderer receives
			// this cursor and may call getString back for indices 0 to 4.
			return widgetRenderer.getCellText(this, columnIndex,
					widgetSettings);
		}
		else
			return cursor.getString(columnIndex);
	}

	@Override
	public final int getInt(int columnIndex)
	{
		syncPosition();

		int result = 0;
		// Reading through getString lets computed columns parse too; empty or non-integer text
		// yields 0, e.g. "3" gives 3 and "high" gives 0.
		final String str = getString(columnIndex);
		if (StringUtils.isEmpty(str) == false)
			try
			{
				result = Integer.parseInt(str);
			}
			catch (Exception e)
			{
			}

		return result;
	}

	@Override
	public final long getLong(int columnIndex)
	{
		throw new RuntimeException("Not implemented");
	}

	@Override
	public final float getFloat(int columnIndex)
	{
		throw new RuntimeException("Not implemented");
	}

	@Override
	public final double getDouble(int columnIndex)
	{
		throw new RuntimeException("Not implemented");
	}

	@Override
	public final boolean isNull(int columnIndex)
	{
		syncPosition();

		// Because the check goes through getString, a computed column counts as null when the
		// renderer returns null for it.
		return (getString(columnIndex) == null);
	}

	@Override
	public final int getType(int columnIndex)
	{
		// Every column is served as text (see getInt), so a cursor copied into a CursorWindow for
		// a launcher in another process is read through getString.
		return Cursor.FIELD_TYPE_STRING;
	}

	@Override
	public final void deactivate()
	{
		cursor.deactivate();
	}

	@Override
	public final boolean requery()
	{
		return cursor.requery();
	}

	@Override
	public final void close()
	{
		// Closing this cursor closes the wrapped one; there is no separate state to release.
		cursor.close();
	}

	@Override
	public final boolean isClosed()
	{
		return cursor.isClosed();
	}

	@Override
	public final void registerContentObserver(ContentObserver observer)
	{
		// Observers attach to the wrapped cursor, so its change notifications reach whoever
		// watches this cursor.
		cursor.registerContentObserver(observer);
	}

	@Override
	public final void unregisterContentObserver(ContentObserver observer)
	{
		cursor.unregisterContentObserver(observer);
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer)
	{
		cursor.registerDataSetObserver(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer)
	{
		cursor.unregisterDataSetObserver(observer);
	}

	@Override
	public final void setNotificationUri(ContentResolver cr, Uri uri)
	{
		cursor.setNotificationUri(cr, uri);
	}

	@Override
	public final boolean getWantsAllOnMoveCalls()
	{
		return cursor.getWantsAllOnMoveCalls();
	}

	@Override
	public final Bundle getExtras()
	{
		return cursor.getExtras();
	}

	@Override
	public final Bundle respond(Bundle extras)
	{
		return cursor.respond(extras);
	}
}

/*
 * Runs the app's SQLite and parcel storage against a Robolectric database. It covers the schema a
 * fresh install builds, the upgrade of a version-1 file, and saving, loading and deleting a task.
 * It also covers bundle round trips of a screen's state, the column rules for annotated fields,
 * and how entities write to and read from a Parcel. Each test begins from FreshProcess.start(),
 * and the query helper renders raw SQL results as text so whole schemas and rows can be compared
 * as strings.
 */
package tiny.lib.sorm;

import fennevio.apps.moogly.FreshProcess;
import static org.junit.Assert.*;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.datasource.objects.RawTaskList;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import fennevio.apps.moogly.widgets.WidgetSettings;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppException;
import unnamed.ClassOptions;
import unnamed.ContentLayout;
import unnamed.ContentLayouts;
import unnamed.FieldOptions;
import unnamed.NamedOption;
import unnamed.ViewField;

/** The database and parcel storage as the app uses them (SormConfig's entities, its two migrations). */
@RunWith(RobolectricTestRunner.class)
public class StorageTest
{
	/**
	 * JUnit runs this before each test method, so no test sees the database or data source state
	 * another one left behind.
	 */
	@Before
	public void freshProcess()
	{
		FreshProcess.start();
	}

	/**
	 * Renders every row as its columns joined by commas and ended by a newline. A NULL column
	 * comes back from getString as null, which StringBuilder appends as the text "null". Two rows
	 * with values (1,a) and (2,NULL) give "1,a\n2,null\n".
	 */
	private static String query(final String sql)
	{
		final Cursor c = DatabaseManager.getReadableConnection().database.rawQuery(sql, null);
		final StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : "\n");
		c.close();
		return sb.toString();
	}

	@Test
	public void newInstallCreatesTablesColumnsAndIndexes()
	{
		assertTrue(DataSourceHolder.getDataSource().getTaskLists().isEmpty());
		// Opening the data source on a fresh install leaves the database at schema version 2.
		assertEquals(2, DatabaseManager.getReadableConnection().database.getVersion());
		// ORDER BY name DESC puts 'tasks' before 'lists'.
		assertEquals("CREATE TABLE 'tasks' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'listId' INTEGER NOT NULL, "
				+ "'creationTime' INTEGER NOT NULL DEFAULT 0, 'modifyTime' INTEGER NOT NULL DEFAULT 0, "
				+ "'doneTime' INTEGER NOT NULL DEFAULT 0, 'title' TEXT, 'comment' TEXT, 'isDone' INTEGER, "
				+ "'prio' INTEGER NOT NULL DEFAULT 0)\n"
				+ "CREATE TABLE 'lists' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'name' TEXT)\n",
				query("SELECT sql FROM sqlite_master WHERE name IN ('tasks', 'lists') ORDER BY name DESC"));
		// The widgets table is checked only at its start, its end and a few inner columns, so
		// columns between those may change without breaking this.
		final String widgets = query("SELECT sql FROM sqlite_master WHERE name = 'widgets'");
		assertTrue(widgets, widgets.startsWith("CREATE TABLE 'widgets' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "'widgetId' INTEGER NOT NULL DEFAULT 0, 'listId' INTEGER NOT NULL DEFAULT 0, 'scrollable' INTEGER, "));
		assertTrue(widgets, widgets.contains(", 'scrollableApi' INTEGER DEFAULT -1, ")
				&& widgets.contains(", 'properties' TEXT, ") && widgets.endsWith(", 'rtl' INTEGER NOT NULL DEFAULT 0)\n"));
		// After migration, the widgets table has no scrollInitialized column.
		assertFalse(widgets, widgets.contains("scrollInitialized"));
		assertEquals("CREATE INDEX 'tasks_by_ctime' ON 'tasks' ('creationTime')\n"
				+ "CREATE INDEX 'tasks_by_listId' ON 'tasks' ('listId')\n"
				+ "CREATE INDEX 'tasks_by_mtime' ON 'tasks' ('modifyTime')\n"
				+ "CREATE INDEX 'widgets_listId' ON 'widgets' ('listId')\n"
				+ "CREATE INDEX 'widgets_widgetId' ON 'widgets' ('widgetId')\n",
				query("SELECT sql FROM sqlite_master WHERE type = 'index' AND sql NOT NULL ORDER BY name"));
	}

	@Test
	public void version1DatabaseIsUpgradedAndWidgetSettingsNormalised()
	{
		// Builds a version-1 "moogly" file by hand before the data source first opens it, so the
		// first open runs the upgrade path rather than a fresh create.
		final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("moogly"), null);
		old.execSQL("CREATE TABLE 'widgets' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'widgetId' INTEGER NOT NULL DEFAULT 0, "
				+ "'listId' INTEGER NOT NULL DEFAULT 0, 'textColor' INTEGER NOT NULL DEFAULT 0, 'properties' TEXT)");
		old.execSQL("CREATE TABLE 'tasks' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'listId' INTEGER NOT NULL, 'title' TEXT)");
		old.execSQL("INSERT INTO widgets (widgetId, listId, textColor, properties) VALUES (7, 3, -16776961, 'borderColor=255')");
		old.execSQL("INSERT INTO widgets (widgetId, listId, textColor) VALUES (8, 4, -1)");
		old.setVersion(1);
		old.close();

		// This first access opens the database and migrates it from version 1 to 2.
		final WidgetSettings ws = DataSourceHolder.getDataSource().getWidgetSettings(7);
		assertEquals(2, DatabaseManager.getReadableConnection().database.getVersion());
		assertEquals(3, ws.listId);
		assertEquals("borderColor=255", ws.properties);
		// Both rows end up with the same textColorPrioHi, whatever their old textColor was.
		assertEquals(0xECE7DE13, ws.textColorPrioHi);
		// textColorPrioLow is the old textColor with its alpha set to 0x7F. For example, -16776961
		// (0xFF0000FF) becomes 0x7F0000FF (2130706687), and -1 becomes 0x7FFFFFFF (2147483647), as
		// the row dump shows.
		assertEquals(0x7F0000FF, ws.textColorPrioLow);
		assertEquals("7,3,-320348653,2130706687,borderColor=255,1,0\n8,4,-320348653,2147483647,null,1,0\n",
				query("SELECT widgetId, listId, textColorPrioHi, textColorPrioLow, properties, showDoneTick, rtl FROM widgets"));
		// The upgrade also creates the lists table and the widgets_listId index.
		assertEquals("lists\nwidgets_listId\n", query("SELECT name FROM sqlite_master WHERE name IN ('lists', 'widgets_listId') ORDER BY name"));
	}

	@Test
	public void taskRoundTripsThroughDatabase()
	{
		final RawTask task = new RawTask();
		task.listId = 4;
		task.title = "Buy milk";
		// 1L << 40 is 1099511627776, which is outside the int range, so this checks that the
		// column keeps the full long.
		task.creationTime = 1L << 40;
		task.isDone = true;
		// The first save inserts the row and returns its new positive _id.
		final int id = task.save();
		assertTrue(id > 0);
		RawTask loaded = DataSourceHolder.getDataSource().getTask(id);
		assertEquals("4,1099511627776,Buy milk,null,true", loaded.listId + "," + loaded.creationTime + "," + loaded.title + ","
				+ loaded.comment + "," + loaded.isDone);
		// doneTime was never set by hand, so saving a done task is expected to fill it.
		assertTrue(loaded.doneTime > 0);

		loaded.title = null;
		loaded.comment = "later";
		loaded.isDone = false;
		// Saving a loaded task updates it in place and returns the same id.
		assertEquals(id, loaded.save());
		loaded = DataSourceHolder.getDataSource().getTask(id);
		assertEquals("null,later,false", loaded.title + "," + loaded.comment + "," + loaded.isDone);

		assertTrue(loaded.delete());
		assertTrue(loaded.isDeleted());
		// After the delete, a load by that id finds no row.
		assertFalse(DataSourceHolder.getDataSource().getTask(id).load());
	}

	@Test
	public void configurationStateRoundTripsThroughBundle() throws Exception
	{
		final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
		final Bundle saved = new Bundle(), again = new Bundle();
		// A second activity restored from the first one's saved state must save byte-identical
		// state, so the state survives a round trip unchanged.
		Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class, intent).setup().saveInstanceState(saved);
		Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class, intent).setup(saved).saveInstanceState(again);
		assertArrayEquals(saved.getByteArray("state"), again.getByteArray("state"));

		// The nested State class is found by name, because the test refers to it only through its
		// binary name.
		final String state = EntityQueries.loadFromBundle(Class.forName(MooglyWidgetConfigurationActivity.class.getName() + "$State"),
				saved, "state").toString();
		assertTrue(state, state.contains("widgetId:5, settings:WidgetSettings@") && state.contains("doneTextColor=2123599759"));
		try
		{
			// Reading the stored State as WidgetSettings must fail. The cause's message names the
			// class actually stored.
			EntityQueries.loadFromBundle(WidgetSettings.class, saved, "state");
			fail();
		}
		catch (final AppException e)
		{
			assertTrue(e.getCause().getMessage().endsWith("but data is " + MooglyWidgetConfigurationActivity.class.getName() + "$State"));
		}
	}

	/**
	 * The expected SQL shows what these options produce: a 'samples' table, and a unique index
	 * 'samples_code' over code with COLLATE NOCASE DESC, then over big.
	 */
	@ClassOptions(name = "samples")
	@ContentLayouts(@ContentLayout(name = "samples_code", isUnique = true,
			options = { @NamedOption(name = "code", collation = "NOCASE", hidden = true), @NamedOption(name = "big") }))
	public static class Sample extends PersistentDbObject
	{
		// The defaultValue text is copied into the column definition as DEFAULT 'none'.
		@FieldOptions(defaultValue = "'none'")
		public String code;
		@FieldOptions
		public Long big;
		// Even with enabled = false, 'small' is still given a column, INTEGER NOT NULL, in the
		// expected schema.
		@FieldOptions(enabled = false)
		public short small;
		@FieldOptions
		public double ratio;
		// Stored as one TEXT column: each element is followed by '|', and the whole list starts
		// with '|'. For example {1, null, -2} becomes "|1||-2|", and an empty array becomes "|".
		@FieldOptions
		public Integer[] ids;
		// Has no @FieldOptions, and the expected table has no column for it.
		public int notStored;
	}

	@Test
	public void schemaRulesTypesOptionsIndexesAndArrays()
	{
		final DbConnection con = DatabaseManager.getWritableConnection();
		// Creates the schema for just Sample in the existing "moogly" database. There are no
		// migrations, and auto-create is on.
		TableSchema.updateSchema(con, new DbConfig()
		{
			public String getDatabaseName() { return "moogly"; }
			public boolean isAutoCreate() { return true; }
			public List getEntities() { return Arrays.asList(Sample.class); }
			public List getMigrations() { return null; }
		});
		assertEquals("CREATE TABLE 'samples' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'code' TEXT DEFAULT 'none', 'big' INTEGER, "
				+ "'small' INTEGER NOT NULL, 'ratio' REAL, 'ids' TEXT)\n"
				+ "CREATE UNIQUE INDEX 'samples_code' ON 'samples' ('code' COLLATE NOCASE DESC, 'big')\n",
				query("SELECT sql FROM sqlite_master WHERE tbl_name = 'samples' ORDER BY type DESC"));

		final Sample a = new Sample(), b = new Sample();
		a.code = "a";
		a.ids = new Integer[] { 1, null, -2 };
		a.ratio = 0.5;
		b.big = Long.MAX_VALUE;
		b.ids = new Integer[0];
		b.ratio = 1.5;
		a.save();
		b.save();
		// Unset fields come back as NULL: a.big, and b.code, whose value is null at save time, so
		// its column default does not apply.
		assertEquals("a,null,|1||-2|,0.5\nnull," + Long.MAX_VALUE + ",|,1.5\n", query("SELECT code, big, ids, ratio FROM samples ORDER BY _id"));
		final List<Sample> rows = EntityQueries.findAll(Sample.class, null);
		// Reading back turns "|" into an empty array, keeps null elements, and keeps
		// Long.MAX_VALUE exactly.
		assertEquals("[1, null, -2] null 0.5 | [] " + Long.MAX_VALUE, Arrays.toString(rows.get(0).ids) + " " + rows.get(0).big + " "
				+ rows.get(0).ratio + " | " + Arrays.toString(rows.get(1).ids) + " " + rows.get(1).big);
	}

	@ClassOptions(cached = true)
	public static class Holder extends DbEntity
	{
		int count;
		String name;
		long[] stamps;
		RawTaskList list, none;
		RawTaskList[] lists;
		@ViewField
		int shown;
	}

	@Test
	public void parcelLayoutRules()
	{
		final Holder h = new Holder();
		h.count = 3;
		// 1L << 33 is 8589934592, a value above the int range, so the long array has to keep all
		// 64 bits.
		h.stamps = new long[] { 1L << 33 };
		h.list = new RawTaskList();
		h.list.name = "Home";
		// A null element and a shared reference inside an entity array must both survive the
		// parcel.
		h.lists = new RawTaskList[] { null, h.list };
		h.shown = 9;
		// The parcel starts with the entity's class name, which the next read checks before
		// rewinding to read the whole entity.
		final Parcel p = h.writeToParcel(Parcel.obtain());
		p.setDataPosition(0);
		assertEquals(Holder.class.getName(), p.readString());
		p.setDataPosition(0);
		final Holder r = (Holder) new Holder().readFromParcel(p);
		// name and none stay null, lists keeps its null first element, and the @ViewField field
		// shown is not parcelled, so it reads back as 0.
		assertEquals("3 null [8589934592] Home null 2 null Home 0", r.count + " " + r.name + " " + Arrays.toString(r.stamps) + " "
				+ r.list.name + " " + r.none + " " + r.lists.length + " " + r.lists[0] + " " + r.lists[1].name + " " + r.shown);
		try
		{
			// The first entity-array field, lists, has no SQLite column type, so building a column
			// definition for it throws.
			SqlBuilder.appendColumnDef(null, DbEntity.metadataFor(Holder.class).entityArrayFields[0]);
			fail();
		}
		catch (final RuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("Unsupported sqlite data type"));
		}

		final RawTaskList target = new RawTaskList();
		target._id = 12;
		// copyTo keeps the target's own _id of 12 and copies only the data fields.
		h.list.copyTo(target);
		assertEquals("12 Home", target._id + " " + target.name);
		try
		{
			// Copying into an entity of another class is refused with a RuntimeException.
			h.list.copyTo(new RawTask());
			fail();
		}
		catch (final RuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("Can't do copyTo()"));
		}
	}
}

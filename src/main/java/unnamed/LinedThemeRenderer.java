/*
 * Builds the home-screen widget views for a task list, with colored separator lines, a colored
 * border and header buttons. createViews takes one of two paths: on Honeycomb or later with
 * scrollableICS above zero it wires the list to MooglyRemoteViewService through a remote adapter,
 * and otherwise it builds every row inline from the passed list. createIntent instead builds a
 * start intent for an external scrollable-widget host; buildBoundViews supplies that host's item
 * template, and getCellText computes the derived column values the template binds by TaskColumn
 * ordinal. buildItemViews builds one adapter row whose fill-in intents merge into the template set
 * by createViews. The same four color descriptors are exposed as settings and used as keys into
 * WidgetSettings.getIntProperty.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataProvider;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.datasource.TaskColumn;
import fennevio.apps.moogly.datasource.objects.RawTask;
import fennevio.apps.moogly.svc.MooglyRemoteViewService;
import fennevio.apps.moogly.svc.MooglyService;
import fennevio.apps.moogly.widgets.SettingDescriptor;
import fennevio.apps.moogly.widgets.Updater;
import fennevio.apps.moogly.widgets.WidgetRenderer;
import fennevio.apps.moogly.widgets.WidgetSettings;

import java.util.ArrayList;

import mobi.intuitit.android.widget.BoundRemoteViews;
import mobi.intuitit.android.widget.SimpleRemoteViews;

import tiny.lib.misc.ExFactory;
import tiny.lib.misc.utils.StringUtils;

/**
 * Widget renderer drawing the task list with colored separator lines and border.
 */
public final class LinedThemeRenderer implements WidgetRenderer
{
   /**
    * Set once in the constructor; used for the package name of every RemoteViews and for the
    * PendingIntents in buildBoundViews.
    */
   final Context context;

   /**
    * The same four descriptor objects are returned by getSettingDescriptors and passed as keys to
    * settings.getIntProperty, so values read during rendering belong to the settings this renderer
    * exposes.
    */
   final SettingDescriptor doneTextColor;
   final SettingDescriptor verticalLineColor;
   final SettingDescriptor horizontalLineColor;
   final SettingDescriptor borderColor;


   public LinedThemeRenderer()
   {
      // The Resources below come from a second ExFactory.getContext call rather than from this
      // field.
      context = ExFactory.getContext();

      final Resources res = ExFactory.getContext ().getResources ();

      // The done-text default is a literal ARGB int; the other three defaults are read from color
      // resources.
      doneTextColor = new ColorSetting ("doneTextColor",
                                                      R.string.done_text_color_title,
                                                      R.string.done_text_color_summary,
                                                      0xff444444 );

      verticalLineColor = new ColorSetting ("verticalLineColor",
                                                   R.string.vertical_line_color_title,
                                                   R.string.vertical_line_color_summary,
                                                   res.getColor (R.color.vertical_line) );

      horizontalLineColor = new ColorSetting ("horizontalLineColor",
                                                     R.string.horizontal_line_color_title,
                                                     R.string.horizontal_line_color_summary,
                                                     res.getColor (R.color.horizontal_line) );

      borderColor = new ColorSetting ( "borderColor",
                                             R.string.border_color_title,
                                             R.string.border_color_summary,
                                             res.getColor (R.color.border) );
   }


   /**
    * Returns a new 10x10 bitmap filled with one color; nothing is cached, so each call allocates a
    * fresh bitmap, one per background, border or line set per render.
    */
   private static Bitmap createColorBitmap (final int color)
   {
      final Bitmap b = Bitmap.createBitmap (10, 10, Bitmap.Config.ARGB_8888);
      final Canvas cv = new Canvas (b);
      cv.drawColor (color);
      return b;
   }


   /**
    * Bundles the settings with both line bitmaps so that buildBoundViews and fillItemViews receive
    * colors and settings through one object.
    */
   private CellBitmaps buildCellBitmaps (final WidgetSettings settings)
   {
      final CellBitmaps result = new CellBitmaps();
      result.settings = settings;

      // The horizontal line color is kept in horizontalLineBitmap and the vertical line color in
      // verticalLineBitmap. Both are drawn as line images, not as the widget background.
      result.horizontalLineBitmap = createColorBitmap (settings.getIntProperty(horizontalLineColor));
      result.verticalLineBitmap = createColorBitmap (settings.getIntProperty(verticalLineColor));

      return result;
   }


   /**
    * Builds the host intent only for API value 2 and, only in that case, sets
    * settings.scrollInitialized as a side effect; a scrollableApi of 0 becomes 1 and yields null,
    * 2 yields the intent, 3 yields null.
    */
   @Override
   public final Intent createIntent (final WidgetSettings settings, final int scrollableApi)
   {
      Intent intent = null;

      // The cell bitmaps are built before the API check, so they are created even on calls that
      // return null.
      final CellBitmaps cells = buildCellBitmaps (settings);

      int api = scrollableApi;
      // A scrollableApi value of zero or less is treated as 1. Only exactly 2 builds an intent; every
      // other value returns null.
      if (api <= 0)
         api = 1;

      if (api == 2)
      {
         intent = new Intent ("mobi.intuitit.android.hpp.ACTION_SCROLL_WIDGET_START");
         intent.putExtra( "appWidgetId", settings.widgetId);
         intent.putExtra( "mobi.intuitit.android.hpp.EXTRA_DATA_PROVIDER_ALLOW_REQUERY", true);

         // The host fills the view with id list; the item layout passed below refers to cursor
         // columns by TaskColumn ordinals, which getCellText also uses as cursor indexes.
         intent.putExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", R.id.list);

         // Each widget id gets its own data URI, so the host queries rows for that widget only.
         final Uri uri = DataProvider.getWidgetUri (settings.widgetId);
         TinyLog.logDebug ("putDataProvider: %s", uri);

         intent.putExtra("mobi.intuitit.android.hpp.EXTRA_DATA_URI", uri.toString ());
         intent.putExtra("mobi.intuitit.android.hpp.EXTRA_PROJECTION", DataProvider.projection);
         // The casts select the String and String[] overloads of putExtra; an uncast null argument
         // would not compile as ambiguous, and the extras end up present with null values.
         intent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION", (String)null);
         intent.putExtra("mobi.intuitit.android.hpp.EXTRA_SELECTION_ARGUMENTS", (String[])null);
         intent.putExtra("mobi.intuitit.android.hpp.EXTRA_SORT_ORDER", (String)null);

         intent.putExtra ("mobi.intuitit.android.hpp.EXTRA_LISTVIEW_REMOTEVIEWS", new SimpleRemoteViews ( R.layout.scroll_list ) );
         intent.putExtra ("mobi.intuitit.android.hpp.EXTRA_ITEM_LAYOUT_REMOTEVIEWS", buildBoundViews (cells));

         settings.scrollInitialized = true;
      }

      return intent;
   }


   /**
    * Both branches set the background, the four click targets, the border and the button images
    * the same way; only the static branch uses the list argument, while the collection branch gets
    * its rows from the service.
    */
   @Override
   public final RemoteViews createViews (final WidgetSettings settings, final ArrayList list, final boolean lightsOut)
   {
      RemoteViews views;

      if (WidgetUtils.isHoneycombOrLater() && settings.scrollableICS > 0)
      {
         final Intent intent = new Intent (context, MooglyRemoteViewService.class);
         // The widget id is put into the data URI because Intent equality ignores extras; without
         // it, adapter intents for different widgets would compare equal.
         intent.setData( Uri.parse(Integer.toString(settings.widgetId) ));
         intent.putExtra ("extra_widget_id", settings.widgetId);

         views = new RemoteViews (context.getPackageName(), R.layout.widget_list);

         // An empty background URI falls back to a solid bitmap of backgroundColor; otherwise the
         // image is loaded from the URI.
         if (StringUtils.isEmpty (settings.backgroundUri))
            views.setImageViewBitmap (R.id.background, createColorBitmap (settings.backgroundColor));
         else
            views.setImageViewUri (R.id.background, Uri.parse (settings.backgroundUri));

         views.setOnClickPendingIntent ( R.id.btn_new, MooglyService.createPendingIntent ( "MooglyService.ACTION_NEW_ITEM", settings.widgetId) );
         views.setOnClickPendingIntent ( R.id.btn_delete, MooglyService.createPendingIntent ( "MooglyService.ACTION_DELETE_ITEMS", settings.widgetId) );
         views.setOnClickPendingIntent ( R.id.btn_settings, MooglyService.createPendingIntent ( "MooglyService.ACTION_CONFIGURE_WIDGET", settings.widgetId) );
         views.setOnClickPendingIntent ( R.id.header, MooglyService.createPendingIntent ( "MooglyService.VIEW_CLICKED", settings.widgetId) );

         // One border bitmap is shared by all four edges.
         final Bitmap borderBitmap = createColorBitmap (settings.getIntProperty (borderColor));
         views.setImageViewBitmap ( R.id.border_top, borderBitmap);
         views.setImageViewBitmap ( R.id.border_bottom, borderBitmap);
         views.setImageViewBitmap ( R.id.border_left, borderBitmap);
         views.setImageViewBitmap ( R.id.border_right, borderBitmap);

         // Ice Cream Sandwich and later use the two-argument setRemoteAdapter; Honeycomb versions
         // before it need the overload that also takes the widget id.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            views.setRemoteAdapter ( R.id.list, intent);
         else
            views.setRemoteAdapter ( settings.widgetId, R.id.list, intent);

         // This template carries no item id; buildItemViews adds item and widget ids per row
         // through fill-in intents that merge into it.
         final PendingIntent pendingIntent = MooglyService.createPendingIntent ( "MooglyService.ACTION_ITEM_CLICKED");
         views.setPendingIntentTemplate ( R.id.list, pendingIntent);

         // The lights-out image is used only when the caller asks for lights out and the widget is in
         // lights-out mode.
         if(lightsOut && settings.lightsOutMode)
         {
            TinyLog.logDebug("LIGHTS_OUT");

            // The lights-out drawable is decoded separately for each of the three buttons.
            views.setImageViewBitmap ( R.id.btn_new, BitmapFactory.decodeResource(ExFactory.getResources(), R.drawable.btn_lights_out));
            views.setImageViewBitmap ( R.id.btn_delete, BitmapFactory.decodeResource(ExFactory.getResources(), R.drawable.btn_lights_out));
            views.setImageViewBitmap ( R.id.btn_settings, BitmapFactory.decodeResource(ExFactory.getResources(), R.drawable.btn_lights_out));
         }
         else
         {
            TinyLog.logDebug("LIGHTS_IN");

            // Index 0 gives opaque, 1 semi-transparent and 2 clear button images; any other value
            // sets no image, so the layout's own drawables remain.
            switch (settings.btnTransparencyIdx)
            {
               case 0:
                  views.setImageViewResource ( R.id.btn_new, R.drawable.btn_new_opaque);
                  views.setImageViewResource ( R.id.btn_delete, R.drawable.btn_delete_opaque);
                  views.setImageViewResource ( R.id.btn_settings, R.drawable.btn_settings_opaque);
                  break;
               case 1:
                  views.setImageViewResource ( R.id.btn_new, R.drawable.btn_new_semi);
                  views.setImageViewResource ( R.id.btn_delete, R.drawable.btn_delete_semi);
                  views.setImageViewResource ( R.id.btn_settings, R.drawable.btn_settings_semi);
                  break;
               case 2:
                  views.setImageViewResource ( R.id.btn_new, R.drawable.btn_new_clear);
                  views.setImageViewResource ( R.id.btn_delete, R.drawable.btn_delete_clear);
                  views.setImageViewResource ( R.id.btn_settings, R.drawable.btn_settings_clear);
                  break;
            }
         }
      }
      else
      {
         // Pre-Honeycomb devices, or a scrollableICS of 0 or less, use the static layout with rows
         // built here.
         views = new RemoteViews (context.getPackageName(), R.layout.widget_static);

         if (StringUtils.isEmpty (settings.backgroundUri))
            views.setImageViewBitmap (R.id.background, createColorBitmap (settings.backgroundColor));
         else
            views.setImageViewUri (R.id.background, Uri.parse (settings.backgroundUri));

         views.setOnClickPendingIntent ( R.id.btn_new, MooglyService.createPendingIntent ( "MooglyService.ACTION_NEW_ITEM", settings.widgetId) );
         views.setOnClickPendingIntent ( R.id.btn_delete, MooglyService.createPendingIntent ( "MooglyService.ACTION_DELETE_ITEMS", settings.widgetId) );
         views.setOnClickPendingIntent ( R.id.btn_settings, MooglyService.createPendingIntent ( "MooglyService.ACTION_CONFIGURE_WIDGET", settings.widgetId) );
         views.setOnClickPendingIntent ( R.id.header, MooglyService.createPendingIntent ( "MooglyService.VIEW_CLICKED", settings.widgetId) );

         final Bitmap borderBitmap = createColorBitmap (settings.getIntProperty (borderColor));
         views.setImageViewBitmap ( R.id.border_top, borderBitmap);
         views.setImageViewBitmap ( R.id.border_bottom, borderBitmap);
         views.setImageViewBitmap ( R.id.border_left, borderBitmap);
         views.setImageViewBitmap ( R.id.border_right, borderBitmap);

         // Built only in this branch; the collection branch never needs row bitmaps because rows
         // come from the adapter.
         final CellBitmaps cells = buildCellBitmaps (settings);

         // The list container is cleared first so the rows added below replace any it already
         // holds.
         views.removeAllViews ( R.id.list);
         // Rows are added only when scrollable is 0; for any other value the list stays empty.
         if (settings.scrollable == 0)
         {
            // count also sets the padding: with linesPerPage 8 and 5 tasks, 3 empty rows follow;
            // with 10 tasks the difference is negative, so no padding is added and all 10 rows
            // remain.
            final int count = list.size ();

            for (int i = 0; i < count; ++i)
            {
               // The raw list is cast per element, so every element must be a RawTask; fillIn
               // false makes fillItemViews attach a direct pending intent to each row.
               RemoteViews row = createRowLayout (false);
               row = fillItemViews (row, (RawTask) list.get (i), cells, false);
               views.addView ( R.id.list, row);
            }

            // pad the list with empty rows up to the page size
            for (int i = 0; i < settings.linesPerPage - count; ++i)
            {
               RemoteViews row = createRowLayout (true);
               // A null task gets only indent, separators, the horizontal line and text size, with
               // no title or click handling.
               row = fillItemViews (row, null, cells, false);
               views.addView ( R.id.list, row);
            }
         }

         // Same lights-out and transparency handling as the collection branch.
         if(lightsOut && settings.lightsOutMode)
         {
            TinyLog.logDebug("LIGHTS_OUT");

            views.setImageViewBitmap ( R.id.btn_new, BitmapFactory.decodeResource(ExFactory.getResources(), R.drawable.btn_lights_out));
            views.setImageViewBitmap ( R.id.btn_delete, BitmapFactory.decodeResource(ExFactory.getResources(), R.drawable.btn_lights_out));
            views.setImageViewBitmap ( R.id.btn_settings, BitmapFactory.decodeResource(ExFactory.getResources(), R.drawable.btn_lights_out));
         }
         else
         {
            TinyLog.logDebug("LIGHTS_IN");

            switch (settings.btnTransparencyIdx)
            {
               case 0:
                  views.setImageViewResource ( R.id.btn_new, R.drawable.btn_new_opaque);
                  views.setImageViewResource ( R.id.btn_delete, R.drawable.btn_delete_opaque);
                  views.setImageViewResource ( R.id.btn_settings, R.drawable.btn_settings_opaque);
                  break;
               case 1:
                  views.setImageViewResource ( R.id.btn_new, R.drawable.btn_new_semi);
                  views.setImageViewResource ( R.id.btn_delete, R.drawable.btn_delete_semi);
                  views.setImageViewResource ( R.id.btn_settings, R.drawable.btn_settings_semi);
                  break;
               case 2:
                  views.setImageViewResource ( R.id.btn_new, R.drawable.btn_new_clear);
                  views.setImageViewResource ( R.id.btn_delete, R.drawable.btn_delete_clear);
                  views.setImageViewResource ( R.id.btn_settings, R.drawable.btn_settings_clear);
                  break;
            }
         }
      }

      return views;
   }


   /**
    * Empty padding rows use item_empty; real tasks use item.
    */
   private RemoteViews createRowLayout (final boolean emptyRow)
   {
      return emptyRow
            ? new RemoteViews (context.getPackageName(), R.layout.item_empty)
            : new RemoteViews (context.getPackageName(), R.layout.item);
   }


   /**
    * Re-queries the widget's list ordered by prio descending, then _id, and renders the entry at
    * position; the click extras use task._id, not the id of that entry. A position beyond the
    * query result throws IndexOutOfBoundsException.
    */
   public final RemoteViews buildItemViews (final WidgetSettings settings, final RawTask task, final int position)
   {
      final ArrayList<RawTask> list = new ArrayList<RawTask>();
      DataSourceHolder.getDataSource().countTasks (settings.listId, "prio DESC, _id", list);

      RemoteViews views = createRowLayout (false);

      final CellBitmaps cells = buildCellBitmaps (settings);
      // The return value is unused because fillItemViews changes views in place; fillIn true
      // suppresses per-row pending intents, which this row replaces with fill-in intents.
      fillItemViews (views, list.get (position), cells, true);

      final Bundle extras = new Bundle();
      extras.putInt ("extra_item_id", task._id);
      extras.putInt ("extra_widget_id", settings.widgetId);

      final Intent clickIntent = new Intent ();
      clickIntent.putExtras (extras);

      // Both the root and the click area carry the same fill-in intent, merged into the list's
      // template intent.
      views.setOnClickFillInIntent ( R.id.item_root, clickIntent);
      views.setOnClickFillInIntent ( R.id.item_click_area, clickIntent);

      // The done tick sits on the right in RTL layouts and on the left otherwise.
      final int id = settings.rtl ? R.id.done_right : R.id.done_left;

      final Intent doneIntent = new Intent ();
      // Intent.putExtras copies the bundle's entries, so adding the flag now affects only
      // doneIntent; clickIntent keeps just item and widget ids.
      extras.putBoolean ("extra_done_pressed", true);
      doneIntent.putExtras (extras);
      views.setOnClickFillInIntent ( id, doneIntent);

      return views;
   }


   /**
    * Creates the host's item template: static values such as lines, sizes and spaces are set
    * directly, while text color, paint flags, title and tick image are bound to cursor columns
    * whose values getCellText computes.
    */
   private BoundRemoteViews buildBoundViews (final CellBitmaps cells)
   {
      BoundRemoteViews views = new BoundRemoteViews ( R.layout.item );

      int trailingIndentId = R.id.indent_right;
      int leadingIndentId = R.id.indent_left;
      int id_done = R.id.done_left;
      int separator1Id = R.id.separator_ltr_1;
      int separator2Id = R.id.separator_ltr_2;
      int id_spaces = R.id.spaces_left;

      final WidgetSettings settings = cells.settings;

      // RTL swaps every side-specific view id, so the rest of the method stays side-neutral.
      if (settings.rtl)
      {
         trailingIndentId = R.id.indent_left;
         leadingIndentId = R.id.indent_right;
         id_done = R.id.done_right;
         separator1Id = R.id.separator_rtl_1;
         separator2Id = R.id.separator_rtl_2;
         id_spaces = R.id.spaces_right;
      }

      // The trailing indent is always hidden; the leading one is hidden only when there is no done
      // tick and removeIndent is set, and otherwise the separators show the vertical line color.
      views.hideView (trailingIndentId);

      if (!settings.showDoneTick && settings.removeIndent)
         views.hideView (leadingIndentId);
      else
      {
         views.setImageViewBitmap (separator1Id, cells.verticalLineBitmap);
         views.setImageViewBitmap (separator2Id, cells.verticalLineBitmap);
      }

      views.setImageViewBitmap (R.id.horizontal_line, cells.horizontalLineBitmap);
      views.setFloat (R.id.item_title, "setTextSize", settings.textSize);
      views.setFloat (id_spaces, "setTextSize", settings.textSize);

      // Bound ints are applied from the column at that ordinal, which getCellText delivers as a
      // decimal string.
      views.setBoundInt (R.id.item_title, "setTextColor", TaskColumn.textColor.ordinal ());
      views.setBoundInt (R.id.item_title, "setPaintFlags", TaskColumn.textPaintFlags.ordinal ());
      views.setBoundString (R.id.item_title, "setText", TaskColumn.finalTitle.ordinal ());

      // Spaces replace the removed indent; with addSpaces 3 the spaces view shows three blanks,
      // and with 0 it is left unset.
      if (!settings.showDoneTick && settings.removeIndent)
         if (settings.addSpaces > 0)
         {
            final StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            while (i < settings.addSpaces)
            {
               stringBuilder.append (' ');
               ++i;
            }

            views.setTextViewText (id_spaces, stringBuilder.toString ());
         }

      final int itemId = TaskColumn.id.ordinal ();

      // The command intent is built with -1 placeholders and its item id extra removed, so the
      // host can fill extra_item_id per row from the id column.
      Intent clickIntent = MooglyService.createCommandIntent ("MooglyService.ACTION_ITEM_CLICKED", settings.widgetId, -1, -1);
      clickIntent.removeExtra ("extra_item_id");

      // Request code and flags are both 0; the click and done pending intents stay distinct
      // because their actions differ.
      PendingIntent clickPendingIntent = PendingIntent.getService (context, 0, clickIntent, 0);
      views.setBoundOnClickIntent ( R.id.item_click_area, clickPendingIntent, "extra_item_id", itemId);

      if (settings.showDoneTick)
      {
         // The tick image comes from the doneCheckResId column, which getCellText computes as the
         // check_on or check_off resource id.
         views.setBoundInt (id_done, "setImageResource", TaskColumn.doneCheckResId.ordinal () );

         clickIntent = MooglyService.createCommandIntent ("MooglyService.ACTION_ITEM_DONE_CLICKED", settings.widgetId, -1, -1);
         clickIntent.removeExtra ("extra_item_id");

         clickPendingIntent = PendingIntent.getService (context, 0, clickIntent, 0);
         views.setBoundOnClickIntent (id_done, clickPendingIntent, "extra_item_id", itemId);
      }

      return views;
   }


   /**
    * Computes the four derived columns; for any other index it returns null. For a done row,
    * doneCheckResId gives check_on and textPaintFlags gives subpixel, anti-alias and
    * strike-through flags; for an open row the flags omit strike-through.
    */
   @Override
   public final String getCellText (final Cursor c, final int index, final WidgetSettings settings)
   {
      String cellText = null;

      if (index == TaskColumn.doneCheckResId.ordinal ())
      {
         final boolean isDone = c.getInt (TaskColumn.isDone.ordinal ()) == 0 ? false : true;
         cellText = Integer.toString (isDone ? R.drawable.check_on : R.drawable.check_off);
      }
      else
      if (index == TaskColumn.textColor.ordinal ())
      {
         // Done rows use the done-text color; open rows use the priority color for every priority,
         // Normal included.
         final boolean isDone = (c.getInt (TaskColumn.isDone.ordinal ()) == 0) ? false : true;
         cellText = Integer.toString (isDone
                                              ? settings.getIntProperty (doneTextColor)
                                              : settings.getTextColorForPriority (Priority.fromValue (c.getInt (TaskColumn.prio.ordinal ()))));
      }
      else
      if (index == TaskColumn.finalTitle.ordinal ())
      {
         // The title column must be non-null, since StringBuilder rejects a null String with a
         // NullPointerException.
         final String title = c.getString (TaskColumn.title.ordinal ());
         final StringBuilder titleBuilder = new StringBuilder (title);

         // The asterisk marks tasks with a non-empty comment; addAsterisk off never adds it.
         if (settings.addAsterisk && !StringUtils.isEmpty (c.getString (TaskColumn.comment.ordinal ())))
            titleBuilder.append (" *");

         cellText = titleBuilder.toString ();
      }
      else
      if (index == TaskColumn.textPaintFlags.ordinal ())
      {
         int flags = Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;

         final boolean isDone = c.getInt (TaskColumn.isDone.ordinal ()) == 0 ? false : true;
         if (isDone)
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;

         cellText = Integer.toString (flags);
      }

      return cellText;
   }


   /**
    * Fills the row in place and returns the same object; fillIn true leaves out all pending
    * intents so that fill-in intents can be used instead, and a null task leaves the row without
    * text.
    */
   private RemoteViews fillItemViews (RemoteViews views, final RawTask task, final CellBitmaps cells, final boolean fillIn)
   {
      int trailingIndentId = R.id.indent_right;
      int leadingIndentId = R.id.indent_left;
      int id_done = R.id.done_left;
      int separator1Id = R.id.separator_ltr_1;
      int separator2Id = R.id.separator_ltr_2;
      int id_spaces = R.id.spaces_left;

      final WidgetSettings settings = cells.settings;

      if (settings.rtl)
      {
         trailingIndentId = R.id.indent_left;
         leadingIndentId = R.id.indent_right;
         id_done = R.id.done_right;
         separator1Id = R.id.separator_rtl_1;
         separator2Id = R.id.separator_rtl_2;
         id_spaces = R.id.spaces_right;
      }

      views.setViewVisibility (trailingIndentId, View.GONE);

      // spaces stays 0 unless the indent is removed, so the padding text is written only in that
      // case.
      int spaces = 0;
      if (!settings.showDoneTick && settings.removeIndent)
      {
         views.setViewVisibility (leadingIndentId, View.GONE);
         spaces = settings.addSpaces;
      }
      else
      {
         views.setImageViewBitmap (separator1Id, cells.verticalLineBitmap);
         views.setImageViewBitmap (separator2Id, cells.verticalLineBitmap);
      }

      views.setImageViewBitmap (R.id.horizontal_line, cells.horizontalLineBitmap);
      views.setFloat (R.id.item_title, "setTextSize", settings.textSize);

      if (task != null)
      {
         views.setFloat (id_spaces, "setTextSize", settings.textSize);
         // The base text color is settings.textColor; only a done task or a non-Normal priority
         // overrides it below.
         views.setTextColor (R.id.item_title, settings.textColor);

         final SpannableStringBuilder titleBuilder = new SpannableStringBuilder (task.title);

         if (settings.addAsterisk && !StringUtils.isEmpty (task.comment))
            titleBuilder.append (" *");

         if (task.isDone)
         {
            // The strikethrough covers the whole title, including an appended asterisk.
            titleBuilder.setSpan (new StrikethroughSpan (), 0, titleBuilder.length (), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            views.setTextColor (R.id.item_title, settings.getIntProperty (doneTextColor));
         }
         else
         if (task.prio != Priority.Normal.getValue ())
            views.setTextColor (R.id.item_title, settings.getTextColorForPriority (Priority.fromValue (task.prio)));

         views.setTextViewText (R.id.item_title, titleBuilder);

         // With addSpaces 2 the spaces view receives two blanks; it is never cleared when spaces
         // is 0.
         if (spaces > 0)
         {
            int i = spaces;
            final StringBuilder stringBuilder = new StringBuilder ();
            while (i > 0)
            {
               stringBuilder.append (' ');
               --i;
            }

            views.setTextViewText (id_spaces, stringBuilder);
         }

         // Static rows carry the task id inside their own pending intents, since they have no
         // template to fill in.
         if (!fillIn)
            views.setOnClickPendingIntent ( R.id.item_click_area,
                  MooglyService.createPendingIntent ("MooglyService.ACTION_ITEM_CLICKED", settings.widgetId, task._id) );

         if (settings.showDoneTick)
         {
            // The tick view is updated only when showDoneTick is set; otherwise it is left as the
            // layout defines it.
            views.setImageViewResource ( id_done, task.isDone ? R.drawable.check_on : R.drawable.check_off);

            if (!fillIn)
               views.setOnClickPendingIntent ( id_done,
                     MooglyService.createPendingIntent ("MooglyService.ACTION_ITEM_DONE_CLICKED", settings.widgetId, task._id) );
         }
      }

      return views;
   }


   @Override
   public final SettingDescriptor[] getSettingDescriptors ()
   {
      // A new array on each call, holding the same four descriptor objects.
      return new SettingDescriptor[] { doneTextColor, verticalLineColor, horizontalLineColor, borderColor };
   }


   @Override
   public final Updater[] getUpdaters ()
   {
      // Each call creates new instances of the nine themes.
      return new Updater[]
      {
         new DefaultTheme (),
         new CanaryYellowTheme (),
         new RestrainedTheme (),
         new YellowPaperTheme (),
         new PurpleHazeTheme (),
         new MinimalLightTheme (),
         new MinimalDarkTheme (),
         new TranslucentLightTheme (),
         new TransparentDarkTheme()
      };
   }
}

/*
 * Builds a group of meta preference rows inside a Robolectric activity and checks the title,
 * summary and value that each row shows. It then drives each row's dialog with clicks, touches and
 * the positive button, and checks the value the row commits. Every helper that acts on a dialog
 * idles the main looper afterwards, so posted work runs before the assertions read the views.
 */
package tiny.lib.ui.preference.meta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import fennevio.apps.moogly.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import tiny.lib.ui.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MetaPreferenceTest
{
	private static AttributeSetBuilder attrs(final String title, final String summary)
	{
		// Returns the builder rather than a built set, so callers can add entries, min, max or a
		// default before calling build().
		return Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, title).addAttribute(android.R.attr.summary, summary);
	}

	private static String text(final View view)
	{
		return ((TextView) view).getText().toString();
	}

	/** The value the row shows beside its title. */
	private static String value(final View row)
	{
		// Assumes the widget frame's first child is a TextView holding the value text.
		return text(((ViewGroup) row.findViewById(ViewIds.widgetFrame)).getChildAt(0));
	}

	/** Taps the row and returns the content of the dialog it opens. */
	private static ViewGroup tap(final MetaDialogPreference row)
	{
		row.performClick();
		// Idling lets the dialog that the click posts actually show before isShowing() is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.dialog.isShowing());
		// The dialog's custom view sits as the first child of the android.R.id.custom container,
		// and that view is what callers inspect.
		return (ViewGroup) ((ViewGroup) row.dialog.findViewById(android.R.id.custom)).getChildAt(0);
	}

	private static void ok(final MetaDialogPreference row)
	{
		// The positive button commits the dialog's value to the row, and the idle lets the
		// dismissal finish before asserting.
		row.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(row.dialog.isShowing());
	}

	private static void touch(final View view, final float x)
	{
		final long t = SystemClock.uptimeMillis();
		// A down and an up at the same moment and the same x, at half the view's height, make one
		// tap at x.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
	}

	@Test
	public void rowsInGroupShowTitleSummaryValueAndCommitFromTheirDialogs()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final MetaPreferenceGroup group = new MetaPreferenceGroup(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.title, "Alarm").build());
		final MetaPreference plain = new MetaPreference(activity, attrs("Name", "Shown on top").build());
		final MetaTimePickerPreference time = new MetaTimePickerPreference(activity, attrs("Delay", "Before it rings").build());
		final MetaListPreference list = new MetaListPreference(activity, attrs("Buttons", "How they look")
				.addAttribute(android.R.attr.entries, "@array/buttons_transparency_entries")
				.addAttribute(android.R.attr.entryValues, "@array/buttons_transparency_values")
				.addAttribute(android.R.attr.defaultValue, "0").build());
		final MetaSliderPreference slider = new MetaSliderPreference(activity, attrs("Volume", "Loudness")
				.addAttribute(android.R.attr.min, "5").addAttribute(android.R.attr.max, "50")
				.addAttribute(android.R.attr.defaultValue, "20").build());
		group.addView(plain);
		group.addView(time);
		group.addView(list);
		group.addView(slider);
		activity.setContentView(group);
		// Idling lets pending layout and posted work finish before any row's views are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The group's first child is its header, which shows the group title "Alarm" ahead of the
		// four added rows.
		assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());
		assertEquals("Alarm", text(group.getChildAt(0)));
		assertEquals("Name", text(plain.findViewById(ViewIds.title)));
		assertEquals("Before it rings", text(time.findViewById(ViewIds.summary)));
		// The default value "0" is shown as the opaque entry's label, not as the raw value.
		assertEquals(activity.getString(R.string.transparency_opaque), value(list));
		assertEquals("20", value(slider));

		plain.performClick();
		final ViewGroup picker = tap(time);
		((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
		((ViewGroup) picker.getChildAt(2)).getChildAt(3).performClick();
		ok(time);
		// The expected value is written as 3600 + 59 to match the two picker taps above.
		assertEquals(3600 + 59, time.getValue());

		tap(list);
		// Clicks position 2 in the dialog's list; after OK the row's value becomes "2" and its
		// shown label becomes the clear entry.
		list.dialog.getListView().performItemClick(null, 2, 2);
		ok(list);
		assertEquals("2", list.getValue());
		assertEquals(activity.getString(R.string.transparency_clear), value(list));

		final ViewGroup content = tap(slider);
		// The dialog content lays out the live value text at index 0, the bar at index 1 and a
		// button at index 2.
		final View bar = content.getChildAt(1), shown = content.getChildAt(0);
		assertEquals("20", text(shown));
		// A tap at the bar's full width drives the value to the max of 50, and the text updates
		// before any commit.
		touch(bar, bar.getWidth());
		assertEquals("50", text(shown));
		// The third child restores the value the dialog opened with, which is 20 here.
		content.getChildAt(2).performClick();
		assertEquals("20", text(shown));
		// A tap at x = 0 gives the min of 5, and after OK the row itself shows "5".
		touch(bar, 0);
		ok(slider);
		assertEquals("5", value(slider));
	}
}

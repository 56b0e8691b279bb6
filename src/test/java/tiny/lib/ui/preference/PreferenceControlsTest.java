/*
 * Drives the custom preference controls as a user would. It taps their rows in a preference
 * screen's list, changes the controls in the dialog that opens, and confirms with OK. Some
 * controls come from the widget configuration screen for widget 5, while the others are added in
 * code to the bare Screen activity. The helpers row, tap and ok idle the main looper after each
 * step, so queued UI work has run before anything is checked. Results are read back from the
 * preference, its shared preferences, the row it shows, the change listener, or the stored widget
 * settings.
 */
package tiny.lib.ui.preference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import fennevio.apps.moogly.PrefKeys;
import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.DataSourceHolder;
import fennevio.apps.moogly.ui.MooglyWidgetConfigurationActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tiny.lib.ui.ViewIds;
import unnamed.ColorSetting;

@RunWith(RobolectricTestRunner.class)
public class PreferenceControlsTest
{
	/** Another app's settings screen, which adds the control in code. */
	public static class Screen extends PreferenceActivity
	{
	}

	private static MooglyWidgetConfigurationActivity configuration()
	{
		return Robolectric.buildActivity(MooglyWidgetConfigurationActivity.class, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup().get();
	}

	/**
	 * The preference must have been built with a Screen as its context. It gets a new empty
	 * preference screen, and its key is set before it is added, so it persists and loads under
	 * that key.
	 */
	private static <P extends Preference> P screenWith(final P pref, final String key)
	{
		final Screen activity = (Screen) pref.getContext();
		activity.setPreferenceScreen(activity.getPreferenceManager().createPreferenceScreen(activity));
		pref.setKey(key);
		activity.getPreferenceScreen().addPreference(pref);
		idle();
		return pref;
	}

	private static Screen screen()
	{
		return Robolectric.buildActivity(Screen.class).setup().get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The preference's row as the screen's list shows it, tapped if asked. */
	private static View row(final Preference pref, final boolean tap)
	{
		// Finds the row by identity among the list adapter's items and builds its view from the
		// adapter. Tapping goes through performItemClick, as a user's tap would. If the preference
		// is not listed, the error carries its key.
		final ListView list = ((PreferenceActivity) pref.getContext()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == pref)
			{
				final View row = list.getAdapter().getView(i, null, list);
				if (tap)
					list.performItemClick(row, i, i);
				idle();
				return row;
			}
		throw new AssertionError(pref.getKey());
	}

	/** Taps the preference's row, as the user does, and returns the dialog it opens. */
	private static AlertDialog tap(final DialogPreference pref)
	{
		row(pref, true);
		assertTrue(pref.getDialog().isShowing());
		return (AlertDialog) pref.getDialog();
	}

	/**
	 * Presses the positive button and then checks that the dialog has closed.
	 */
	private static void ok(final AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * A DOWN and an UP at the same point and time, which a control sees as one tap at (x, y).
	 */
	private static void touch(final View view, final float x, final float y)
	{
		final long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String text(final View parent, final int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(final AlertDialog dialog, final int id)
	{
		return text(dialog.getWindow().getDecorView(), id);
	}

	/**
	 * This only works when the view's background is a ColorDrawable.
	 */
	private static int colorOf(final View view)
	{
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void colourPickerSelectorsAndHexChangePreviewAndOkCommitsThroughListener()
	{
		final MooglyWidgetConfigurationActivity activity = configuration();
		final ColorPickerPreference pref = (ColorPickerPreference) activity.findPreference("borderColor");
		final AlertDialog dialog = tap(pref);
		final View preview = dialog.findViewById(ViewIds.labelPreview);
		final EditText hex = (EditText) dialog.findViewById(ViewIds.labelHex);
		// "#80ff0" has five hex digits, which is no valid colour, so the field turns its text red.
		hex.setText("#80ff0");
		assertEquals(Color.RED, hex.getCurrentTextColor());
		final View square = dialog.findViewById(ViewIds.labelColorValue);
		// a typed colour of another hue has the square's gradient built anew
		final Object gradient = org.robolectric.util.ReflectionHelpers.getField(square, "bitmap");
		assertNotNull(gradient);
		hex.setText("#8000ff00");
		assertNotSame(gradient, org.robolectric.util.ReflectionHelpers.getField(square, "bitmap"));
		hex.setText("#80800000");
		assertEquals(0x80800000, colorOf(preview));
		// Tapping the square's top-right corner gives full saturation and brightness at the
		// current hue and alpha, so 0x80800000 becomes 0x80ff0000.
		touch(square, square.getWidth(), 0);
		assertEquals(0x80ff0000, colorOf(preview));
		final View hue = dialog.findViewById(ViewIds.labelHue);
		// Tapping the middle of the hue bar gives cyan, with alpha still 0x80.
		touch(hue, 10, hue.getHeight() / 2f);
		assertEquals(0x8000ffff, colorOf(preview));
		// Tapping the top of the alpha bar makes the colour opaque, and the hex field follows.
		touch(dialog.findViewById(ViewIds.labelAlpha), 10, 0);
		assertEquals("#ff00ffff", hex.getText().toString());
		assertEquals(0xff00ffff, colorOf(preview));

		ok(dialog);
		assertEquals(0xff00ffff, pref.getColor());
		assertEquals(0xff00ffff, colorOf(row(pref, false).findViewById(ViewIds.labelPreview)));
		// the screen's change listener took it into the widget's settings
		activity.findViewById(R.id.btn_add).performClick();
		assertEquals(0xff00ffff, DataSourceHolder.getDataSource().getWidgetSettings(5)
				.getIntProperty(new ColorSetting("borderColor", 0, 0, 0)));
	}

	@Test
	public void sliderCommitsClampedValueAndResetAndPersistsThem()
	{
		final MooglyWidgetConfigurationActivity activity = configuration();
		final SliderPreference pref = (SliderPreference) activity.findPreference(PrefKeys.AUTO_REMOVE_DAYS);
		final String suffix = activity.getString(R.string.delete_done_tasks_suffix);
		AlertDialog dialog = tap(pref);
		final android.widget.SeekBar seek = (android.widget.SeekBar) dialog.findViewById(ViewIds.labelSeekBar);
		// The bar runs from 0 to 10 and starts at the default of 7.
		assertEquals(10, seek.getMax());
		assertEquals(7, seek.getProgress());
		assertEquals(View.GONE, dialog.findViewById(ViewIds.labelPrefix).getVisibility());
		assertEquals(suffix, text(dialog, ViewIds.labelSuffix));
		// A tap at the bar's left end gives 0, and the edit box follows.
		touch(seek, 0, seek.getHeight() / 2f);
		assertEquals("0", text(dialog, ViewIds.labelValueEdit));
		((EditText) dialog.findViewById(ViewIds.labelValueEdit)).setText("25");
		ok(dialog);
		assertEquals(10, pref.getValue());
		assertEquals(10, activity.getSharedPreferences("moogly", Context.MODE_PRIVATE).getInt(PrefKeys.AUTO_REMOVE_DAYS, -1));
		assertEquals("10" + suffix, text(row(pref, false), ViewIds.labelValue));

		dialog = tap(pref);
		assertEquals("10", text(dialog, ViewIds.labelValueEdit));
		// Reset puts back the default of 7 without closing the dialog.
		dialog.findViewById(ViewIds.labelReset).performClick();
		assertEquals("7", text(dialog, ViewIds.labelValueEdit));
		ok(dialog);
		assertEquals(7, activity.getSharedPreferences("moogly", Context.MODE_PRIVATE).getInt(PrefKeys.AUTO_REMOVE_DAYS, -1));
	}

	@Test
	public void sliderTakesRangePrefixAndSuffixFromItsAttributes()
	{
		final SliderPreference pref = screenWith(new SliderPreference(screen(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.defaultValue, "3").addAttribute(R.attr.minValue, "2").addAttribute(R.attr.maxValue, "4")
				.addAttribute(R.attr.prefix, "every ").addAttribute(R.attr.suffix, " s").build()), "period");
		// The row shows the prefix, the default value of 3 and the suffix.
		assertEquals("every 3 s", text(row(pref, false), ViewIds.labelValue));
		final AlertDialog dialog = tap(pref);
		assertEquals("every ", text(dialog, ViewIds.labelPrefix));
		// The bar's maximum is max minus min, 4 - 2 = 2, so progress 0 stands for the value 2.
		assertEquals(2, ((android.widget.SeekBar) dialog.findViewById(ViewIds.labelSeekBar)).getMax());
	}

	@Test
	public void customDialogsAreFilledByTheScreensBinder()
	{
		final MooglyWidgetConfigurationActivity activity = configuration();
		AlertDialog dialog = tap((DialogPreference) activity.findPreference(activity.getString(R.string.cfg_license)));
		assertTrue(text(dialog, R.id.custom_dialog_text).startsWith("Moogly licence"));
		ok(dialog);
		dialog = tap((DialogPreference) activity.findPreference(activity.getString(R.string.cfg_about)));
		assertTrue(text(dialog, R.id.custom_dialog_text).startsWith("Example Apps " + activity.getString(R.string.app_name)));
	}

	@Test
	public void timePickerCommitsSecondsFromButtonsRepeatAndTypedDigits()
	{
		final TimePickerPreference pref = screenWith(new TimePickerPreference(screen()), "duration");
		final AlertDialog dialog = tap(pref);
		final ViewGroup picker = (ViewGroup) dialog.findViewById(ViewIds.timePicker);
		final ViewGroup hours = (ViewGroup) picker.getChildAt(0), minutes = (ViewGroup) picker.getChildAt(1);
		// Within each column, child 1 raises the value, child 3 lowers it, and child 2 shows it:
		// up, up, down from 0 leaves "01".
		hours.getChildAt(1).performClick();
		hours.getChildAt(1).performClick();
		hours.getChildAt(3).performClick();
		assertEquals("01", ((TextView) hours.getChildAt(2)).getText().toString());
		// holding minus repeats every 100 ms: 0 wraps to 59, then 58, 57
		final View minus = minutes.getChildAt(3);
		minus.setPressed(true);
		minus.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		minus.setPressed(false);
		idle();
		assertEquals("57", ((TextView) minutes.getChildAt(2)).getText().toString());
		((EditText) ((ViewGroup) picker.getChildAt(2)).getChildAt(2)).setText("42");
		ok(dialog);
		// Stored as total seconds: 3600 + 57 * 60 + 42 = 7062.
		assertEquals(3600 + 57 * 60 + 42, pref.getSharedPreferences().getInt("duration", -1));
	}

	@Test
	public void timePickerStartsAtItsXmlDefaultAndHandsThePickedTimeOn()
	{
		final TimePickerPreference pref = new TimePickerPreference(screen(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.defaultValue, "90").build());
		pref.setPersistent(false);
		final Object[] told = new Object[1];
		// The listener keeps the new value and accepts the change, since the value is not null.
		pref.setOnPreferenceChangeListener((p, value) -> (told[0] = value) != null);
		screenWith(pref, "delay");
		AlertDialog dialog = tap(pref);
		ViewGroup minutes = (ViewGroup) ((ViewGroup) dialog.findViewById(ViewIds.timePicker)).getChildAt(1);
		assertEquals("01", ((TextView) minutes.getChildAt(2)).getText().toString());
		minutes.getChildAt(1).performClick();
		ok(dialog);
		// One minute added to 90 seconds gives 150, which is handed to the listener.
		assertEquals(150, told[0]);
		dialog = tap(pref);
		minutes = (ViewGroup) ((ViewGroup) dialog.findViewById(ViewIds.timePicker)).getChildAt(1);
		// Reopening shows the committed 150 seconds as "02" minutes, even though the value is not
		// persisted.
		assertEquals("02", ((TextView) minutes.getChildAt(2)).getText().toString());
	}

	@Test
	public void vibrationPatternCommitsShowsSummaryAndPlays()
	{
		final VibrateType2Preference pref = new VibrateType2Preference(screen());
		pref.setSummary("Vibrate: %s");
		// The value holds, separated by semicolons, a name, an on flag, the pulse in ms, the pause
		// in ms and a repeat count, as the summary below spells out.
		pref.setDefaultValue("Simple;1;50;100;3");
		screenWith(pref, "buzz");
		assertEquals("Vibrate: 50 ms pulse, 100 ms pause, 3 times", pref.getSummary().toString());
		AlertDialog dialog = tap(pref);
		final View enable = dialog.findViewById(ViewIds.enableCheck), pulse = dialog.findViewById(ViewIds.pulseSeek);
		assertEquals("Pulse: 50 ms", text(dialog, ViewIds.pulseLabel));
		// Turning the enable box off disables the sliders, and turning it back on enables them.
		enable.performClick();
		assertFalse(pulse.isEnabled());
		enable.performClick();
		assertTrue(pulse.isEnabled());
		// The left ends of the bars give the minimum pulse of 10 ms and the minimum of 1 repeat.
		touch(pulse, 0, pulse.getHeight() / 2f);
		assertEquals("Pulse: 10 ms", text(dialog, ViewIds.pulseLabel));
		final View repeat = dialog.findViewById(ViewIds.repeatSeek);
		touch(repeat, 0, repeat.getHeight() / 2f);
		assertEquals("Repeat: 1 times", text(dialog, ViewIds.repeatLabel));
		ok(dialog);
		assertEquals("Simple;1;10;100;1", pref.getSharedPreferences().getString("buzz", null));
		assertEquals("Vibrate: 10 ms pulse, 100 ms pause, 1 times", text(row(pref, false), android.R.id.summary));
		// Committing also plays the new pattern: no delay, then one 10 ms pulse.
		assertArrayEquals(new long[] {0, 10}, shadowOf((Vibrator) pref.getContext().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

		dialog = tap(pref);
		// Turning vibration off changes the summary to "Vibration off".
		dialog.findViewById(ViewIds.enableCheck).performClick();
		ok(dialog);
		assertEquals("Vibrate: Vibration off", pref.getSummary().toString());

		// the inline editor plays a dragged pattern when the bar is let go
		final android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		final VibrateTypeSettingsView inline = new VibrateTypeSettingsView(host);
		host.setContentView(inline);
		idle();
		inline.findViewById(ViewIds.enableCheck).performClick();
		final View inlinePulse = inline.findViewById(ViewIds.pulseSeek);
		// Dragging the pulse bar to its right end and letting go plays a 500 ms pulse.
		touch(inlinePulse, inlinePulse.getWidth(), inlinePulse.getHeight() / 2f);
		assertArrayEquals(new long[] {0, 500}, shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void imageRowShowsItsImageWithOverlayWhenDisabled()
	{
		final ImagePreference pref = screenWith(new ImagePreference(screen(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@drawable/hue_thumb").build()), "image");
		View row = row(pref, false);
		assertEquals(R.drawable.hue_thumb, shadowOf(((ImageView) row.findViewById(ViewIds.labelImage)).getDrawable()).getCreatedFromResId());
		// The overlay is hidden while the preference is enabled. Once it is disabled, the rebuilt
		// row shows the overlay and a disabled frame background.
		assertEquals(View.GONE, row.findViewById(ViewIds.labelOverlay).getVisibility());
		pref.setEnabled(false);
		row = row(pref, false);
		assertEquals(View.VISIBLE, row.findViewById(ViewIds.labelOverlay).getVisibility());
		assertEquals(R.drawable.disabled_background, shadowOf(row.findViewById(ViewIds.labelFrame).getBackground()).getCreatedFromResId());
	}
}

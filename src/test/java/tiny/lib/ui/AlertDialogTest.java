/*
 * Checks, for each dialog button, whether tapping it finishes the AlertDialog activity. The
 * subclass's isCancelable() override returns a static flag, so each run can choose whether a click
 * closes the dialog.
 */
package tiny.lib.ui;

import static org.junit.Assert.*;

import fennevio.apps.moogly.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest
{
	public static class Dialog extends AlertDialog
	{
		/**
		 * Static, because Robolectric creates the activity itself, so the flag must be set before
		 * buildActivity.
		 */
		static boolean keepOpen;

		@Override
		protected boolean isCancelable()
		{
			return keepOpen;
		}
	}

	/**
	 * Sets the flag, opens a fresh dialog, clicks the given button, and reports whether the
	 * activity began finishing.
	 */
	private static boolean closesOn(int button, boolean keepOpen)
	{
		Dialog.keepOpen = keepOpen;
		final Dialog dialog = Robolectric.buildActivity(Dialog.class).setup().get();
		assertFalse(dialog.isFinishing());
		dialog.findViewById(button).performClick();
		return dialog.isFinishing();
	}

	@Test
	public void buttonsCloseTheDialogUnlessSubclassKeepsItOpen()
	{
		assertTrue(closesOn(R.id.dialog_button_positive, false));
		assertTrue(closesOn(R.id.dialog_button_neutral, false));
		assertTrue(closesOn(R.id.dialog_button_negative, false));
		assertFalse(closesOn(R.id.dialog_button_positive, true));
	}
}

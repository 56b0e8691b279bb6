/*
 * Runs the custom action bar, menu buttons, sub-menu popup and action screen in Robolectric. An
 * ExActivity whose layout holds an ExActionBar is checked for title and subtitle display.
 * Hand-built MenuBuilder items are bound to ExActionBarButton views, whose action callback records
 * each chosen item in the shared selected list. Two reflection helpers reach the private popup
 * fields, so the popup's window and item views can be checked. A last test checks how
 * ExActionScreen packs its children into rows in portrait and in landscape.
 */
package tiny.lib.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import tiny.lib.misc.app.ExActivity;
import unnamed.MenuBuilder;
import unnamed.SimpleMenuItem;
import unnamed.Titled;

@RunWith(RobolectricTestRunner.class)
public class ActionBarMenuTest
{
	/** A screen whose layout holds an ExActionBar. */
	@Titled(title = "R.layout.help_activity")
	public static class BarActivity extends ExActivity
	{
	}

	@Test
	public void barInLayoutIsInjectedAndShowsTitleAndSubtitle()
	{
		// setup() runs the activity through create, start and resume, after which ExActivity is
		// expected to have set actionBar from the layout.
		final BarActivity activity = Robolectric.buildActivity(BarActivity.class).setup().get();
		final ExActionBar bar = activity.actionBar;
		assertNotNull(bar);
		final TextView title = bar.findViewById(-2);
		// The subtitle is the second child of the title's parent.
		final TextView subtitle = (TextView) ((ViewGroup) title.getParent()).getChildAt(1);
		assertEquals(activity.getTitle().toString(), title.getText().toString());
		activity.setTitle("Groceries");
		assertEquals("Groceries", title.getText().toString());
		assertEquals(View.VISIBLE, title.getVisibility());
		bar.setSubtitle("3 open");
		assertEquals("3 open", subtitle.getText().toString());
		assertEquals(View.VISIBLE, subtitle.getVisibility());
		// An empty subtitle hides its view with GONE instead of showing blank space, and a null
		// title does the same for the title.
		bar.setSubtitle("");
		assertEquals(View.GONE, subtitle.getVisibility());
		bar.setTitle(null);
		assertEquals(View.GONE, title.getVisibility());
	}

	/**
	 * Collects, in order, every item that a button's action callback reports.
	 */
	private final List<MenuItem> selected = new ArrayList<MenuItem>();

	/**
	 * Makes a button for the item, sends its actions into selected, and adds it to the parent. The
	 * cast means the item must be a SimpleMenuItem.
	 */
	private ExActionBarButton button(Activity activity, LinearLayout parent, MenuItem item)
	{
		final ExActionBarButton b = new ExActionBarButton(activity, (SimpleMenuItem) item, AttrIds.attrPopupButtonStyle);
		b.setActionCallback(selected::add);
		parent.addView(b);
		return b;
	}

	@Test
	public void menuButtonsFollowItemsAndOpenSubMenuPopup()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final LinearLayout root = new LinearLayout(activity);
		activity.setContentView(root);
		final MenuBuilder menu = new MenuBuilder(activity, true);
		final SubMenu sort = menu.addSubMenu("Sort");
		sort.add(0, 1, 0, "By name");
		sort.add(0, 2, 1, "By date");
		final MenuItem a = menu.add(1, 3, 2, "A");
		final MenuItem b = menu.add(1, 4, 3, "B");
		final MenuItem c = menu.add(2, 5, 4, "C").setCheckable(true).setChecked(true);
		// Makes group 1 (A and B) checkable with at most one item checked. C is in group 2, so it
		// is not affected.
		menu.setGroupCheckable(1, true, true);
		// The sub-menu counts as one top-level item, so the menu has four: Sort, A, B and C.
		assertEquals(4, menu.size());
		assertTrue(a.isCheckable() && b.isCheckable());
		assertSame(sort.getItem(), menu.getItem(0));
		assertTrue(menu.getItem(0).hasSubMenu());

		final ExActionBarButton sortButton = button(activity, root, menu.getItem(0));
		final ExActionBarButton aButton = button(activity, root, a);
		final ExActionBarButton bButton = button(activity, root, b);
		final ExActionBarButton cButton = button(activity, root, c);
		assertEquals("Sort", sortButton.getText().toString());
		assertTrue(cButton.isChecked());
		final ColorDrawable icon = new ColorDrawable(Color.RED);
		// A button follows changes made to its item after it was created: its title, its icon as
		// the left compound drawable, and its enabled and visible state.
		a.setTitle("Alpha").setIcon(icon).setEnabled(false).setVisible(false);
		assertEquals("Alpha", aButton.getText().toString());
		assertSame(icon, aButton.getCompoundDrawables()[0]);
		assertFalse(aButton.isEnabled());
		assertEquals(View.GONE, aButton.getVisibility());
		a.setEnabled(true).setVisible(true);

		// checking a grouped item unchecks the others of its group only
		aButton.performClick();
		assertTrue(a.isChecked() && aButton.isChecked());
		bButton.performClick();
		assertTrue(b.isChecked());
		assertFalse(a.isChecked() || aButton.isChecked());
		assertTrue(c.isChecked());
		// Only A and B went through the callback, in click order.
		assertEquals(List.of(a, b), selected);
		selected.clear();

		// the sub-menu opens in a popup with one button per sub-item; choosing one closes it
		sortButton.performClick();
		ExMenuPopup popup = shownPopup(sortButton);
		assertTrue(popup.isShowing());
		final ViewGroup items = popupItems(popup);
		assertEquals(2, items.getChildCount());
		assertEquals("By date", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		// Choosing a sub-item reports the sub-menu's own item first, then the chosen sub-item.
		assertEquals(List.of(menu.getItem(0), sort.getItem(1)), selected);

		// it closes by itself after five seconds
		sortButton.performClick();
		assertTrue(popup.isShowing());
		// At 4900 ms the popup is still open, and after a further 200 ms, 5100 in all, it has
		// closed. The cut-off therefore lies between the two.
		ShadowLooper.idleMainLooper(4900, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(popup.isShowing());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(popup.isShowing());

		// showing it again replaces the window, and on Back it closes
		sortButton.performClick();
		// The root view of the first window, kept to show that a second show() detaches it.
		final View first = popupItems(popup).getRootView();
		popup.show(sortButton);
		ShadowLooper.idleMainLooper();
		assertTrue(popup.isShowing());
		assertFalse(first.isAttachedToWindow());
		final View window = popupItems(popup).getRootView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
	}

	/**
	 * Reads the button's private shownPopup field, which holds the popup it opened. Any reflection
	 * failure becomes a test failure.
	 */
	private static ExMenuPopup shownPopup(ExActionBarButton b)
	{
		try {
			final java.lang.reflect.Field f = ExActionBarButton.class.getDeclaredField("shownPopup");
			f.setAccessible(true);
			return (ExMenuPopup) f.get(b);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the first child of the private popup window's content view, which holds one view per
	 * sub-item.
	 */
	private static ViewGroup popupItems(ExMenuPopup p)
	{
		try {
			final java.lang.reflect.Field f = ExMenuPopup.class.getDeclaredField("popup");
			f.setAccessible(true);
			return (ViewGroup) ((ViewGroup) ((ExPopupWindow) f.get(p)).getContentView()).getChildAt(0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void actionScreenPutsChildrenInRowsOfTwoOrThree()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final ExActionScreen screen = new ExActionScreen(activity);
		for (int i = 0; i < 5; i++)
			screen.addView(new TextView(activity));
		// Five children in portrait are packed two per row: 2, 2 and 1, giving three rows.
		assertEquals(3, screen.getChildCount());
		assertEquals(2, ((ExActionScreenRow) screen.getChildAt(0)).getViews().size());
		assertEquals(1, ((ExActionScreenRow) screen.getChildAt(2)).getViews().size());

		// Switching to landscape and sending the new configuration repacks the rows three per row:
		// 3 and 2.
		RuntimeEnvironment.setQualifiers("+land");
		screen.dispatchConfigurationChanged(activity.getResources().getConfiguration());
		assertEquals(2, screen.getChildCount());
		assertEquals(3, ((ExActionScreenRow) screen.getChildAt(0)).getViews().size());
		assertEquals(2, ((ExActionScreenRow) screen.getChildAt(1)).getViews().size());
	}
}

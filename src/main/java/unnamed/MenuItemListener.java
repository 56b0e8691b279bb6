/*
 * Callback contract notified with the menu item that was selected.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemListener {
	void onMenuItemSelected(final MenuItem item);
}

/*
 * Operations that set a menu item's checked, visible, title, icon and enabled state, plus a reset.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface MenuItemActions {
	void setChecked(boolean checked);
	void setVisible(boolean visible);
	void setTitle(String title);
	void setIcon(Drawable drawable);
	void setEnabled(boolean enabled);
	void reset();
}

package tiny.lib.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import java.util.Iterator;

import unnamed.MenuItemActions;
import unnamed.MenuItemListener;
import unnamed.OnMenuItemClickListener;
import unnamed.SimpleMenuItem;

/**
 * Renders a top level menu item.
 * An item with a sub menu shows it in a popup.
 */
public class ExActionBarButton extends ExCompoundButton implements MenuItemListener, View.OnClickListener, MenuItemActions {
	private ExMenuPopup popupMenu;
	/** Stores the menu item shown by this button */
	SimpleMenuItem menuItem;
	private OnMenuItemClickListener itemClickListener;
	/** 
     * Stores the callback which receives the selected menu items
     */
	private MenuItemListener actionCallback;
  
	/** Stores the default normal typeface */
	private Typeface normalTypeface;
	/** Stores the default bold typeface */
	private Typeface boldTypeface;
	private ExMenuPopup shownPopup;

	public ExActionBarButton(Context context, SimpleMenuItem item, int styleAttr) {
		//re-create Button from build-in style
		super(context, null, styleAttr);
		// styleAttr serves both as the default style attribute passed to super and as the source of
		// the layout params.
		setLayoutParams(StyleUtils.createLayoutParams(getContext(), styleAttr));
		//cache reference on the menu item
		menuItem = item;
		//cache default Typefaces
		boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
		normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
		//initialize and update button state
		this.setVisibility(menuItem.isVisible() ? View.VISIBLE : View.GONE);
		this.setClickable(true);
		setCompoundIcon(menuItem.getIcon());
		menuItem.setView(this);
		setText(menuItem.getTitle());
		setChecked(menuItem.isChecked());
		setEnabled(menuItem.isEnabled());
		// The parent's setter is called directly because this class's own setOnClickListener
		// discards its argument.
		super.setOnClickListener(this);
	}

	/**
	 * menuItem stays null until the constructor assigns it, so earlier calls only set the button's
	 * own state. Checking an item whose group id is above zero unchecks the other items of the
	 * same group in its parent menu. Unchecking touches no other item.
	 */
	@Override
	public void setChecked(boolean bChecked) {
		// If this item belongs to a group and it has been checked
		if (menuItem != null && menuItem.getGroupId() > 0 && bChecked) {
			// Make sure to uncheck all other items of the same group in the parent menu
			Iterator iterator = menuItem.getParentMenu().iterator();
			while (iterator.hasNext()) {
				// Every entry of the parent menu must be a SimpleMenuItem, or this cast throws.
				MenuItem item = (SimpleMenuItem) iterator.next();
				if (!item.equals(menuItem) && item.getGroupId() == menuItem.getGroupId()) {
					item.setChecked(false);
				}
			}
		}
		super.setChecked(bChecked);
	}

	@Override
	public final void setVisible(boolean visible) {
		this.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void setTitle(String title) {
		setText(title);
	}

	@Override
	public final void setIcon(Drawable drawable) {
		setCompoundIcon(drawable);
	}

	@Override
	public final void reset() {
		if (shownPopup != null && shownPopup.isShowing()) {
			shownPopup.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// When this item sits in a sub menu, the item that owns that menu is reset first.
		if (menuItem.getParentMenu() != null && menuItem.getParentMenu().getParentItem() != null) {
			menuItem.getParentMenu().getParentItem().resetView();
		}
		//check if we have an open pop-up menu window
		if (shownPopup != null && shownPopup.isShowing()) {
			shownPopup.dismiss();
			return;
		}
		//reset all items of the parent menu
		for (SimpleMenuItem siblingItem : (Iterable<SimpleMenuItem>) menuItem.getParentMenu()) {
			siblingItem.resetView();
		}
		if (menuItem.isCheckable()) {
			boolean isCheckedValue;
			// A grouped item can be checked by a click but never unchecked. If a sub item is
			// already checked, that sub item is reported instead of this item, and no popup opens.
			if (menuItem.getGroupId() > 0) {
				if (!menuItem.isChecked()) {
					//toggle check state
					isCheckedValue = !menuItem.isChecked();
					menuItem.setChecked(isCheckedValue);
					//report the first checked sub item, if any
					if (menuItem.getSubMenuImpl() != null) {
						for (SimpleMenuItem child : (Iterable<SimpleMenuItem>) menuItem.getSubMenuImpl()) {
							if (child.isChecked()) {
								if (actionCallback != null) {
									actionCallback.onMenuItemSelected(child);
								}
								return;
							}
						}
					}
				}
			} else {
				isCheckedValue = menuItem.isChecked() ? false : true;
				menuItem.setChecked(isCheckedValue);
			}
		}
		//in case of subMenu present it in a popup
		if (menuItem.hasSubMenu()) {
			// The callbacks run before the popup is shown.
			notifyCallback();
			if (itemClickListener != null) itemClickListener.onItemClick(menuItem);
			//create and present the sub menu attached to this button
			if (shownPopup == null) {
				popupMenu = new ExMenuPopup(getContext());
			}
			popupMenu.setItems(menuItem.getSubMenuImpl());
			popupMenu.setListener(this);
			shownPopup = popupMenu;
			shownPopup.show(this);
		} else {
			notifyCallback();
		}
	}

	/** Notify Activity or View about this specific button press */
	private void notifyCallback() {
		if (actionCallback != null) {
			actionCallback.onMenuItemSelected(menuItem);
		}
	}

	/**
	 * Sets the callback which receives the selected menu items.
	 * 
	 * @param callback
	 *            The callback to use
	 */
	public final void setActionCallback(MenuItemListener callback) {
		actionCallback = callback;
	}

	@Override
	@Deprecated
	public void setOnClickListener(android.view.View.OnClickListener listener) {}

	/** Handles an item selected in the sub menu */
	@Override
	public final void onMenuItemSelected(MenuItem item) {
		// Make sure this item is checked
		if (menuItem.isCheckable() && !menuItem.isChecked()) {
			menuItem.setChecked(true);
		}
		if (item.isCheckable()) {
			boolean bChecked;
			if (item.getGroupId() > 0) {
				// Items of a group only get checked here
				if (!item.isChecked()) {
					bChecked = item.isChecked() ? false : true;
					item.setChecked(bChecked);
				}
			} else {
				bChecked = item.isChecked() ? false : true;
				item.setChecked(bChecked);
			}
		}
		if (actionCallback != null) {
			actionCallback.onMenuItemSelected(item);
		}
	}
}

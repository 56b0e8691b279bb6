/*
 * Keeps menu items in a plain list, so code can build a Menu or SubMenu without the framework's
 * menu machinery. Each add creates a SimpleMenuItem owned by this builder and appends it; the list
 * keeps insertion order, and the order argument goes only to the item. Lookups, removals and group
 * operations scan that list. A submenu is another MenuBuilder linked to its item through
 * parentItem. Shortcut calls return false, addIntentOptions throws, and the header view and close
 * calls do nothing.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public final class MenuBuilder implements Menu, SubMenu, Iterable {
	
	@Override
	public final MenuItem getItem() {
		return parentItem;
	}

	@Override
	public final MenuItem getItem(int index) {
		// Indexes by insertion position; an index outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		return (SimpleMenuItem) items.get(index);
	}
	
	private Drawable headerIcon;
	private String headerTitle;
	
	/**
	 * Item that opens this builder as a submenu; the boolean constructor leaves it null until
	 * addSubMenu sets it.
	 */
	private SimpleMenuItem parentItem;
	private Context context;

	private ArrayList items;
	private boolean root;
	
	public MenuBuilder(Context ctx, boolean root) {
		this(ctx, (SimpleMenuItem) null);
		this.root = root;
	}
	
	public MenuBuilder(Context ctx, SimpleMenuItem parent) {
		this.parentItem = parent;
		this.context = ctx;
		this.items = new ArrayList();
	}

	@Override
	public final MenuItem add(CharSequence title) {
		final SimpleMenuItem item = new SimpleMenuItem(this);
		item.setTitle(title);
		items.add(item);
		return item;
	}

	@Override
	public final MenuItem add(int titleRes) {
		final SimpleMenuItem item = new SimpleMenuItem(this);
		item.setTitle(titleRes);
		items.add(item);
		return item;
	}

	@Override
	public final MenuItem add(int groupId, int itemId, int order,
			CharSequence title) {
		final SimpleMenuItem item = new SimpleMenuItem(this, itemId, groupId, order);
		item.setTitle(title);
		items.add(item);
		return item;
	}

	@Override
	public final MenuItem add(int groupId, int itemId, int order, int titleRes) {
		final SimpleMenuItem item = new SimpleMenuItem(this, itemId, groupId, order);
		item.setTitle(titleRes);
		items.add(item);
		return item;
	}

	@Override
	public final SubMenu addSubMenu(CharSequence title) {
		// The submenu is built first and linked back afterwards, because the item takes the
		// submenu while the submenu needs the item for getItem and setIcon.
		final MenuBuilder subMenu = new MenuBuilder(context, false);
		final SimpleMenuItem item = new SimpleMenuItem(this, subMenu);
		subMenu.parentItem = item;
		item.setTitle(title);
		items.add(item);
		return item.getSubMenuImpl();
	}

	@Override
	public final SubMenu addSubMenu(int titleRes) {
		// Unlike the CharSequence overload, no MenuBuilder is created here; the returned SubMenu
		// comes from the item's getSubMenu.
		final SimpleMenuItem item = new SimpleMenuItem(this);
		item.setTitle(titleRes);
		items.add(item);
		return item.getSubMenu();
	}

	@Override
	public final SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		final SimpleMenuItem item = new SimpleMenuItem(this, itemId, groupId, order);
		item.setTitle(title);
		items.add(item);
		return item.getSubMenu();
	}

	@Override
	public final SubMenu addSubMenu(int groupId, int itemId, int order,
			int titleRes) {
		final SimpleMenuItem item = new SimpleMenuItem(this, itemId, groupId, order);
		item.setTitle(titleRes);
		items.add(item);
		return item.getSubMenu();
	}

	@Override
	public final int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent, int flags,
			MenuItem[] outSpecificItems) {
		throw new RuntimeException("addIntentOptions not implemented!");
	}

	@Override
	public final void removeItem(int id) {
		SimpleMenuItem item = null;
		// Removes only the first item with this id; when none matches, remove(null) changes
		// nothing, since add never stores null.
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items ) {
			if ( i.getItemId() == id ) {
				item = i;
				break;
			}
		}
		items.remove(item);
	}

	@Override
	public final void removeGroup(int groupId) {
		// Matches are collected first and removed afterwards, because removing inside the for-each
		// would throw ConcurrentModificationException.
		final ArrayList remove = new ArrayList();
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items )
			if ( i.getGroupId() == groupId )
				remove.add(i);
		
	    for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)remove)
			items.remove(i);
	}

	@Override
	public final void clear() {
		items.clear();
	}

	@Override
	public final void setGroupCheckable(int group, boolean checkable,
			boolean exclusive) {
		// Applies only checkable; the exclusive flag has no effect here.
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items )
			if ( i.getGroupId() == group ) i.setCheckable(checkable);
	}

	@Override
	public final void setGroupVisible(int group, boolean visible) {
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items )
			if ( i.getGroupId() == group ) i.setVisible(visible);
	}

	@Override
	public final void setGroupEnabled(int group, boolean enabled) {
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items )
			if ( i.getGroupId() == group ) i.setEnabled(enabled);
	}

	@Override
	public final boolean hasVisibleItems() {
		// True as soon as one item is visible; an empty menu gives false.
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items )
			if ( i.isVisible() ) return true;
		
		return false;
	}

	@Override
	public final MenuItem findItem(int id) {
		// Searches this level only, not submenus, and returns null when no id matches.
		SimpleMenuItem item = null;
		for (final SimpleMenuItem i: (ArrayList<SimpleMenuItem>)items ) {
			if ( i.getItemId() == id ) {
				item = i;
				break;
			}
		}
		return item;
	}

	@Override
	public final int size() {
		return items.size();
	}

	@Override
	public final void close() {
	}

	@Override
	public final boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public final boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public final void setQwertyMode(boolean isQwerty) {		
	}

	@Override
	public final SubMenu setHeaderTitle(int titleRes) {
		// A resource id of 0 keeps the previous title, as a null title does below.
		if ( titleRes != 0 )
			headerTitle = context.getString(titleRes);
		return this;
	}

	@Override
	public final SubMenu setHeaderTitle(CharSequence title) {
		if ( title != null )
			headerTitle = title.toString();
		return this;
	}

	@Override
	public final SubMenu setHeaderIcon(int iconRes) {
		// Loads the drawable at once through Resources; 0 keeps the current icon.
		if ( iconRes != 0 )
			headerIcon = context.getResources().getDrawable(iconRes);
		return this;
	}

	@Override
	public final SubMenu setHeaderIcon(Drawable icon) {
		this.headerIcon = icon;
		return this;
	}

	@Override
	public final SubMenu setHeaderView(View view) {
		return this;
	}

	@Override
	public final void clearHeader() {
	}

	@Override
	public final SubMenu setIcon(int iconRes) {
		// Both overloads forward to parentItem, so on a builder with no parent item they throw
		// NullPointerException, the int form only for a nonzero id.
		if ( iconRes != 0 )
			parentItem.setIcon(iconRes);
		return this;
	}

	@Override
	public final SubMenu setIcon(Drawable drawable) {
		parentItem.setIcon(drawable);
		return this;
	}

	public final SimpleMenuItem getParentItem() {
		return parentItem;
	}
	
	public final Context getContext() {
		return context;
	}
	
	@Override
	public final Iterator iterator() {
		return items.iterator();
	}	
}

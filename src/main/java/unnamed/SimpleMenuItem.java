/*
 * Plain MenuItem that keeps id, group, order, title, icon and the checked, visible and enabled
 * state for a MenuBuilder-based menu. Setters that affect display store the value and also forward
 * it to an attached MenuItemActions view. When no view is attached, only the fields change.
 * Intents, shortcuts and action providers are accepted but not stored. Each item owns a submenu
 * MenuBuilder, which the constructor creates when none is passed in.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import tiny.lib.misc.ExFactory;

public final class SimpleMenuItem implements MenuItem
{
	private int itemId;
	private int groupId;
	private int order;
	private String title;
	private String titleCondensed;
	private boolean checkable = false;
	private boolean checked = false;
	private boolean visible = true;
	private boolean enabled = true;

	private Drawable icon;

	private MenuBuilder parentMenu;
	/**
	 * This is never null after construction, so hasSubMenu checks its size rather than whether it
	 * exists.
	 */
	private MenuBuilder subMenu;

	private MenuItem.OnMenuItemClickListener clickListener;

	/**
	 * This is the optional on-screen counterpart. It stays null until setView is called, and the
	 * setters skip it while it is null.
	 */
	private MenuItemActions view;

	@Override
	public final SubMenu getSubMenu()
	{
		return subMenu;
	}

	/**
	 * Every public constructor ends up here. When no submenu is passed, one is built with this
	 * item as its owner. Its context comes from the parent menu, or from ExFactory if the parent
	 * is null.
	 */
	private SimpleMenuItem( MenuBuilder parent, MenuBuilder subMenu, int itemId, int groupId, int order )
	{
		this.itemId = itemId;
		this.groupId = groupId;
		this.order = order;

		parentMenu = parent;
		this.subMenu = subMenu;

		if( subMenu == null )
			this.subMenu = new MenuBuilder( ( parent != null ? parent.getContext() : ExFactory.getContext() ), this );
	}

	public SimpleMenuItem( MenuBuilder parent )
	{
		this( parent, 0, 0, 0 );
	}

	public SimpleMenuItem( MenuBuilder parent, int itemId, int groupId, int order )
	{
		this( parent, null, itemId, groupId, order );
	}

	public SimpleMenuItem( MenuBuilder parent, MenuBuilder subMenu )
	{
		this( parent, subMenu, 0, 0, 0 );
	}

	@Override
	public final int getItemId()
	{
		return itemId;
	}

	public final MenuBuilder getParentMenu()
	{
		return parentMenu;
	}

	@Override
	public final int getGroupId()
	{
		return groupId;
	}

	@Override
	public final int getOrder()
	{
		return order;
	}

	/**
	 * A null title is replaced by an empty one through a single recursive call, so getTitle does
	 * not return null after this method runs. The view receives the title as a String.
	 */
	@Override
	public final MenuItem setTitle( CharSequence title )
	{
		if( title != null )
		{
			this.title = title.toString();

			if( view != null )
				view.setTitle( title.toString() );
		}
		else
		{
			setTitle( "" );
		}
		return this;
	}

	/**
	 * Resource id 0 clears the title. A nonzero id is looked up through the parent menu's context,
	 * so this needs a non-null parent.
	 */
	@Override
	public final MenuItem setTitle( int titleRes )
	{
		if( titleRes != 0 )
			setTitle( parentMenu.getContext().getString( titleRes ) );
		else
			setTitle( "" );
		return this;
	}

	@Override
	public final CharSequence getTitle()
	{
		return title;
	}

	/**
	 * Unlike setTitle, this ignores a null title and keeps the previous condensed title.
	 */
	@Override
	public final MenuItem setTitleCondensed( CharSequence title )
	{
		if( title != null )
			titleCondensed = title.toString();
		return this;
	}

	@Override
	public final CharSequence getTitleCondensed()
	{
		return titleCondensed;
	}

	@Override
	public final MenuItem setIcon( Drawable icon )
	{
		this.icon = icon;
		if( view != null )
			view.setIcon( icon );
		return this;
	}

	/**
	 * Id 0 is ignored and the current icon is kept. Any other id is loaded through the parent
	 * menu's resources, which again needs a parent.
	 */
	@Override
	public final MenuItem setIcon( int iconRes )
	{
		if( iconRes != 0 )
			setIcon( parentMenu.getContext().getResources().getDrawable( iconRes ) );
		return this;
	}

	@Override
	public final Drawable getIcon()
	{
		return icon;
	}

	@Override
	public final MenuItem setIntent( Intent intent )
	{
		return this;
	}

	@Override
	public final Intent getIntent()
	{
		return null;
	}

	@Override
	public final MenuItem setShortcut( char numericChar, char alphaChar )
	{
		return this;
	}

	@Override
	public final MenuItem setNumericShortcut( char numericChar )
	{
		return this;
	}

	@Override
	public final char getNumericShortcut()
	{
		return 0;
	}

	@Override
	public final MenuItem setAlphabeticShortcut( char alphaChar )
	{
		return this;
	}

	@Override
	public final char getAlphabeticShortcut()
	{
		return 0;
	}

	/**
	 * This only stores the flag. Unlike setChecked, it forwards nothing to the view.
	 */
	@Override
	public final MenuItem setCheckable( boolean checkable )
	{
		this.checkable = checkable;
		return this;
	}

	@Override
	public final boolean isCheckable()
	{
		return checkable;
	}

	@Override
	public final MenuItem setChecked( boolean checked )
	{
		this.checked = checked;
		if( view != null )
			view.setChecked( checked );
		return this;
	}

	@Override
	public final boolean isChecked()
	{
		return checked;
	}

	@Override
	public final MenuItem setVisible( boolean visible )
	{
		this.visible = visible;
		if( view != null )
			view.setVisible( visible );
		return this;
	}

	@Override
	public final boolean isVisible()
	{
		return visible;
	}

	@Override
	public final MenuItem setEnabled( boolean enabled )
	{
		this.enabled = enabled;
		if( view != null )
			view.setEnabled( enabled );
		return this;
	}

	@Override
	public final boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Returns true only once something has been added to the submenu, because the submenu object
	 * always exists.
	 */
	@Override
	public final boolean hasSubMenu()
	{
		return subMenu.size() > 0;
	}

	public final MenuBuilder getSubMenuImpl()
	{
		return subMenu;
	}

	@Override
	public final MenuItem setOnMenuItemClickListener( MenuItem.OnMenuItemClickListener clickListener )
	{
		this.clickListener = clickListener;
		return this;
	}

	@Override
	public final ContextMenu.ContextMenuInfo getMenuInfo()
	{
		return null;
	}

	@Override
	public final void setShowAsAction( int actionEnum )
	{

	}

	@Override
	public final MenuItem setActionView( View view )
	{
		return null;
	}

	@Override
	public final MenuItem setActionView( int resId )
	{
		return null;
	}

	@Override
	public final View getActionView()
	{
		return null;
	}

	@Override
	public final MenuItem setShowAsActionFlags( int actionEnum )
	{
		return this;
	}

	@Override
	public final MenuItem setActionProvider( ActionProvider actionProvider )
	{
		return this;
	}

	@Override
	public final ActionProvider getActionProvider()
	{
		return null;
	}

	@Override
	public final boolean expandActionView()
	{
		return false;
	}

	@Override
	public final boolean collapseActionView()
	{
		return false;
	}

	@Override
	public final boolean isActionViewExpanded()
	{
		return false;
	}

	@Override
	public final MenuItem setOnActionExpandListener( MenuItem.OnActionExpandListener listener )
	{
		return this;
	}

	/**
	 * Replaces any existing submenu, including the one made in the constructor, with a new empty
	 * one. It needs a non-null parent menu for the context.
	 */
	public final SubMenu createSubMenu()
	{
		subMenu = new MenuBuilder( parentMenu.getContext(), this );
		return subMenu;
	}

	/**
	 * Attach the view before changing state if the view should track it. Values set earlier are
	 * not replayed onto the view.
	 */
	public final void setView( MenuItemActions view )
	{
		this.view = view;
	}

	/**
	 * Delegates to the view's reset and leaves the item's stored fields unchanged.
	 */
	public final void resetView()
	{
		if( view != null )
			view.reset();
	}
}

package tiny.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiny.lib.misc.utils.StringUtils;

import unnamed.MenuItemListener;
import unnamed.OnMenuItemClickListener;
import unnamed.TitleBar;

/**
 * Action bar built in code. The root container holds an icon, a button row (primary button, icon
 * button, divider), a title wrapper with title and subtitle, a hidden menu container and a
 * trailing container. Clicks on the parts are forwarded to per-part listeners.
 */
public class ExActionBar extends FrameLayout implements MenuItemListener, View.OnClickListener, OnMenuItemClickListener, TitleBar {
	/**
	 * Read only inside the constructor. Field initializers run before the constructor body, so it
	 * is always true there, and the divider is always added.
	 */
	protected boolean showDivider = true;
	/** Stores the callback for clicks on the primary button */
	private View.OnClickListener primaryClickListener;
	/** Stores the callback to use for the title sections onClick-trigger */
	private View.OnClickListener titleClickListener;
	/** Stores the callback for clicks on the icon button */
	private View.OnClickListener iconClickListener;
	/** Root container holding all sections */
	private LinearLayout container = new LinearLayout(getContext());
	/** Wrapper of the title section */
	private LinearLayout titleWrapper;
	/** Primary button, id -1 */
	private ExCompoundButton primaryButton;
	/** Row holding the primary button, the icon button and the divider */
	private LinearLayout buttonRow;
	/** Trailing container */
	private LinearLayout trailingContainer;
	/** Vertical layout holding the title and the subtitle */
	private LinearLayout titleLayout;
	/** Title text, id -2 */
	private TextView titleView;
	/** Icon button, id -3 */
	private ImageView iconView;
	/** Subtitle text */
	private TextView subtitleView;
	/** Hidden container for menu items */
	private LinearLayout menuContainer;
	/** Receives the selected menu items */
	private MenuItemListener menuItemSelectedListener;
	/** Receives the item clicks */
	private OnMenuItemClickListener itemClickListener;

	public ExActionBar(Context context) {
		// Same default style attribute as the two-argument constructor, so all three constructors
		// style the bar alike.
		this(context, null, AttrIds.actionBarStyle);
	}

	/**
	 * Creates a pre-styled header.
	 * All sub layouts and widgets are included.
	 */
	public ExActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//root container
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionBarContainerStyle, container);
		// The container is the only direct child of this FrameLayout; every other part is nested
		// inside it, in the order added below.
		addView(container, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarContainerStyle));
		//add first item: an icon
		final ImageView icon = new ImageView(getContext(), null, AttrIds.actionBarIconStyle);
		container.addView(icon, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarIconStyle));
		buttonRow = new LinearLayout(getContext());
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionBarButtonRowStyle, buttonRow);
		container.addView(buttonRow, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarButtonRowStyle));
		//add second item: an optional top-level primary button
		primaryButton =
            new ExCompoundButton(getContext(), null, AttrIds.actionBarPrimaryButtonStyle);
		// addView below passes fresh layout params, and those replace the ones set here.
		primaryButton.setLayoutParams(StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarPrimaryButtonStyle));
		primaryButton.setOnClickListener(this);
		// Negative ids keep these parts apart from generated resource ids, which are positive.
		primaryButton.setId(-1);
		buttonRow.addView(primaryButton,
            StyleUtils.createLayoutParams(getContext(),
            AttrIds.actionBarPrimaryButtonStyle));
        //add third item: the title wrapper
		titleWrapper = new LinearLayout(getContext());
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionBarTitleContainerStyle, titleWrapper);
		container.addView(titleWrapper, StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleContainerStyle));
		//add fourth item: the icon button
		iconView = new ImageView(getContext(), null, AttrIds.actionBarIconButtonStyle);
		iconView.setLayoutParams(StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarIconButtonStyle));
		iconView.setOnClickListener(this);
		iconView.setId(-3);
		buttonRow.addView(iconView,
            StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarIconButtonStyle));
		//add fifth item: a divider
		if (showDivider) {
			View divider = new View(getContext(), null, AttrIds.actionBarDividerStyle);
			buttonRow.addView(divider,
                StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarDividerStyle));
		}
		//vertical layout for title and subtitle
		titleLayout = new LinearLayout(getContext());
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionBarTitleContainerStyle, titleLayout);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		titleWrapper.addView(titleLayout,
            StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleContainerStyle));
		//add application title text
		titleView = new TextView(getContext(), null, AttrIds.actionBarTitleStyle);
		titleView.setOnClickListener(this);
		titleView.setId(-2);
		titleLayout.addView(titleView,
            StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTitleStyle));
		//add subTitle
		subtitleView = new TextView(getContext(), null, AttrIds.actionBarSubtitleStyle);
		titleLayout.addView(subtitleView,
            StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarSubtitleStyle));
		//create hidden container for menu items
		menuContainer = new LinearLayout(getContext());
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionBarMenuContainerStyle, menuContainer);
		// Starts hidden; nothing in this class makes it visible.
		menuContainer.setVisibility(View.GONE);
		container.addView(menuContainer,
            StyleUtils.createLayoutParams(getContext(),
            AttrIds.actionBarMenuContainerStyle));
		//create trailing container
		trailingContainer = new LinearLayout(getContext());
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionBarTrailingContainerStyle, trailingContainer);
		container.addView(trailingContainer,
            StyleUtils.createLayoutParams(getContext(), AttrIds.actionBarTrailingContainerStyle));
	}

	public ExActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.actionBarStyle);
	}

	/**
	 * Forwards the selected item to the registered listener.
	 */
	@Override
	public final void onMenuItemSelected(MenuItem item) {
		// Ignored when no listener has been registered.
		if (menuItemSelectedListener != null) menuItemSelectedListener.onMenuItemSelected(item);
	}

	/**
	 * Forwards the clicked item to the registered listener.
	 */
	@Override
	public final void onItemClick(MenuItem item) {
		// Ignored when no listener has been registered.
		if (itemClickListener != null) itemClickListener.onItemClick(item);
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity. The three checks are not exclusive, but each part is a
		// distinct view, so at most one listener fires. A null view throws here.
		if (view.equals(primaryButton)) {
			//forward
			if (primaryClickListener != null) primaryClickListener.onClick(view);
		}
		if (view.equals(titleView)) {
			//forward
			if (titleClickListener != null) titleClickListener.onClick(view);
		}
		if (view.equals(iconView)) {
			//forward
			if (iconClickListener != null) iconClickListener.onClick(view);
		}
	}

	/**
	 * The override ignores its argument, so no outside listener can be attached to the bar. Clicks
	 * on its parts go through onClick(View).
	 */
	@Deprecated
	@Override
	public void setOnClickListener(android.view.View.OnClickListener listener) {}

	/**
	 * Sets the title attribute of this action bar.
	 * 
	 * @param title
	 *            The title to set
	 */
	@Override
	public final void setTitle(CharSequence title) {
		if (titleView != null) {
			// A null or empty title hides the title view instead of showing blank text. The
			// previous text stays set but unseen.
			if (StringUtils.isEmpty(title)) {
				setTitleVisible(false);
			} else {
				setTitleVisible(true);
				titleView.setText(title);
			}
		}
	}

	/**
	 * Sets the subtitle of this ExActionBar.
	 * 
	 * @param subtitle
	 *            any text or empty string
	 */
	@Override
	public final void setSubtitle(CharSequence subtitle) {
		if (subtitleView != null) {
			// A null or empty subtitle hides the subtitle view; its old text is kept.
			if (StringUtils.isEmpty(subtitle)) {
				setSubtitleVisible(false);
			} else {
				setSubtitleVisible(true);
				subtitleView.setText(subtitle);
			}
		}
	}

	private void setSubtitleVisible(boolean visible) {
		if (subtitleView != null) {
			subtitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the title attribute of this action bar.
	 * 
	 * @param titleId
	 *            The resource id of the title string
	 */
	@Override
	public final void setTitleResource(int titleId) {
		// An unknown id makes getString throw, so the title is not hidden in that case.
		String title = getContext().getString(titleId);
		setTitle(title);
	}

	/** Hides the primary button. */
	@Override
	public final void hidePrimaryButton() {
		// Nothing in this class shows the primary button again.
		primaryButton.setVisibility(View.GONE);
	}

	/**
	 * Hides the button row.
	 */
	@Override
	public final void hideButtonRow() {
		buttonRow.setVisibility(View.GONE);
	}

	private void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}

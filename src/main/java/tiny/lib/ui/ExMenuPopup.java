/*
 * Shows a MenuBuilder's items as a vertical list of ExActionBarButtons in a drop-down
 * ExPopupWindow. A tap on a button calls back into this class, which closes the popup and passes
 * the MenuItem to the registered listener. A Handler bound to this class closes the popup on its
 * own 5000 ms after each show. setItems and show both rebuild the popup from the current items.
 * Because the Handler is involved, calls are expected on the thread that created it.
 */
package tiny.lib.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import tiny.lib.misc.utils.HandlerFactory;
import unnamed.MenuBuilder;
import unnamed.MenuItemListener;
import unnamed.SimpleMenuItem;

public final class ExMenuPopup implements MenuItemListener, Handler.Callback {

	private MenuBuilder items;
	private MenuItemListener listener;
	private Context context;
	private Handler handler;
	private PopupWindow popup;

	public ExMenuPopup(final Context context) {
		this.context = context;
		// The handler's messages come back to handleMessage below, which carries out the timed
		// dismissal.
		this.handler = HandlerFactory.create(this);
		this.items = new MenuBuilder(this.context, true);
	}

	public void setItems(final MenuBuilder items) {
		this.items = items;
		// This only builds the popup; show rebuilds it again before displaying, so this instance
		// is never shown.
		popup = buildPopup();
	}

	private PopupWindow buildPopup() {
		LinearLayout popupContent = new LinearLayout(context);
		popupContent.setOrientation(LinearLayout.VERTICAL);
		// Each item becomes a full-width button whose action callback is this object, so a tap
		// arrives at onMenuItemSelected.
		for (SimpleMenuItem item : (Iterable<SimpleMenuItem>) items) {
			ExActionBarButton b = new ExActionBarButton(context, item, AttrIds.attrPopupButtonStyle);
			b.setActionCallback(this);
			popupContent.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return ExPopupWindow.createPopup(popupContent);
	}

	@Override
	public void onMenuItemSelected(final MenuItem item) {
		// The popup closes before the listener runs. With no listener set, a selection just closes
		// the menu.
		dismiss();
		if (listener != null) listener.onMenuItemSelected(item);
	}

	public void show(final View anchor) {
		// Message 4096 is the auto-dismiss timer. Removing any pending one first restarts the 5000
		// ms countdown on every show, so an older timer cannot close a newer popup early.
		handler.removeMessages(4096);
		handler.sendMessageDelayed(handler.obtainMessage(4096), 5000);
		// Rebuilt on every show so changes to items since the last call appear; the one showing
		// is closed first.
		dismiss();
		popup = buildPopup();
		popup.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (popup != null && popup.isShowing()) popup.dismiss();
	}

	public boolean isShowing() {
		return popup != null ? popup.isShowing() : false;
	}

	public void setListener(final MenuItemListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		// Other message codes are ignored, and any exception from dismissing is swallowed.
		// Returning false lets the Handler run its own handleMessage as well.
		if (msg.what == 4096) {
			try {
				dismiss();
			} catch (final Exception e) {}
		}
		return false;
	}
}

/*
 * Wraps an ExPopupWindow's content and closes that popup on the Back key or on a touch outside the
 * content. Each case applies only when the matching flag on the owner is set.
 */
package tiny.lib.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

final class DismissLayout extends LinearLayout {
	final ExPopupWindow owner;

	public DismissLayout(final ExPopupWindow owner, final Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (owner.dismissOnBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK && owner.isShowing()) {
			owner.dismiss();
		}
		// The event is still dispatched after dismissing, so children and the default handling see
		// the Back key too.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// getContentView returns this layout, since ExPopupWindow installs it as the content. A
		// touch is outside when x or y falls before this layout's left or top, or beyond its width
		// or height. For example, y = 300 on content 200 high dismisses the popup.
		if (owner.dismissOnOutsideTouch && (event.getX() < getLeft() || event.getY() < getTop() ||
			event.getY() > owner.getContentView().getHeight() || event.getX() > owner.getContentView().getWidth())) {
			owner.dismiss();
		}
		return super.onTouchEvent(event);
	}
}

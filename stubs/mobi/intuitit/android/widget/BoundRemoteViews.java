// Stand-in for the scrollable-launcher API (mobi.intuitit.android.widget) that no registry serves.
// Written from this app's callers only: the item layout and the ordered record of the actions
// that the launcher applies to each row of the cursor it reads from the content URI.
package mobi.intuitit.android.widget;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Item views whose actions may take their value from a cursor column of the row being shown.
 */
public class BoundRemoteViews extends SimpleRemoteViews {

	/** hideView(viewId): hide the view. */
	public static final int HIDE_VIEW = 1;
	/** setImageViewBitmap(viewId, bitmap): set the image bitmap. */
	public static final int SET_BITMAP = 2;
	/** setTextViewText(viewId, text): set the text. */
	public static final int SET_TEXT = 3;
	/** setFloat(viewId, method, float): call a float setter. */
	public static final int SET_FLOAT = 4;
	/** setBoundString(viewId, method, column): call a text setter with the column's value. */
	public static final int SET_TEXT_FROM_COLUMN = 5;
	/** setBoundInt(viewId, method, column): call an int setter with the column's value. */
	public static final int SET_INT_FROM_COLUMN = 6;
	/** setBoundOnClickIntent(viewId, intent, extraKey, column): on click send the intent with the column's value as extraKey. */
	public static final int SET_CLICK_INTENT = 7;

	public BoundRemoteViews(int layoutId) {
		super(layoutId);
	}

	protected BoundRemoteViews(Parcel in) {
		super(in);
	}

	public void hideView(int viewId) {
		addAction(HIDE_VIEW, viewId, null, null, 0, null);
	}

	public void setImageViewBitmap(int viewId, Bitmap bitmap) {
		addAction(SET_BITMAP, viewId, null, bitmap, 0, null);
	}

	public void setTextViewText(int viewId, String text) {
		addAction(SET_TEXT, viewId, null, text, 0, null);
	}

	public void setFloat(int viewId, String methodName, float value) {
		addAction(SET_FLOAT, viewId, methodName, Float.valueOf(value), 0, null);
	}

	public void setBoundString(int viewId, String methodName, int column) {
		addAction(SET_TEXT_FROM_COLUMN, viewId, methodName, null, column, null);
	}

	public void setBoundInt(int viewId, String methodName, int column) {
		addAction(SET_INT_FROM_COLUMN, viewId, methodName, null, column, null);
	}

	public void setBoundOnClickIntent(int viewId, PendingIntent intent, String extraKey, int column) {
		addAction(SET_CLICK_INTENT, viewId, null, intent, column, extraKey);
	}

	public static final Parcelable.Creator<BoundRemoteViews> CREATOR = new Parcelable.Creator<BoundRemoteViews>() {
		@Override
		public BoundRemoteViews createFromParcel(Parcel in) {
			return new BoundRemoteViews(in);
		}

		@Override
		public BoundRemoteViews[] newArray(int size) {
			return new BoundRemoteViews[size];
		}
	};
}

// Stand-in for the scrollable-launcher API (mobi.intuitit.android.widget) that no registry serves.
// Written from this app's callers only: a layout id and the ordered record of the actions asked
// for, carried in the parcel to the launcher that applies them.
package mobi.intuitit.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout id plus the actions recorded on it, in call order. Travels as an intent extra.
 */
public class SimpleRemoteViews implements Parcelable {

	/**
	 * One recorded call. Fields not used by a kind stay 0 / null.
	 */
	public static final class Action {
		public final int kind;
		public final int viewId;
		public final String methodName;
		public final Object value;
		public final int column;
		public final String extraKey;

		Action(int kind, int viewId, String methodName, Object value, int column, String extraKey) {
			this.kind = kind;
			this.viewId = viewId;
			this.methodName = methodName;
			this.value = value;
			this.column = column;
			this.extraKey = extraKey;
		}
	}

	protected final int layoutId;
	protected final ArrayList<Action> actions = new ArrayList<Action>();

	public SimpleRemoteViews(int layoutId) {
		this.layoutId = layoutId;
	}

	protected SimpleRemoteViews(Parcel in) {
		layoutId = in.readInt();
		final int count = in.readInt();
		final ClassLoader loader = SimpleRemoteViews.class.getClassLoader();
		for (int i = 0; i < count; i++) {
			final int kind = in.readInt();
			final int viewId = in.readInt();
			final String methodName = in.readString();
			final Object value = in.readValue(loader);
			final int column = in.readInt();
			final String extraKey = in.readString();
			actions.add(new Action(kind, viewId, methodName, value, column, extraKey));
		}
	}

	public int getLayoutId() {
		return layoutId;
	}

	public List<Action> getActions() {
		return actions;
	}

	protected final void addAction(int kind, int viewId, String methodName, Object value, int column, String extraKey) {
		actions.add(new Action(kind, viewId, methodName, value, column, extraKey));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(layoutId);
		dest.writeInt(actions.size());
		for (Action a : actions) {
			dest.writeInt(a.kind);
			dest.writeInt(a.viewId);
			dest.writeString(a.methodName);
			dest.writeValue(a.value);
			dest.writeInt(a.column);
			dest.writeString(a.extraKey);
		}
	}

	public static final Parcelable.Creator<SimpleRemoteViews> CREATOR = new Parcelable.Creator<SimpleRemoteViews>() {
		@Override
		public SimpleRemoteViews createFromParcel(Parcel in) {
			return new SimpleRemoteViews(in);
		}

		@Override
		public SimpleRemoteViews[] newArray(int size) {
			return new SimpleRemoteViews[size];
		}
	};
}

/*
 * Keeps one list row's caption and icon views for a TaskListAdapter, looked up once when the row
 * is built.
 */
package fennevio.apps.moogly.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fennevio.apps.moogly.R;

final class ListItemViewHolder {

	final TaskListAdapter adapter;

	public ListItemViewHolder(TaskListAdapter adapter, View view) {
		this.adapter = adapter;

		this.titleView = (TextView) adapter.activity.findViewOrNull(view, R.id.caption);
		this.iconView = (ImageView) adapter.activity.findViewOrNull(view, R.id.icon);

		// Stores the holder on the row so a recycled row can reuse it.
		view.setTag(this);
	}

	TextView titleView;
	ImageView iconView;

}

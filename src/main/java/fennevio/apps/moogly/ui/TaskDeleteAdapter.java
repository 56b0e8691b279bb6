/*
 * Renders each task of the delete dialog as a row with the task title and an icon that shows
 * checked or unchecked, taken from the dialog's checkedItems array at the row's position.
 */
package fennevio.apps.moogly.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.objects.RawTask;

import java.util.List;

final class TaskDeleteAdapter extends ArrayAdapter {

	final TaskDeleteDialog dialog;

	private int layoutResId;

	public TaskDeleteAdapter(TaskDeleteDialog dialog, Context context, int layoutResId, List objects) {
		super(context, layoutResId, objects);
		this.layoutResId = layoutResId;
		this.dialog = dialog;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given and inflates the layout only otherwise.
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
		}

		TextView titleView = (TextView) this.dialog.findViewOrNull(view, R.id.title);
		ImageView iconView = (ImageView) this.dialog.findViewOrNull(view, R.id.icon);

		// Needs checkedItems to have an entry for every position; merging the state set lets the
		// icon drawable switch between its checked and empty looks.
		iconView.setImageState(this.dialog.checkedItems[position] ? this.dialog.checkedStateSet : this.dialog.emptyStateSet, true);

		RawTask task = (RawTask) getItem(position);

		titleView.setText(task.title);

		return view;
	}

}

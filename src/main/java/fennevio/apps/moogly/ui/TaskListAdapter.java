package fennevio.apps.moogly.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import fennevio.apps.moogly.R;
import fennevio.apps.moogly.datasource.objects.RawTaskList;

import java.util.ArrayList;

/**
 * Adapter for the task list picker. The row whose list _id equals selectedId is drawn with the
 * checked icon state; all other rows get an empty state.
 */
final class TaskListAdapter extends ArrayAdapter
{
	final TaskListsActivity	activity;

	int				checkedState[]	= { android.R.attr.state_checked };
	int				emptyState[]	= new int[0];
	LayoutInflater	inflater;

	/**
	 * Starts at -1, so no row is checked until a selection is set.
	 */
	int				selectedId		= -1;

	public TaskListAdapter(final TaskListsActivity activity, final Context context, final ArrayList items)
	{
		super(context, 0, items);
		this.activity = activity;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		final ListItemViewHolder holder;
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.widget_config_task_list_item, null);
			holder = new ListItemViewHolder(this, convertView);
		}
		else
			holder = (ListItemViewHolder) convertView.getTag();

		// Get the data item for this position
		final RawTaskList list = (RawTaskList) getItem(position);
		// Populate the data into the template view using the data object
		holder.titleView.setText(list.name);
		// Rows are recycled, so the state has to be set on every call. Otherwise a reused view
		// would keep the checked icon of the row it last showed.
		holder.iconView.setImageState(list._id == selectedId ? checkedState : emptyState, true);
		// Return the completed view to render on screen
		return convertView;
	}

}

/*
 * BaseAdapter that displays its items list through a ViewFactory and exposes an AdapterFilter that
 * replaces items with filtered results. Its package-private fields are shared with AdapterFilter:
 * items is the displayed list, allItems is the unfiltered copy, filterText is the last query, and
 * lock guards that copy. This class never assigns items, viewFactory or lock, so they must be
 * non-null before counting, binding or filtering.
 */
package tiny.lib.misc.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public final class FilterAdapter extends BaseAdapter implements Filterable
{
	List items;
	ViewFactory viewFactory;

	ArrayList allItems;
	private AdapterFilter filter;
	CharSequence filterText;
	Object lock;
	private ArrayList checkedItems = new ArrayList();
	private ArrayList expandedItems = new ArrayList();
	private ArrayList activatedItems = new ArrayList();

	private int layoutId;
	private boolean dirty;

	@Override
	public final void notifyDataSetChanged()
	{
		// publishResults in AdapterFilter also lands here after every filter pass.
		super.notifyDataSetChanged();

		dirty = true;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes whenever filtering removes items
		// before it.
		return (long) position;
	}

	@Override
	public final View getDropDownView(int position, View view, ViewGroup parent)
	{
		return bindView(position, view);
	}

	@Override
	public final int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	@Override
	public final Filter getFilter()
	{
		// Created lazily and reused, so every caller shares the same filter and the same allItems
		// copy.
		if (filter == null) filter = new AdapterFilter(this);
		return filter;
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		return bindView(position, view);
	}

	@Override
	public final int getViewTypeCount()
	{
		return super.getViewTypeCount();
	}

	public final ViewFactory getViewFactory()
	{
		return viewFactory;
	}

	private View bindView(int position, View view)
	{
		Object item = getItem(position);

		// Only a null view gets a new one from the factory; a recycled view is returned as it is.
		if (view == null) view = viewFactory.createView();

		if ((filterText == null || filterText.equals("")) && viewFactory instanceof MatchingViewFactory)
		{
			ViewFactory factory = viewFactory;
			MatchMode mode = MatchMode.ANY;
		}

		computeFlags(item);

		computeFlags(item);

		return view;
	}

	/** Bit 1: checked, bit 2: expanded, bit 4: activated. */
	private int computeFlags(Object item)
	{
		// Example: an item that is checked and expanded but not activated gives 1 | 2 = 3.
		int flags = 0;
		if (checkedItems.contains(item)) flags |= 1;
		if (activatedItems.contains(item)) flags |= 4;
		if (expandedItems.contains(item)) flags |= 2;
		return flags;
	}
}

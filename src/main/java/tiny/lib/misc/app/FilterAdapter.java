package tiny.lib.misc.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over items, which is the filtered view of allItems. items must be non-null before
 * getCount or getItem is called.
 */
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
		super.notifyDataSetChanged();

		// Marks the adapter changed after every notification, including the ones raised by filter
		// results.
		dirty = true;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final long getItemId(int i)
	{
		// The position is the id, so an item's id changes whenever filtering changes its position.
		return (long) i;
	}

	@Override
	public final View getDropDownView(int i, View view, ViewGroup viewgroup)
	{
		int j = layoutId;
		return bindView(i, view);
	}

	@Override
	public final int getItemViewType(int i)
	{
		return super.getItemViewType(i);
	}

	@Override
	public final Filter getFilter()
	{
		if (filter == null) filter = new AdapterFilter(this);
		return filter;
	}

	@Override
	public final Object getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		int j = layoutId;
		return bindView(i, view);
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

	private View bindView(int i, View view)
	{
		Object obj = getItem(i);

		// Reuses the recycled view; the factory is called only when there is none to reuse.
		if (view == null) view = viewFactory.createView();

		if ((filterText == null || filterText.equals("")) && viewFactory instanceof MatchingViewFactory)
		{
			ViewFactory factory = viewFactory;
			MatchMode mode = MatchMode.ANY;
		}

		computeFlags(obj);

		ViewFactory factory = viewFactory;

		computeFlags(obj);

		return view;
	}

	/** Bit 1: checked, bit 2: expanded, bit 4: activated. */
	private int computeFlags(Object obj)
	{
		// For example, an item that is checked and activated yields 1 | 4 = 5.
		int i = 0;
		if (checkedItems.contains(obj)) i |= 1;
		if (activatedItems.contains(obj)) i |= 4;
		if (expandedItems.contains(obj)) i |= 2;
		return i;
	}
}

package tiny.lib.misc.app;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter for FilterAdapter. performFiltering runs on a worker thread, and publishResults applies
 * the result on the UI thread.
 */
final class AdapterFilter extends Filter
{
    final FilterAdapter adapter;
    
    AdapterFilter(FilterAdapter filteradapter)
    {
        adapter = filteradapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        Filter.FilterResults filterresults = new Filter.FilterResults();
        
        adapter.filterText = charsequence;
        
        // The first filter call snapshots the full list. Every later query filters that snapshot,
        // not the current items.
        if (adapter.allItems == null)
        {
            synchronized (adapter.lock)
            {
                adapter.allItems = new ArrayList(adapter.items);
            }
        }
        
        // A null or empty query falls through to the else branch and restores a copy of the full
        // list.
        if (charsequence != null && charsequence.length() != 0)
        {
            // Lower-cased once here, before the loop over all items.
            String s = charsequence.toString().toLowerCase();
            ArrayList arraylist = adapter.allItems;
            int i = arraylist.size();
            ArrayList arraylist1 = new ArrayList(i);
            
            for (int j = 0; j < i; j++)
            {
                Object obj = arraylist.get(j);
                
                if (adapter.viewFactory instanceof MatchingViewFactory)
                {
                    MatchingViewFactory matchingFactory = (MatchingViewFactory) adapter.viewFactory;
                    MatchMode mode = MatchMode.ANY;
                    boolean matches = matchingFactory.matches(obj, s, mode);

                    if (matches)
                    {
                        arraylist1.add(obj);
                        continue;
                    }
                }
            }

            filterresults.values = arraylist1;
            filterresults.count = arraylist1.size();
        }
        else
        {
            synchronized (adapter.lock)
            {
                ArrayList arraylist2 = new ArrayList(adapter.allItems);
                filterresults.values = arraylist2;
                filterresults.count = arraylist2.size();
            }
        }
        
        return filterresults;
    }

    @Override
    protected final void publishResults(CharSequence charsequence, Filter.FilterResults filterresults)
    {
        // Replaces the adapter's list with the new result list, then notifies the adapter.
        adapter.items = (List) filterresults.values;
        adapter.notifyDataSetChanged();
    }

}

/*
 * Filter for FilterAdapter that reads and writes the adapter's package-private fields directly. On
 * the first pass it copies the adapter's current items into allItems, and every pass then filters
 * that copy. publishResults replaces the displayed list and notifies observers. An item is kept
 * only when the view factory is a MatchingViewFactory whose matches() accepts it, so with any
 * other factory a non-empty query yields an empty list.
 */
package tiny.lib.misc.app;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class AdapterFilter extends Filter
{
    final FilterAdapter adapter;
    
    AdapterFilter(FilterAdapter filterAdapter)
    {
        adapter = filterAdapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint)
    {
        Filter.FilterResults results = new Filter.FilterResults();
        
        adapter.filterText = constraint;
        
        // The copy is taken only while allItems is null, so later passes reuse the first copy.
        if (adapter.allItems == null)
        {
            synchronized (adapter.lock)
            {
                adapter.allItems = new ArrayList(adapter.items);
            }
        }
        
        if (constraint != null && constraint.length() != 0)
        {
            // Lower-cased once per pass; for example, the query "Foo" reaches matches() as "foo".
            String query = constraint.toString().toLowerCase();
            ArrayList allItems = adapter.allItems;
            int count = allItems.size();
            ArrayList matched = new ArrayList(count);
            
            for (int j = 0; j < count; j++)
            {
                Object item = allItems.get(j);
                
                if (adapter.viewFactory instanceof MatchingViewFactory)
                {
                    MatchingViewFactory matchingFactory = (MatchingViewFactory) adapter.viewFactory;
                    if (matchingFactory.matches(item, query, MatchMode.ANY))
                    {
                        matched.add(item);
                        continue;
                    }
                }
            }

            results.values = matched;
            results.count = matched.size();
        }
        else
        {
            // A null or empty query shows a fresh copy of the full list, so later filtering cannot
            // alter the displayed list.
            synchronized (adapter.lock)
            {
                ArrayList allItemsCopy = new ArrayList(adapter.allItems);
                results.values = allItemsCopy;
                results.count = allItemsCopy.size();
            }
        }
        
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, Filter.FilterResults results)
    {
        // results.values is always an ArrayList built in performFiltering, so this cast holds.
        adapter.items = (List) results.values;
        adapter.notifyDataSetChanged();
    }

}

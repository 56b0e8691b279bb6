/*
 * Checks that the filtering adapter binds rows from its item list and narrows that list by query.
 * The test fills the adapter's fields directly and supplies a view factory that makes plain views
 * and matches by substring. It then drives the filter's perform and publish steps in turn.
 */
package tiny.lib.misc.app;

import static org.junit.Assert.*;

import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest
{
	@Test
	public void rowsBindAndQueryKeepsMatchingItems()
	{
		final FilterAdapter adapter = new FilterAdapter();
		// A mutable copy, because publishing filter results replaces or changes this list.
		adapter.items = new ArrayList(Arrays.asList("Milk", "Bread", "Buttermilk"));
		adapter.lock = new Object();
		adapter.viewFactory = new MatchingViewFactory()
		{
			public View createView()
			{
				return new View(RuntimeEnvironment.getApplication());
			}

			// Only the item is lower-cased here, so the "MILK" query below finds "Milk" and
			// "Buttermilk" only if the filter passes matches a lower-cased query.
			public boolean matches(final Object item, final String query, final MatchMode mode)
			{
				return item.toString().toLowerCase().contains(query);
			}
		};
		assertNotNull(adapter.getView(0, null, null));
		assertNotNull(adapter.getDropDownView(1, null, null));

		final AdapterFilter filter = (AdapterFilter) adapter.getFilter();
		// The filter is driven synchronously: performFiltering computes the results and
		// publishResults applies them to adapter.items.
		filter.publishResults("MILK", filter.performFiltering("MILK"));
		assertEquals(Arrays.asList("Milk", "Buttermilk"), adapter.items);
		// An empty query is contained in every string, so all three items return and the count
		// goes back to 3.
		filter.publishResults("", filter.performFiltering(""));
		assertEquals(3, adapter.getCount());
	}
}

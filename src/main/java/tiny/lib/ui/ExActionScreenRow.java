package tiny.lib.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row implementation for the ExActionScreen
 */
public class ExActionScreenRow extends LinearLayout {
	/**
	 * Stores the column index addressed by the last item.
	 * By default it's set to -1, so the first item gets index zero.
	 */
	private int lastColumnIndex = -1;
	/** Keeps track of the columns inside this row */
	private ArrayList columns = new ArrayList();
	/** Stores the child views of this row */
	private ArrayList rowViews = new ArrayList();

	/**
	 * @param context
	 *            Active Activity or Context instance.
	 * @param numColumns
	 *            Number of columns to create
	 */
	public ExActionScreenRow(Context context, int numColumns) {
		super(context);
		// Allocate as much columns as needed for this row
		// and add them to this row
		for (int i = 0; i < numColumns; i++) {
			LinearLayout column = new LinearLayout(getContext());
			StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionScreenColumnStyle, column);
			addView(column, StyleUtils.createLayoutParams(getContext(), AttrIds.actionScreenColumnStyle));
			columns.add(column);
		}
	}

	/**
	 * Synonym for number of filled columns in this row
	 */
	public final int getFilledCount() {
		// Counts attempted adds, not placed views. After a failed add to a full 2-column row it
		// returns 3, so the row still counts as full.
		return lastColumnIndex + 1;
	}

	/**
	 * @return a List of all child views inside this row
	 */
	public final List getViews() {
		// Returns the internal list itself, not a copy; removeAllViews does not clear it.
		return rowViews;
	}

	/**
	 * Overwritten to remove child views from the columns
	 */
	@Override
	public void removeAllViews() {
		// Just remove all views from all columns
		for (Iterator<?> iterator = columns.iterator(); iterator.hasNext();) {
			LinearLayout column = (LinearLayout) iterator.next();
			// Each column is emptied before the columns themselves are removed from the row.
			column.removeAllViews();
		}
		super.removeAllViews();
	}

	/**
	 * Incrementally adds the view into the row-layout beginning at child 0
	 * 
	 * @param view
	 *            A suitable widget which support the horizontal orientation
	 * @return true in case the view did fit into the row
	 */
	public final boolean addColumnView(View view) {
		boolean result = false;
		// The index advances even when the view does not fit.
		lastColumnIndex++;
		if (lastColumnIndex < columns.size()) {
			// Add it to the column
			LinearLayout column = (LinearLayout) columns.get(lastColumnIndex);
			column.addView(view, StyleUtils.createLayoutParams(getContext(), AttrIds.actionScreenCellStyle));
			// And keep track of it in the rowViews list
			rowViews.add(view);
			result = true;
		}
		return result;
	}
}

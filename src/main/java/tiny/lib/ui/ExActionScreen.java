package tiny.lib.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A layout which distributes its child views into rows of columns.
 * In landscape orientation a row holds 3 columns, otherwise 2.
 * Example:
 * <ExActionScreen orientation="vertical">
 * <MyCompoundButton1/>
 * <MyCompoundButton2/>
 * <MyCompoundButton3/>
 * </ExActionScreen>
 * ...and so on.
 * 
 */
public class ExActionScreen extends LinearLayout {
	/** The rows of this screen */
	@SuppressWarnings("rawtypes")
	ArrayList rows = new ArrayList();
	/**
	 * Scratch list for onConfigurationChanged; it holds the views while the rows are rebuilt.
	 */
	@SuppressWarnings("rawtypes")
	ArrayList pendingViews = new ArrayList();

	/**
	 * Called through view inflation.
	 */
	public ExActionScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLayout();
	}

	/**
	 * Applies the style of the screen.
	 */
	private void applyLayout() {
		StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionScreenStyle, this);
	}

	public ExActionScreen(Context context) {
		this(context, null);
		applyLayout();
	}

	private boolean isLandscape() {
		return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Never returns null */
	private ExActionScreenRow rowForNextView() {
		ExActionScreenRow row = null;
		// Determine the number of columns to use
		int colCnt;
		// Landscape uses 3 columns, otherwise 2. For example, 5 views in portrait fill rows of 2,
		// 2 and 1.
		if (isLandscape()) colCnt = 3; //landscape
		else colCnt = 2; //portrait
		// If we have rows for the View, try to fill the last one.
		// If the last one is full, then a new one has to be created.
		if (rows.size() > 0 && ((ExActionScreenRow) rows.get(rows.size() - 1)).getFilledCount() < colCnt) row = (ExActionScreenRow) rows.get(rows.size() - 1);
		else {
			row = new ExActionScreenRow(getContext(), isLandscape() ? 3 : 2);
			StyleUtils.applyLinearLayoutStyle(getContext(), AttrIds.actionScreenRowStyle, row);
			// This passes a row, so the addView override sends it straight to super instead of
			// recursing.
			addView(row, StyleUtils.createLayoutParams(getContext(), AttrIds.actionScreenRowStyle));
			rows.add(row);
		}
		return row;
	}

	/**
	 * Puts any view other than a row into the next free column.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Any other child goes into the next free column, and the given index and params are
		// dropped.
		if (child instanceof ExActionScreenRow) super.addView(child, index, params);
		else rowForNextView().addColumnView(child);
	}

	/**
	 * Called in case of orientation change.
	 * Rebuilds the rows for the current orientation.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Views are collected before the rows are emptied. Re-adding them fills rows for the
		// current orientation; e.g. 5 views go from rows 2, 2, 1 to rows 3, 2 in landscape.
		pendingViews.clear();
		// Grab all the views in the rows, and then remove all rows
		for (Iterator<?> iterator = rows.iterator(); iterator.hasNext();) {
			ExActionScreenRow curRow = (ExActionScreenRow) iterator.next();
			pendingViews.addAll(curRow.getViews());
			curRow.removeAllViews();
		}
		rows.clear();
		// Clear actual container
		removeAllViews();
		// Re-add all views
		for (Iterator<?> iterator = pendingViews.iterator(); iterator.hasNext();)
			rowForNextView().addColumnView((View) iterator.next());
	}
}

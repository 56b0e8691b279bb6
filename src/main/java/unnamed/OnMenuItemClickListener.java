/*
 * Single-method callback that receives the clicked MenuItem.
 */
package unnamed;

import android.view.MenuItem;

public interface OnMenuItemClickListener {
	void onItemClick ( MenuItem item );
}

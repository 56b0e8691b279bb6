package unnamed;

import android.graphics.Bitmap;

import fennevio.apps.moogly.widgets.WidgetSettings;

/**
 * Holder pairing widget settings with its horizontal and vertical line bitmaps. Fields are assigned
 * directly within the package.
 */
final class CellBitmaps {
	WidgetSettings	settings;
	Bitmap			horizontalLineBitmap;
	Bitmap			verticalLineBitmap;
}

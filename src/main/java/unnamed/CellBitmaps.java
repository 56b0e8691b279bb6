package unnamed;

import android.graphics.Bitmap;

import fennevio.apps.moogly.widgets.WidgetSettings;

/**
 * Holder pairing widget settings with its background and thumbnail bitmaps. Fields are assigned
 * directly within the package.
 */
final class CellBitmaps {
	WidgetSettings	settings;
	Bitmap			backgroundBitmap;
	Bitmap			thumbnailBitmap;
}

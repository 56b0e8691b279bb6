package unnamed;

import android.content.res.Resources;

import fennevio.apps.moogly.widgets.WidgetSettings;

/**
 * The id differs from the display name, so look the theme up by its id.
 */
public final class TransparentDarkTheme extends ColorTheme {
	public TransparentDarkTheme() {
		super("translucent_dark", "Transparent dark", "Transparent dark");
	}

	/** {@inheritDoc} */
	@Override
	public final void applyColors(final Resources r, final LinedThemeRenderer widget, final WidgetSettings settings) {
		// Text is opaque black, while the background and lines have zero alpha and so draw
		// nothing.
		settings.textColor = 0xff000000;
		settings.backgroundColor = 0x00000000;
		settings.setIntProperty(widget.doneTextColor, 0xff444444);
		settings.setIntProperty(widget.verticalLineColor, 0x00000000);
		settings.setIntProperty(widget.horizontalLineColor, 0x00000000);
		settings.setIntProperty(widget.borderColor, 0x00000000);
	}
}

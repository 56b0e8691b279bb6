/*
 * Base class for widget color themes. applyTo casts the renderer and lets the subclass's
 * applyColors write colors into the settings. It then recalculates the priority text colors,
 * unless the subclass set those colors itself.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import fennevio.apps.moogly.widgets.WidgetRenderer;
import fennevio.apps.moogly.widgets.Updater;
import fennevio.apps.moogly.widgets.WidgetSettings;

public abstract class ColorTheme implements Updater {
	
	private String themeId;
	private String displayName;
	private String description;
	
	protected ColorTheme(String themeId, String displayName, String description) {
		this.themeId = themeId;
		this.displayName = displayName;
		this.description = description;
	}

	/**
	 * Returns the theme id, not the display name.
	 */
	@Override
	public final String getTitle() {
		return themeId;
	}

	@Override
	public final String getSummary() {
		return displayName;
	}

	@Override
	public final void applyTo(Context context, WidgetRenderer renderer,
			WidgetSettings settings) {

		// renderer must be a LinedThemeRenderer; any other renderer throws ClassCastException.
		LinedThemeRenderer linedRenderer = (LinedThemeRenderer) renderer;

		Resources res = context.getResources();

		// Snapshot of the priority colors taken before applyColors runs; the check below compares
		// against it to see whether the theme changed them.
		int [] cPrio = {
				settings.textColorPrioHi,
				settings.textColorPrioLow,
		};

		applyColors(res, linedRenderer, settings);

		// update the priority colours only when the theme left the priority colors untouched
		if (cPrio[0] == settings.textColorPrioHi
				&& cPrio[1] == settings.textColorPrioLow) {
			settings.updateTextColorPriorities();
		}
	}

	/**
	 * Writes the theme's colors into settings, using the renderer's property keys.
	 */
	public abstract void applyColors(Resources res, LinedThemeRenderer renderer,
			WidgetSettings settings);
}

package unnamed;

import android.content.Context;

import tiny.lib.misc.ExFactory;
import tiny.lib.misc.utils.PreferenceBase;

/**
 * Implementation of application preferences.
 *
 */
public final class MooglyPreferences extends PreferenceBase {
	/**
	 * Built once, when the class is first initialized, using whatever ExFactory.getContext()
	 * returns at that moment.
	 */
	static final MooglyPreferences instance = new MooglyPreferences(ExFactory.getContext());

	public static MooglyPreferences getInstance() {
		return instance;
	}

	/** {@inheritDoc} */
	@Override
	public final String getPrefsName() {
		// Same string as the database name in SormConfig.
		return "moogly";
	}

	/**
	 * Constructs new preferences.
	 * 
	 * @param context context to be used by preferences
	 */
	protected MooglyPreferences(final Context context) {
		super(context);
	}
}

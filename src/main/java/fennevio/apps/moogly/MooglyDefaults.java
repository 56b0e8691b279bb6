package fennevio.apps.moogly;

/**
 * Defaults of the app preferences.
 */
public final class MooglyDefaults
{
	public static final int AUTO_REMOVE_DAYS = 7;

	private MooglyDefaults()
	{
	}
}

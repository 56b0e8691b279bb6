package fennevio.apps.moogly;

/**
 * Keys of the app preferences ("moogly").
 */
public final class PrefKeys
{
	/**
	 * Days after which done tasks are removed; the key of the cfg_delete_done_tasks_after slider.
	 */
	public static final String AUTO_REMOVE_DAYS = "cfg_delete_done_tasks_after";

	private PrefKeys()
	{
	}
}

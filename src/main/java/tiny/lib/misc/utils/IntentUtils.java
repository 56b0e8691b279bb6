package tiny.lib.misc.utils;

import android.content.Intent;
import android.net.Uri;

import tiny.lib.misc.ExFactory;

public final class IntentUtils
{
	private IntentUtils()
	{
	}

	/**
	 * An explicit intent for a component of this app, made with the app context.
	 */
	public static Intent createIntent(final Class cls)
	{
		return new Intent(ExFactory.getContext(), cls);
	}

	/**
	 * Opens the url in a viewer; started from the app context, so it runs in a new task.
	 */
	public static void openUrl(final String url)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ExFactory.getContext().startActivity(intent);
	}
}

package fennevio.apps.moogly.svc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Plays the system's part for MooglyService: delivers the started commands and waits for its work. */
public final class ServiceRunner
{
	private ServiceRunner()
	{
	}

	/** Delivers every intent started so far (and those the commands start in turn); returns how many ran. */
	public static int runStartedServices() throws InterruptedException
	{
		int count = 0;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			run(intent);
			count++;
		}
		return count;
	}

	/**
	 * Runs one command through a fresh service, with its background work and the delayed second pass.
	 * Robolectric applies widget views in the caller's thread, where a launcher applies them on its
	 * main thread, so the service's work runs on the main thread here.
	 */
	public static MooglyService run(final Intent intent)
	{
		final ServiceController<MooglyService> controller = Robolectric.buildService(MooglyService.class, intent).create();
		final MooglyService service = controller.get();
		service.executor.shutdown();
		service.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>())
		{
			@Override
			public void execute(final Runnable command)
			{
				command.run();
			}
		};
		controller.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		return service;
	}

	/** Waits until the executor has run every task submitted so far, also those the tasks submit (cleanup -> updates). */
	public static void awaitIdle(final MooglyService service) throws InterruptedException
	{
		for (int i = 0; i < 2000 && service.executor.getCompletedTaskCount() < service.executor.getTaskCount(); i++)
			Thread.sleep(10);
	}
}

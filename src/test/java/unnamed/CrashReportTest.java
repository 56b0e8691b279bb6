/*
 * Checks the logging and crash path: TinyLog's level filtering and its bounded history,
 * CrashHandler ending the process on a failure, and an uncaught worker-thread exception producing
 * a crash file and a notification. CrashHandler keeps a first context, a notification manager and
 * a crashing flag in static fields. The tests reset those fields by reflection so that state does
 * not carry over from one test to the next.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest
{
	@Test
	public void logWritesAtSetLevelAndKeepsLast500Entries()
	{
		// At level 20, only the warning of the four calls below reaches ShadowLog.
		TinyLog.setLevel(20);
		try
		{
			// Clearing first means entries logged by earlier tests do not count toward the size
			// check.
			ShadowLog.clear();
			TinyLog.logDebug("debug");
			TinyLog.logVerbose("verbose");
			TinyLog.logInfo("info");
			TinyLog.logWarning("warning %d", 2);
			final List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(TinyLog.tag);
			assertEquals(1, logs.size());
			assertEquals("warning 2", logs.get(0).msg);
			// Writes 510 errors into a history capped at 500, so the 10 oldest are dropped: the
			// first kept is "error 10" and the last is "error 509".
			for (int i = 0; i < 510; i++)
				TinyLog.logError("error %d", i);
			assertEquals(500, TinyLog.history.size());
			assertTrue(TinyLog.history.getFirst().toString().startsWith("E/ ")
					&& TinyLog.history.getFirst().toString().endsWith(": error 10"));
			assertTrue(TinyLog.history.getLast().toString().endsWith(": error 509"));
		}
		finally
		{
			// Runs in finally so later tests see level 50 even when an assertion fails.
			TinyLog.setLevel(50);
		}
	}

	@Test
	public void failureReportedWithTheFirstContextEndsTheProcess()
	{
		// the handler was installed before any context was known
		ReflectionHelpers.setStaticField(CrashHandler.class, "appContext", null);
		// Init with null leaves no context; handleUncaught then adopts the application and kills
		// the process, which ShadowProcess records.
		CrashHandler.init(null);
		CrashHandler.handleUncaught(RuntimeEnvironment.getApplication(), new AssertionError("check failed"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void delete(final File f)
	{
		// listFiles returns null for a plain file, which ends the recursion at leaves.
		final File[] children = f.listFiles();
		if (children != null)
			for (final File c : children)
				delete(c);
		// Children go first because File.delete fails on a non-empty folder.
		f.delete();
	}

	@Test
	public void uncaughtExceptionWritesCrashReportAndNotifies() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();
		// a fresh process: CrashHandler keeps the first context it is given and reports one crash
		ReflectionHelpers.setStaticField(CrashHandler.class, "appContext", null);
		ReflectionHelpers.setStaticField(CrashHandler.class, "notificationManager", null);
		ReflectionHelpers.setStaticField(CrashHandler.class, "crashing", false);
		// The history then holds "before the crash", which the report's internal log section must
		// show.
		TinyLog.init(app);
		TinyLog.logError("before the crash");
		// DataDirLocator only knows a device's /data/data/<package>: the test plays the device's folder
		final File dataDir = new File("/data/data", app.getPackageName());
		// Walks up to the topmost missing ancestor so cleanup removes every folder the test
		// creates; if /data exists but /data/data does not, made ends at /data/data.
		File made = dataDir;
		while (!made.getParentFile().exists())
			made = made.getParentFile();
		// True only when the test made the folder itself, so a folder that already existed is left
		// in place.
		final boolean created = !dataDir.exists() && dataDir.mkdirs();
		try
		{
			assertEquals(dataDir, DataDirLocator.getDataDir(app));
			final Thread worker = new Thread(new Runnable()
			{
				public void run()
				{
					// The cause is nested so the report's "in case of" section for the inner
					// exception can be checked.
					throw new IllegalStateException("outer", new RuntimeException("inner"));
				}
			}, "worker");
			worker.start();
			// The handler runs on the worker before it dies, so after join the process kill,
			// report file and notification can all be checked.
			worker.join();

			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			final File[] reports = new File(dataDir, "crash_logs").listFiles();
			assertEquals(1, reports.length);
			assertTrue(reports[0].getName().startsWith("crash_") && reports[0].getName().endsWith(".log"));
			final String report = new String(Files.readAllBytes(reports[0].toPath()));
			assertTrue(report, report.startsWith("package: fennevio.apps.moogly.lite [1, 1.0]\nBuild info:\n"));
			assertTrue(report, report.contains("\n MODEL=robolectric\n"));
			// The thread id appears in hex after "0x"; an id of 26 would appear as "0x1a".
			assertTrue(report, report.contains("\nThread worker(0x" + Long.toString(worker.getId(), 16) + ")\n"
					+ "Exception java.lang.IllegalStateException with message 'outer'\nStack trace:\n at unnamed.CrashReportTest$1.run("));
			assertTrue(report, report.contains("\n in case of Exception java.lang.RuntimeException with message 'inner'\n Stack trace:\n"));
			// (?s) lets .* cross newlines; the internal log must list the earlier entry before the
			// "uncaughtException!!!" line.
			assertTrue(report, report.matches("(?s).*\n======Internal log:\n.*: before the crash\n.*: uncaughtException!!!\n.*"));

			final Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
					.getNotification(0x0002FFFF);
			assertEquals(app.getString(app.getApplicationInfo().labelRes) + " crashed", n.tickerText.toString());
			assertEquals("I have crashed, select to send report", shadowOf(n).getContentText());
			assertNotNull(n.contentIntent);
		}
		finally
		{
			// Cleared again in finally so a later test can report a crash even if this one fails
			// midway.
			ReflectionHelpers.setStaticField(CrashHandler.class, "crashing", false);
			if (created)
				delete(made);
		}
	}
}

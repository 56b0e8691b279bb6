/*
 * Installs itself as the default uncaught exception handler when the class loads. On a crash it
 * writes a report file, posts a notification that opens a crash report activity, then kills the
 * process. The report holds package and Build info, the thread and exception chain, output from
 * extraLogClasses, the TinyLog history and a logcat dump. All state is static, and init takes
 * appContext from the first non-null context; until then no notification is posted.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import tiny.lib.misc.ExFactory;
import tiny.lib.misc.utils.ResourceUtils;

/**
 * 
 * Uncaught exception handler that writes crash logs and posts a report notification.
 * 
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Null until init receives a non-null context; while null, the notification and the package
	 * section of the report are skipped.
	 */
	private static Context appContext;
	/**
	 * Set by the constructor, so init installs the handler only once.
	 */
	private static boolean initialized = false;
	private static NotificationManager notificationManager;
	private static CrashHandler instance;
	/**
	 * Set on the first uncaught exception, so a later one, such as one thrown while reporting,
	 * returns at once.
	 */
	private static boolean crashing = false;

	private CrashHandler() {
		super();
		initialized = true;
		instance = this;

		getCrashDirectory();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (crashing) {
			return;
		}
		crashing = true;
		TinyLog.logException("uncaughtException!!!", ex);
		reportCrash(thread, ex);
	}

	/**
	 * Every path ends in killProcess, because failures while writing or notifying are swallowed by
	 * the empty catch. The notification is posted only when a report file was written and a
	 * context is known.
	 */
	private void reportCrash(Thread thread, Throwable ex) {
		File[] crashLogFiles = null;
		try {
			crashLogFiles = writeCrashLog(thread, ex);

			if (crashLogFiles != null && appContext != null) {
				TinyLog.logError("adding crash notification");

				// Uses an app drawable named log_override_notify_icon when one exists, otherwise
				// the system error icon.
				int iconId = ResourceUtils.getResourceId(appContext, "drawable",
						"log_override_notify_icon");
				if (iconId == 0) {
					iconId = android.R.drawable.stat_notify_error;
				}

				CharSequence title = appContext.getApplicationInfo()
						.loadLabel(appContext.getPackageManager());

				if (title == null) {
					title = "TinyApp";
				}

				// The resource string, or the default, must hold one %s, which is filled with the
				// app label.
				String message = String.format(getStringResource(
						"lib_log_notify_ticker_message", "%s crashed"), title);

				Intent in = buildCrashIntent(crashLogFiles);

				PendingIntent pi = PendingIntent.getActivity(appContext, 0, in,
						PendingIntent.FLAG_UPDATE_CURRENT);

				String contentText = getStringResource(
						"lib_log_notify_content_message",
						"I have crashed, select to send report");

				Notification notification = new Notification.Builder(appContext)
						.setSmallIcon(iconId).setTicker(message)
						.setWhen(System.currentTimeMillis())
						.setContentTitle(title).setContentText(contentText)
						.setContentIntent(pi).build();

				notificationManager.notify(CRASH_NOTIFY_ID, notification);
			}

		} catch (Exception me) {

		}

		TinyLog.logError("killing self");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 0x00020000 + 0xFFFF = 196607. The same id is passed to the report activity as
	 * crash_notify_id.
	 */
	private final static int CRASH_NOTIFY_ID = 0x00020000 + 0xFFFF;

	/**
	 * Can be called repeatedly: the context is stored only once, and the handler is installed only
	 * if no CrashHandler has been built.
	 */
	static void init(Context context) {
		if (appContext == null && context != null) {
			appContext = context.getApplicationContext();
			if (notificationManager == null) {
				notificationManager = (NotificationManager) appContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
		}

		if (!initialized) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}

	}

	/**
	 * Reports a caught throwable through the same path as an uncaught one, so it also writes the
	 * report and kills the process. Does nothing if no context is known.
	 */
	static void handleUncaught(Context context, Throwable ex) {
		// init keeps the first non-null context, also when the handler is already installed.
		if (appContext == null) {
			init(context);
		}

		if (appContext != null) {
			// The static initializer has already built the handler, so instance is set here unless
			// that construction failed.
			if (instance != null)
				instance.reportCrash(Thread.currentThread(), ex);
		}

	}

	/**
	 * Tries two report activity class names in turn. If one loads, it builds an explicit intent
	 * carrying the first file's path and the remaining files as Uris; otherwise it returns an
	 * empty intent. crashFiles must hold at least one file.
	 */
	private static Intent buildCrashIntent(File[] crashFiles) {
		Class<?> crashReportClass = null;
		try {
			crashReportClass = Class
					.forName("tiny.lib.log.ui.CrashReportActivity");
		} catch (ClassNotFoundException e) {
		}

		if (crashReportClass == null) {
			try {
				crashReportClass = Class
						.forName("fennevio.lib.log.CrashReportActivity");
			} catch (ClassNotFoundException e) {
			}
		}

		if (crashReportClass != null) {
			crashReportClass = ExFactory.resolveClass(crashReportClass);
		}

		Intent in = null;

		if (crashReportClass == null) {
			in = new Intent();
		} else {
			in = new Intent(appContext, crashReportClass);

			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			in.putExtra("crash_file",
					crashFiles[0].getAbsolutePath());
			in.putExtra("crash_fatal", true);
			in.putExtra("no_desc", false);

			if (crashFiles.length > 1) {
				ArrayList<Uri> extraFiles = new ArrayList<Uri>(
						crashFiles.length - 1);
				for (int i = 1; i < crashFiles.length; i++) {
					extraFiles.add(Uri.fromFile(crashFiles[i]));
				}
				in.putParcelableArrayListExtra(
						"crash_streams", extraFiles);
			}

			in.putExtra("crash_notify_id",
					CRASH_NOTIFY_ID);
		}

		return in;
	}

	/**
	 * Looks up a string resource by name at run time. Falls back to defStr when no context is set
	 * or no such resource exists.
	 */
	private static String getStringResource(String name, String defStr) {
		String str = defStr;
		if (appContext != null) {
			int textId = ResourceUtils.getResourceId(appContext,
					"string", name);
			if (textId != 0) {
				str = appContext.getString(textId);
			}
		}
		return str;
	}

	/**
	 * Classes whose static method taking (File, BufferedWriter) and returning File[] is called to
	 * add their own lines and files to the report.
	 */
	private static HashSet<Class<?>> extraLogClasses = new HashSet<Class<?>>();

	static {
		// Runs after the field initializers above, so they cannot overwrite the constructor's
		// initialized = true. With a null context, this only installs the handler.
		init(null);
	}

	/**
	 * Writes the crash report to a new file in the crash directory.
	 * 
	 * @return the report file followed by any extra log files; null in case
	 *         of an error
	 */
	private File[] writeCrashLog(Thread thread, Throwable ex) {
		File[] reportFiles = null;
		File crashLogDir = getCrashDirectory();

		File reportFile = createCrashFile(crashLogDir);
		if (reportFile != null) {
			OutputStream os = null;
			try {
				os = new FileOutputStream(reportFile);
				LogWriter writer = new LogWriter(this, new OutputStreamWriter(
						os));

				File[] extraFiles = writeReport(crashLogDir, writer, thread,
						ex);

				// Closing the writer flushes the report before the file list is built; os is
				// closed again in finally to cover the error path.
				writer.close();

				if (extraFiles != null) {
					// For example, two extra files give a three-element array with the report file
					// at index 0.
					reportFiles = new File[1 + extraFiles.length];
					reportFiles[0] = reportFile;

					int pos = 1;
					for (File extraFile : extraFiles) {
						reportFiles[pos++] = extraFile;
					}

				} else {
					reportFiles = new File[1];
					reportFiles[0] = reportFile;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Throwable t) {
					}
				}
			}
		}

		return reportFiles;
	}

	/**
	 * Scans for a static method taking (File, BufferedWriter) and returning File[]. Returns the
	 * result of the first such method that runs without throwing, or null if that result is null;
	 * a method that throws is skipped. getDeclaredMethods has no set order, so when several
	 * methods match, which one runs is not fixed.
	 */
	private static File[] collectExtraLogs(Class<?> log, File outFolder,
			BufferedWriter writer) {
		File[] log_files = null;
		if (log != null) {
			Method[] mthds = log.getDeclaredMethods();
			for (Method mth : mthds) {
				if (!Modifier.isStatic(mth.getModifiers())) {
					continue;
				}
				if (mth.getReturnType() != File[].class) {
					continue;
				}
				Class<?>[] paramTypes = mth.getParameterTypes();
				if (paramTypes == null || paramTypes.length != 2) {
					continue;
				}
				if (paramTypes[0] != File.class
						|| paramTypes[1] != BufferedWriter.class) {
					continue;
				}
				try {
					Object result = mth.invoke(null, outFolder, writer);
					if (result != null && result instanceof File[]) {
						return (File[]) result;
					}
					return null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return log_files;
	}

	/**
	 * Writes the sections in this order: package name and version, Build fields, thread name and
	 * hex id, exception chain, extra log output, TinyLog history, logcat. Returns the collected
	 * extra files, or null when there are none.
	 */
	@SuppressWarnings("deprecation")
	private static File[] writeReport(File outFolder, LogWriter writer,
			Thread thread, Throwable ex) throws IOException {

		if (appContext != null) {
			PackageManager pm = appContext.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(appContext.getPackageName(),
						0);
				writer.write("");
				writer.write("package: ");
				writer.write(info.packageName);
				writer.write(" [");
				writer.write(Integer.toString(info.versionCode));
				writer.write(", ");
				writer.write(info.versionName);
				writer.write("]");
				writer.newLine();

			} catch (PackageManager.NameNotFoundException ppE) {
				ppE.printStackTrace();
			}
		}

		writer.write("Build info:");
		writer.newLine();

		StringBuilder sb = new StringBuilder();
		// Dumps every static field of Build with its value; fields that deny access are skipped.
		// Instance fields (an instrumenting host adds one) have no value without an object.
		Field[] flds = Build.class.getDeclaredFields();
		for (Field fld : flds) {
			if (!Modifier.isStatic(fld.getModifiers()))
				continue;
			try {
				Object val = fld.get(null);
				writer.write(" ");
				writer.write(fld.getName());
				writer.write("=");
				writer.write((val == null) ? "null" : val.toString());
				writer.write("\n");
			} catch (IllegalAccessException e) {
			}
		}

		writer.newLine();
		writer.write("Thread ");
		writer.write(thread.getName());
		writer.write("(0x");
		writer.write(Long.toString(thread.getId(), 16));
		writer.write(")");
		writer.newLine();

		writeException(writer, "", ex);

		writer.newLine();

		// Starts empty so toArray can use it as the type template, and so the length check at the
		// end works when nothing was collected.
		File[] extraFiles = new File[0];
		if (extraLogClasses.size() > 0) {
			ArrayList<File> extras = new ArrayList<File>();
			for (Class<?> extLog : extraLogClasses) {
				File[] files = collectExtraLogs(extLog, outFolder, writer);
				if (files != null && files.length > 0) {
					for (File file : files) {
						extras.add(file);
					}
				}
			}

			if (extras.size() > 0) {
				extraFiles = extras.toArray(extraFiles);
			}
		}

		writer.newLine();
		writer.write("======Internal log:");
		writer.newLine();

		for (Object le : TinyLog.history) {
			writer.write(le.toString());
			writer.newLine();
		}

		writer.newLine();

		writeLogcat(writer);

		return extraFiles.length == 0 ? null : extraFiles;
	}

	/**
	 * Walks the cause chain. Each cause's header follows the current indent plus " in case of ",
	 * and the indent then grows by one space, so a cause's stack lines sit one space deeper than
	 * its parent's.
	 */
	private static void writeException(LogWriter writer, String indent,
			Throwable t) throws IOException {

		do {
			writer.write("Exception ");
			writer.write(t.getClass().getName());
			writer.write(" with message '");
			writer.write(t.getMessage());
			writer.write("'");
			writer.newLine();

			final StackTraceElement[] arr = t.getStackTrace();
			writer.write(indent);
			writer.write("Stack trace:");
			writer.newLine();
			for (StackTraceElement st : arr) {
				writer.write(indent);
				writer.write(" ");
				writer.write("at ");
				writer.write(st.getClassName());
				writer.write(".");
				writer.write(st.getMethodName());
				writer.write("(");
				writer.write(st.getFileName());
				writer.write(":");
				writer.write(Integer.toString(st.getLineNumber()));
				writer.write(")");
				writer.newLine();
			}
			t = t.getCause();
			if (t != null) {
				writer.write(indent);
				writer.write(" ");
				writer.write("in case of ");
				indent += " ";
			}
		} while (t != null);

	}

	/**
	 * Runs logcat -d for a one-time dump of the main buffer at all levels with timestamps. Any
	 * failure leaves only the header in the report.
	 */
	private static void writeLogcat(LogWriter writer) throws IOException {
		Process process = null;
		writer.write("======Logcat log:");
		writer.newLine();

		BufferedReader reader = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-v", "time", "-b", "main",
							"*:V" });
			reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()), 1024);

			String line = null;

			// keep only the last 10000 lines
			LinkedList<String> lastLines = new LinkedList<String>();

			while ((line = reader.readLine()) != null) {
				lastLines.add(line);
				while (lastLines.size() > 10000) {
					lastLines.removeFirst();
				}
			}

			for (String str : lastLines) {
				writer.write(str);
				writer.newLine();
			}

		} catch (Exception ex) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception close) {
				}
			}

			if (process != null) {
				try {
					process.destroy();
				} catch (Exception close) {
				}
			}
		}

	}

	/**
	 * Returns the directory where crash reports are stored.
	 * 
	 * 
	 * @return the crash directory; null in case of an error
	 */
	private static File getCrashDirectory() {
		File crashDir = null;
		File dataDir = DataDirLocator.getDataDir(appContext);
		if (dataDir != null) {

			// Uses crash_logs under the data directory and creates it if missing. An existing
			// non-directory of that name, or a SecurityException, gives null.
			crashDir = new File(dataDir, "crash_logs");
			try {
				if (crashDir.exists()) {
					if (!crashDir.isDirectory()) {
						crashDir = null;
					}
				} else {
					crashDir.mkdirs();
				}
			} catch (SecurityException se) {
				crashDir = null;
				se.printStackTrace();
			}
		}

		return crashDir;
	}

	/**
	 * Creates a unique filename for writing to.
	 * 
	 * 
	 * @return the filename; null in case of an error
	 */
	private static File createCrashFile(File crashDir) {
		File file = null;
		if (crashDir != null) {
			// For example, at 12345678 ms the prefix is crash_12345_. createTempFile appends a
			// unique part and .log, so two crashes in the same second get distinct files.
			String prefix = "crash_"
					+ Long.toString(System.currentTimeMillis() / 1000) + "_";
			try {
				file = File.createTempFile(prefix, ".log", crashDir);
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			}
		}

		return file;
	}

}

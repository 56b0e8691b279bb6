/*
 * Static logger that filters messages by a numeric level, where higher numbers let more through,
 * and keeps a bounded history. setLevel recomputes the public enabled flags, and each log method
 * checks the level before formatting with String.format. init may replace the tag and level from
 * app resources, then hands the application context to CrashHandler.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;

import tiny.lib.misc.utils.ResourceUtils;

/**
 * Little convenient wrapper that adds log history and log level
 */
public final class TinyLog {
	public static String tag = "TinyLogDefault";

	static LinkedList history = new LinkedList();
	private static final Object historyLock = new Object();

	private static int level;

	/**
	 * Logging level for error messages.
	 */
	private static final int ERROR = 10;

	/**
	 * Logging level for warning messages.
	 */
	private static final int WARNING = 20;

	/**
	 * Logging level for information messages.
	 */
	private static final int INFO = 30;

	/**
	 * Sits between INFO and DEBUG, so level 40 allows verbose output but not debug.
	 */
	private static final int VERBOSE = 40;

	/**
	 * Logging level for debugging messages.
	 */
	private static final int DEBUG = 50;

	public static boolean debugEnabled;
    public static boolean verboseEnabled;
    public static boolean warnEnabled;
    public static boolean errorEnabled;
	public static boolean infoEnabled;
	
	private static Context appContext;

	private static boolean recordHistory = false;
    
	/**
	 * Trims after each add, keeping at most 500 entries: the 501st add evicts the oldest, and all
	 * access goes through historyLock.
	 */
	private static void addToHistory(int level, String message) {
		synchronized (historyLock) {
			history.add ( new LogEntry(level, message) );
			while ( history.size() > 500 )
				history.removeFirst();
		}
	}

    static {
        setLevel ( DEBUG );
    }
	
	/**
	 * Each flag turns on when the level reaches its threshold: setLevel(30) enables info, warn and
	 * error but not verbose or debug, and 0 disables all.
	 */
	public static void setLevel(int level) {
		TinyLog.level = level;
        debugEnabled = level >= DEBUG;
        verboseEnabled = level >= VERBOSE;
        infoEnabled = level >= INFO;
        warnEnabled = level >= WARNING;
        errorEnabled = level >= ERROR;
    }

    public static void init ( Context context ) {

        if ( context != null ) {
            synchronized ( historyLock ) {
            	appContext = context.getApplicationContext();
                if ( appContext != null ) {

                    // A non-empty log_override_tag string resource takes precedence over the tag
                    // derived from the package.
                    String newTag = ResourceUtils.getString(appContext, "log_override_tag", null);
                    if ( newTag != null && newTag.length() != 0 ) {
                    	tag = newTag;
                	} else {                        
                        // no override, derive the tag from the package name
                        final String pkg = appContext.getPackageName();
                        // Uses the last package segment, but one under five characters falls back
                        // to the whole name: a.b.app stays a.b.app, while a.b.widgets gives
                        // widgets.
                        final int pos = pkg.lastIndexOf(".");

                        if ( pos < 0 )
                            newTag = pkg;
                        else
                            newTag = pkg.substring( pos + 1, pkg.length() );

                        if ( newTag.length() < 5 )
                            newTag = pkg;

                        tag = newTag;
                    }

                    // Only a result of 0 or more replaces the level; a negative one keeps the
                    // current level.
                    final  int overrideLevel = ResourceUtils.getIntegerResource(appContext, "log_override_level");
                    if (overrideLevel >= 0)
                        setLevel(overrideLevel);
                }
            }
        }
		
		// Runs even when context is null, passing the appContext from this or an earlier call, or
		// null.
		CrashHandler.init( appContext );
    }

    public static void logError(String message, Object... args) {
        if ( level >= ERROR ) {
            final String m = String.format(message, args);
            Log.e(tag, m);
            addToHistory(ERROR, m);
        }
    }

    /**
     * Records two history entries, the message and the throwable's toString; a null throwable
     * makes that call throw NullPointerException.
     */
    public static void logException(String message, Throwable t) {
        if ( level >= ERROR ) {
            Log.e(tag, message, t);
            addToHistory( ERROR, message );
            addToHistory( ERROR, t.toString() );
        }
    }

    private static void logExceptionFormatted(String message, Throwable t, Object... args) {
        if (level >= ERROR) {
            message = String.format(message, args);

            Log.e(tag, message, t);
            addToHistory( ERROR, message );
            addToHistory( ERROR, t.toString() );
        }
    }

    /**
     * Logs at error level when errors are enabled, but throws only at DEBUG level or above; the
     * message is formatted twice, here and in logExceptionFormatted.
     */
    public static void debugAssert(String message, Object... args) {
        final String m = String.format(message, args);
        final RuntimeException re = new RuntimeException ( "Debug error " + m, null);
        logExceptionFormatted(message,  re, args);
        if ( level >= DEBUG ) throw re;
    }

    public static void logWarning(String message, Object... args) {
        if ( level >= WARNING ) {
            final String m = String.format(message, args);
            Log.w(tag, m);

            // Non-error lines reach history only while recordHistory is true.
            if ( recordHistory )
                addToHistory(WARNING, m);

        }
    }

    public static void logInfo(String message, Object... args) {
        if ( level >= INFO ) {
            final String m = String.format(message, args);
            Log.i(tag, m);

            if ( recordHistory )
                addToHistory(INFO, m);
        }
    }

    public static void logVerbose(String message, Object... args) {
        if ( level >= VERBOSE ) {
            final String m = String.format(message, args);
            Log.v(tag, m);

            if ( recordHistory )
                addToHistory(VERBOSE, m);
        }
    }

    public static void logDebug(String message, Object... args) {
        if ( level >= DEBUG ) {
            final String m = String.format(message, args);
            Log.d(tag, m);

            if ( recordHistory )
                addToHistory(DEBUG, m);
        }
    }

    /**
     * Runs at any level: falls back to a fixed text for a null message or a failed format, logs
     * it, then passes an AssertionError to CrashHandler.
     */
    public static void reportFailure(String message, Object... args) {
        String fmt = "emptyMessage";

        if ( message != null )
            try {
                fmt = String.format(message, args);
            } catch ( Throwable t ) {
                fmt = "exception during formatting message: " + t.getMessage();
            }

        android.util.Log.e(tag, fmt);
        final AssertionError ae = new AssertionError(fmt);

        CrashHandler.handleUncaught(appContext, ae);
    }

    public static void checkCondition(boolean condition, String message, Object... args) {
        if ( !condition ) reportFailure(message, args);
    }
}

/*
 * One log record. It captures a level and a message together with the creation time in
 * milliseconds. The record is turned into text lazily and the result is kept for later calls.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

final class LogEntry {
	private static final SimpleDateFormat	DATE_FORMAT	= new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

	private String							cachedText;
	private String							message;
	private long							timestamp;
	private int								level;

	LogEntry(final int level, final String message) {
		this.message = message;
		this.timestamp = System.currentTimeMillis();
		this.level = level;
	}

	/** {@inheritDoc} */
	@Override
	public final String toString() {
		// Text is built on the first call only; later calls return the same string. Level 10 gives
		// "E", while a level outside the table, such as 15, gives "U".
		if (cachedText == null) {
			String levelStr;
			// level codes used by this log, mapped to one-letter tags
			switch (this.level) {
				case 0:
					levelStr = "A";
					break;
				case 10:
					levelStr = "E";
					break;
				case 20:
					levelStr = "W";
					break;
				case 30:
					levelStr = "I";
					break;
				case 40:
					levelStr = "V";
					break;
				case 50:
					levelStr = "D";
					break;
				default:
					levelStr = "U";
					break;
			}

			// With level 20 and message "low disk", the result takes the form "W/ MM-dd
			// HH:mm:ss.SSS: low disk".
			this.cachedText = levelStr + "/ " + LogEntry.DATE_FORMAT.format(new Date(timestamp)) + ": " + message;
		}

		return this.cachedText;
	}
}

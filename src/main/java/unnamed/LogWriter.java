/*
 * Buffered writer with an 8192-char buffer that writes the text null in place of a null string,
 * and holds a CrashHandler reference.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

final class LogWriter extends BufferedWriter {
	
	final CrashHandler crashHandler;

	public LogWriter(CrashHandler crashHandler, Writer out) {
		super(out, 8192);
		this.crashHandler = crashHandler;
	}

	@Override
	public final void write(String str) throws IOException {
		super.write ( str == null ? "null" : str );
	}

	@Override
	public final void write(String str, int off, int len) throws IOException {
		super.write ( str == null ? "null" : str, off, len);
	}
}

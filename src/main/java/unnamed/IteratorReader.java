/*
 * Presents the strings from an iterator as one continuous character stream, taking the next string
 * only when the current one is used up. advance resets position and loads the next element, and
 * both read methods call it on demand under the Reader lock. Closing drops the iterator, after
 * which reads throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

public final class IteratorReader extends Reader {
	private Iterator iterator;
	private int chunkLength;
	private String currentChunk;
	private int position;
		
	public IteratorReader(Iterator iter) { 
		iterator = iter; 
	}
		
	@Override
	public final void close() {
		iterator = null;
	}
 
	private void ensureOpen() throws IOException {
		if ( iterator == null )
			throw new IOException ( "IteratorReader is closed" );
	}
	
	/**
	 * Returns false once the iterator is exhausted or closed; a null element counts as an empty
	 * chunk but still returns true, so callers keep looping.
	 */
	private boolean advance() {
		boolean result = false;
		if ( iterator != null ) {
			position = 0;
			final Iterator iter = iterator;
			if ( iter.hasNext() ) {
				currentChunk = (String)iter.next();
				chunkLength = currentChunk != null ? currentChunk.length() : 0;
				result = true;
			} else {
				currentChunk = null;
				chunkLength = 0;
			}
		}
		
		return result;
	}
	
	@Override
	public final boolean markSupported() {
		return false;
	}
	
	@Override
	public final int read() throws IOException {
		int result = -1;
		synchronized (lock) {
			ensureOpen();		
			
			do {
				if ( position < chunkLength ) {
					result = currentChunk.charAt(position);
					++position;
					break;
				}
			} while ( advance() );
		}
		
		return result;
	}
 
	@Override
	public final int read(char buffer[], int offset, int count) throws IOException {
		int result = 0;
		synchronized (lock) {
			ensureOpen();

			final int len = buffer.length;
			if ( ( offset | count ) < 0 || offset > len || len - offset < count )
				throw new IndexOutOfBoundsException( String.format( "Array out of bound: %d, %d, %d", len, offset, count ) );
			
			if ( count != 0 ) {
				// Skips empty or null chunks; with none left, returns -1 for end of stream.
				while ( position >= chunkLength ) {
					if ( !advance() ) 
						return -1;
				}
				
				// Copies only up to the chunk's end, so one call never spans two chunks: position
				// 3, count 10 and chunk length 5 give 2 chars.
				final int readEnd = position + count > chunkLength ? chunkLength : position + count;
				currentChunk.getChars(position, readEnd, buffer, offset);
				result = readEnd - position;
				position = readEnd;
			}
		}
		
		return result;
	}
	
	@Override
	public final boolean ready() throws IOException {
		synchronized (lock) {
			ensureOpen();
			return true;
		}
	}
}

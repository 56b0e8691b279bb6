/*
 * Exposes data that subclasses decode block by block through decodeChunk as a sequential byte
 * stream, and can unzip the first entry of that stream to a file. readBlocks turns the private
 * position into a block number and an offset inside that block, and the read and skip methods move
 * position forward. extractTo wraps this stream in a BufferedInputStream and a ZipInputStream.
 * Their reads arrive through read(byte[], int, int), which InputStream serves one byte at a time
 * through read().
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ChunkedInputStream extends InputStream {

	protected int dataSize;
	/**
	 * Block size for readBlocks and buffer size for extractTo; it must be positive, since zero
	 * divides by zero in readBlocks.
	 */
	protected int bufferSize;

	public int getDataSize() {
		return dataSize;
	}

	/**
	 * Names a file in dataFolder after System.nanoTime and retries while that name exists, but
	 * does not create the file. If an exception is thrown, it falls back to createTempFile, which
	 * does create one, and then to a fixed name.
	 */
	public static File getTempFile(File dataFolder) {
		File file = null;
		try {
			do {
				String rndString = Long.toString(System.nanoTime());
				file = new File(dataFolder, rndString);
			} while (file.exists());
		} catch (Exception ex) {
			try {
				file = File.createTempFile("lib", ".so", dataFolder);
			} catch (Exception e) {
				try {
					file = new File(dataFolder, "libnative_tmp.so");
				} catch (Exception e2) {
					TinyLog.logWarning("Assertion wtf");
				}
			}
		}
		return file;
	}

	/**
	 * Unzips only the first entry into outFile. Returns true when outFile exists afterwards; any
	 * failure is logged and gives false.
	 */
	public boolean extractTo(File outFile) {
		BufferedInputStream bis = null;
		ZipInputStream zipStream = null;
		FileOutputStream fos = null;
		boolean result = false;
		try {
			bis = new BufferedInputStream(this, bufferSize);
			zipStream = new ZipInputStream(bis);

			fos = new FileOutputStream(outFile);
			ZipEntry z = zipStream.getNextEntry();
			if (z == null) {
				throw new Exception("Zip stream error");
			}

			byte data[] = new byte[bufferSize];
			int count;
			while ((count = zipStream.read(data)) > 0) {
				fos.write(data, 0, count);
			}

			if (outFile == null || !outFile.exists()) {
				throw new Exception("File not found");
			} else {
				result = true;
			}

		} catch (Exception e) {
			TinyLog.logException("Error unpacking ib stream", e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception eClose) {
					TinyLog.logException("Error unpacking ib stream",
							eClose);
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (Exception eClose) {
					TinyLog.logException("Error unpacking ib stream",
							eClose);
				}
			}
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (Exception eClose) {
					TinyLog.logException("Error unpacking ib stream",
							eClose);
				}
			}
		}

		return result;
	}

	private int position = 0;

	/**
	 * Copies up to length bytes of the given block, starting offset bytes into it, into dest at
	 * bufferOffset, and returns the count; 0 ends reading.
	 */
	protected abstract int decodeChunk(int block, byte[] dest, int offset,
			int length, int bufferOffset);

	/**
	 * For example, with bufferSize 4096, offset 5000 and len 5000: block 1 is read from byte 904
	 * for 3192 bytes, then block 2 from byte 0 for 1808 bytes.
	 */
	private int readBlocks(byte[] buffer, int offset, int len) {
		int blockId = offset / bufferSize;
		int blockOffset = offset - blockId * bufferSize;
		int read = 0;
		while (read < len) {
			int bytes = decodeChunk(blockId++, buffer, blockOffset,
					(bufferSize - blockOffset > len - read) ? len - read
							: bufferSize - blockOffset, read);
			if (bytes == 0) {
				// no more data
				break;
			}
			read += bytes;
			blockOffset = 0;
		}
		return read;
	}

	@Override
	public int read() {
		byte[] buffer = new byte[1];
		// -1 marks the end of the data.
		if (readBlocks(buffer, position, 1) == 0)
			return -1;
		position++;
		return buffer[0] & 0xFF;
	}

	@Override
	public int available() {
		return 0;
	}

	@Override
	public void close() throws IOException {
		super.close();
	}

	@Override
	public void mark(int readlimit) {
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public int read(byte[] buffer) {
		int size = readBlocks(buffer, position, buffer.length);
		// The position advances only by the bytes actually decoded; none past the end gives -1.
		position += size;
		return (size == 0 && buffer.length > 0) ? -1 : size;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return super.read(buffer, offset, length);
	}

	@Override
	public void reset() throws IOException {
		throw new IOException("Unsupported operation");
	}

	@Override
	public long skip(long byteCount) {
		position += byteCount;
		return byteCount;
	}

}

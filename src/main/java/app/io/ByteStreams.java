/*
 * Stream helpers built on Guava checks. copy moves every byte from an input stream to an output
 * stream through one 8192-byte buffer and returns the count. toByteArray has readChunks fill a
 * queue of arrays whose sizes grow as more is read. concatenateChunks then joins that queue into
 * one array of exactly the bytes read. A shared discarding output stream still checks its write
 * arguments.
 */
package app.io;

import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public abstract class ByteStreams {
	/**
	 * Writes are dropped, but array writes still fail on a null array or bad offsets, as a real
	 * stream would.
	 */
	private static final OutputStream nullOutputStream = new OutputStream() {
		public String toString() {
			return "ByteStreams.nullOutputStream()";
		}

		public void write(int b) {
		}

		public void write(byte[] b) {
			Preconditions.checkNotNull(b);
		}

		public void write(byte[] b, int off, int len) {
			Preconditions.checkNotNull(b);
			Preconditions.checkPositionIndexes(off, off + len, b.length);
		}
	};

	/**
	 * The chunks must hold at least totalLength bytes in queue order. Example: chunks of 128 and
	 * 512 with total 300 give copyOf(first, 300), pos 128, and then 172 bytes from the second
	 * chunk.
	 */
	private static byte[] concatenateChunks(Queue<byte[]> chunks, int totalLength) {
		if (chunks.isEmpty())
			return new byte[0];

		byte[] first = chunks.remove();
		// When the first chunk holds the whole input, it is returned as is with no copy.
		if (first.length == totalLength)
			return first;

		int remaining = totalLength - first.length;
		byte[] result = Arrays.copyOf(first, totalLength);
		int pos = result.length - remaining;

		while (remaining > 0) {
			byte[] chunk = chunks.remove();
			// The last chunk may be only partly filled, so only the bytes counted in totalLength
			// are copied from it.
			int len = Math.min(remaining, chunk.length);
			System.arraycopy(chunk, 0, result, pos, len);

			pos += len;
			remaining -= len;
		}

		return result;
	}

	/**
	 * Only r bytes are written per read, so stale buffer bytes from an earlier read are never
	 * sent; neither stream is closed here.
	 */
	public static long copy(InputStream from, OutputStream to) throws IOException {
		Preconditions.checkNotNull(from);
		Preconditions.checkNotNull(to);
		byte[] buf = createBuffer();
		long total = 0L;

		while (true) {
			int r = from.read(buf);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
			total += r;
		}

		return total;
	}

	static byte[] createBuffer() {
		return new byte[8192];
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		Preconditions.checkNotNull(in);

		return readChunks(in, new ArrayDeque(20), 0);
	}

	private static byte[] readChunks(InputStream in, Queue<byte[]> chunks, int totalLen) throws IOException {
		// first chunk grows with what was already read, between 128 and 8192 bytes
		int chunkSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));
		// The total is capped at 2147483639, and each chunk is sized so the total never passes it.
		while (totalLen < 2147483639) {
			int bytesToRead = Math.min(chunkSize, 2147483639 - totalLen);
			byte[] chunk = new byte[bytesToRead];
			chunks.add(chunk);
			int bytesRead = 0;
			while (bytesRead < chunk.length) {
				// A read may return fewer bytes than asked, so this loops until the chunk is full
				// or the stream ends.
				int r = in.read(chunk, bytesRead, chunk.length - bytesRead);
				if (r == -1) {
					// The partly filled chunk is already queued; totalLen counts only real bytes,
					// so the join trims it.
					return concatenateChunks(chunks, totalLen);
				}
				bytesRead += r;
				totalLen += r;
			}

			// Starting from 128, sizes run 128, 512, 2048, 8192, 16384 and then keep doubling;
			// saturatedMultiply stops int overflow.
			chunkSize = IntMath.saturatedMultiply(chunkSize, chunkSize < 4096 ? 4 : 2);
		}

		// At the cap, one probe byte tells whether the input ended exactly there or is too large.
		if (in.read() == -1) {
			return concatenateChunks(chunks, 2147483639);
		}
		throw new OutOfMemoryError("input is too large to fit in a byte array");
	}
}

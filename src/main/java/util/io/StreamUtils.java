/*
 * Reads a whole InputStream into one byte array. readChunks fills a queue of buffers that grow in
 * size, and joinChunks copies them into a single array of the exact length read. The class also
 * defines an output stream that discards bytes but still checks its arguments.
 */
package util.io;

import common.Checks;

import math.IntArithmetic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class StreamUtils
{
	private static final OutputStream NULL_OUTPUT = new OutputStream()
	{
		@Override
		public String toString()
		{
			return "ByteStreams.nullOutputStream()";
		}

		@Override
		public void write(int b)
		{
		}

		@Override
		public void write(byte[] b)
		{
			Checks.requireNonNull(b);
		}

		@Override
		public void write(byte[] b, int off, int len)
		{
			Checks.requireNonNull(b);
			Checks.checkRange(off, off + len, b.length);
		}
	};

	private static byte[] joinChunks(Queue<byte[]> buffers, int totalLength)
	{
		if (buffers.isEmpty())
		{
			return new byte[0];
		}
		// The first chunk is returned as it is when it holds every byte, such as exactly 128 bytes
		// read. Otherwise it is widened to the total, and the later chunks fill the rest in order.
		byte[] result = buffers.remove();
		if (result.length == totalLength)
		{
			return result;
		}
		int remaining = totalLength - result.length;
		result = Arrays.copyOf(result, totalLength);
		while (remaining > 0)
		{
			byte[] chunk = buffers.remove();
			int toCopy = Math.min(remaining, chunk.length);
			System.arraycopy(chunk, 0, result, totalLength - remaining, toCopy);
			remaining -= toCopy;
		}
		return result;
	}

	public static byte[] toByteArray(InputStream in) throws IOException
	{
		Checks.requireNonNull(in);
		return readChunks(in, new ArrayDeque<>(20), 0);
	}

	// Reads the stream into growing chunks until EOF or the maximum array size is reached
	private static byte[] readChunks(InputStream in, Queue<byte[]> bufs, int totalLen) throws IOException
	{
		// A fresh read starts at 128 and never above 8192. Chunks grow fourfold below 4096 and
		// double after that, giving 128, 512, 2048, 8192, 16384.
		int len = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));
		int bytesRead;
		while (totalLen < 2147483639)
		{
			// The last chunk is trimmed so the total never passes Integer.MAX_VALUE minus 8.
			len = Math.min(len, 2147483639 - totalLen);
			byte[] buf = new byte[len];
			bufs.add(buf);
			for (int offset = 0; offset < len; offset += bytesRead)
			{
				bytesRead = in.read(buf, offset, len - offset);
				if (bytesRead == -1)
				{
					return joinChunks(bufs, totalLen);
				}
				totalLen += bytesRead;
			}
			len = IntArithmetic.multiply(len, len < 4096 ? 4 : 2);
		}
		// At the cap, one more byte means the data cannot fit.
		if (in.read() != -1)
		{
			throw new OutOfMemoryError("input is too large to fit in a byte array");
		}
		return joinChunks(bufs, 2147483639);
	}
}

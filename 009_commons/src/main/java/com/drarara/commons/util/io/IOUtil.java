package com.drarara.commons.util.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading and writing streams, files and class path resources.
 */
public final class IOUtil {

	private static final int BUFFER_SIZE = 8192;

	private IOUtil() {
	}

	/**
	 * Closes pCloseable, if not null, ignoring any failure.
	 */
	public static void closeQuietly(Closeable pCloseable) {
		if (pCloseable != null) {
			try {
				// Only IOException is swallowed. Runtime exceptions from close pass through.
				pCloseable.close();
			} catch (IOException e) {
				// Quietly
			}
		}
	}

	/**
	 * @return all the bytes left in pStream, which stays open
	 */
	public static byte[] toByteArray(InputStream pStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStreams(pStream, out);
		return out.toByteArray();
	}

	/**
	 * @return all the bytes left in pStream, which is then closed
	 * @throws UncheckedIOException if reading fails
	 */
	public static byte[] toByteArrayAndClose(InputStream pStream) {
		try {
			return toByteArray(pStream);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			// Closed in finally, so the stream is closed whether reading succeeds or fails. A
			// failure to close is ignored.
			closeQuietly(pStream);
		}
	}

	/**
	 * @return the content of pFile
	 * @throws UncheckedIOException if reading fails
	 */
	public static byte[] toByteArray(File pFile) {
		try {
			return Files.readAllBytes(pFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Copies all the bytes left in pIn to pOut. Neither is closed.
	 *
	 * @return the number of bytes copied
	 */
	public static long copyStreams(InputStream pIn, OutputStream pOut) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int read;
		// The loop stops only at -1, the end of the stream. The count is a long, so copies past 2
		// GB are counted correctly.
		while ((read = pIn.read(buffer)) >= 0) {
			pOut.write(buffer, 0, read);
			count += read;
		}
		return count;
	}

	/**
	 * Writes pBytes, if not null, to pOut, which stays open.
	 */
	public static void writeBytes(byte[] pBytes, OutputStream pOut) throws IOException {
		if (pBytes != null) {
			pOut.write(pBytes);
		}
	}

	/**
	 * @return the lines left in pStream, read with the encoding pEncoding; pStream stays open
	 */
	public static List<String> readLines(InputStream pStream, String pEncoding) throws IOException {
		// The reader is not closed, since closing it would close pStream. An unknown encoding name
		// throws UnsupportedEncodingException. readLine drops line terminators and returns a last
		// line that has none.
		BufferedReader reader = new BufferedReader(new InputStreamReader(pStream, pEncoding));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines;
	}

	/**
	 * @return the content of the resource pName of pClass (see {@link Class#getResourceAsStream}),
	 *         null if there is none
	 */
	public static byte[] getResourceAsBytes(Class<?> pClass, String pName) {
		InputStream stream = pClass.getResourceAsStream(pName);
		// A missing resource gives null rather than an exception.
		return stream == null ? null : toByteArrayAndClose(stream);
	}

	/**
	 * @return the content of the resource pName of pClass, read as UTF-8
	 * @throws IllegalArgumentException if there is no such resource
	 */
	public static String getResourceAsString(Class<?> pClass, String pName) {
		byte[] bytes = getResourceAsBytes(pClass, pName);
		if (bytes == null) {
			throw new IllegalArgumentException("No resource " + pName + " beside " + pClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Decoded as UTF-8 whatever the platform's default encoding.
		return new String(bytes, StandardCharsets.UTF_8);
	}
}

/*
 * Forwards each overridden InputStream call unchanged to the wrapped stream, for subclasses that
 * alter some of them. The inherited read(byte[]) calls read(byte[], int, int), so it reaches the
 * delegate as well.
 */
package com.drarara.commons.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that passes every call on to another, for subclasses that change some of them.
 */
public class DelegatingInputStream extends InputStream {

	private final InputStream mDelegate;

	public DelegatingInputStream(InputStream pDelegate) {
		mDelegate = pDelegate;
	}

	@Override
	public int read() throws IOException {
		return mDelegate.read();
	}

	/**
	 * Without this override, InputStream would serve bulk reads through read() one byte at a time.
	 */
	@Override
	public int read(byte[] pBuffer, int pOffset, int pLength) throws IOException {
		return mDelegate.read(pBuffer, pOffset, pLength);
	}

	@Override
	public long skip(long pCount) throws IOException {
		return mDelegate.skip(pCount);
	}

	@Override
	public int available() throws IOException {
		return mDelegate.available();
	}

	@Override
	public void close() throws IOException {
		mDelegate.close();
	}

	/**
	 * The lock is on this wrapper, not on the delegate. Whether marking works is up to the
	 * delegate.
	 */
	@Override
	public synchronized void mark(int pReadLimit) {
		mDelegate.mark(pReadLimit);
	}

	@Override
	public synchronized void reset() throws IOException {
		mDelegate.reset();
	}

	@Override
	public boolean markSupported() {
		return mDelegate.markSupported();
	}
}

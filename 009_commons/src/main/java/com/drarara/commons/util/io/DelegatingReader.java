/*
 * Wraps another Reader and forwards each read, skip, mark and close call to it unchanged, so a
 * subclass overrides only the calls it alters. Each overload calls the delegate directly rather
 * than another method here, so overriding one read method leaves the others as they were.
 */
package com.drarara.commons.util.io;

import java.io.IOException;
import java.io.Reader;

/**
 * A reader that passes every call on to another, for subclasses that change some of them.
 */
public class DelegatingReader extends Reader {

	private final Reader mDelegate;

	public DelegatingReader(Reader pDelegate) {
		mDelegate = pDelegate;
	}

	@Override
	public int read(char[] pBuffer, int pOffset, int pLength) throws IOException {
		return mDelegate.read(pBuffer, pOffset, pLength);
	}

	@Override
	public int read() throws IOException {
		return mDelegate.read();
	}

	@Override
	public long skip(long pCount) throws IOException {
		return mDelegate.skip(pCount);
	}

	@Override
	public boolean ready() throws IOException {
		return mDelegate.ready();
	}

	@Override
	public boolean markSupported() {
		return mDelegate.markSupported();
	}

	@Override
	public void mark(int pReadAheadLimit) throws IOException {
		mDelegate.mark(pReadAheadLimit);
	}

	@Override
	public void reset() throws IOException {
		mDelegate.reset();
	}

	@Override
	public void close() throws IOException {
		// Closing this reader closes the wrapped reader too.
		mDelegate.close();
	}
}

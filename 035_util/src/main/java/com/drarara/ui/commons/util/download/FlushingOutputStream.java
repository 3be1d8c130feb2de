package com.drarara.ui.commons.util.download;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes every block written on to the wrapped stream and flushes it, so a download reaches the
 * client as it is produced instead of waiting in buffers.
 */
class FlushingOutputStream extends FilterOutputStream {

	FlushingOutputStream(OutputStream pOut) {
		super(pOut);
	}

	@Override
	public void write(byte[] pBytes, int pOffset, int pLength) throws IOException {
		// The block goes on whole, where FilterOutputStream would pass it byte by byte. Single
		// bytes through write(int) are not flushed.
		out.write(pBytes, pOffset, pLength);
		out.flush();
	}
}

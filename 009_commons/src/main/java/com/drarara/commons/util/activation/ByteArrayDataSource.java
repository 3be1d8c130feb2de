package com.drarara.commons.util.activation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Binary content held in memory, as an activation data source. What is written to it replaces its
 * content when the stream is closed.
 */
public class ByteArrayDataSource implements DataSource {

	private static final String CONTENT_TYPE = "application/octet-stream"; //$NON-NLS-1$

	private byte[] mBytes;

	public ByteArrayDataSource(byte[] pBytes) {
		mBytes = pBytes;
	}

	@Override
	public InputStream getInputStream() {
		// Each call gives a new stream over the bytes held at that moment.
		return new ByteArrayInputStream(mBytes);
	}

	@Override
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream() {
			@Override
			public void close() {
				// The content is replaced only on close. Bytes written to a stream never closed
				// are lost, and streams opened earlier keep reading the old array.
				mBytes = toByteArray();
			}
		};
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}
}

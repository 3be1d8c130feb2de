/*
 * Converts a String holding a hyperlink value into an SWT Image by opening the URL taken from that
 * value and decoding its stream on the given Display. Null or blank input yields null, and any
 * other non-String input is rejected. When dispose management is on, each created image is
 * recorded and disposed when the Display fires its Dispose event; otherwise the caller owns the
 * returned images. Load and decode failures are logged at debug level and rethrown as
 * InvalidUrlImageException, which carries the URL that failed.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UrlToImageConverter extends Converter {
	/**
	 * Unchecked, so it can pass out of convert; getUrl gives callers the URL string that could not
	 * be loaded or decoded.
	 */
	public static class InvalidUrlImageException extends RuntimeException {
		private final String url;

		InvalidUrlImageException(String message, String url, Exception detail) {
			super(message, detail);
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	/** Device where the images are created. */
	private Display device;
	/**
	 * Images created by convert; null when dispose management is off, in which case images are not
	 * tracked at all.
	 */
	private List<Image> images;

	public UrlToImageConverter(final Display device) {
		this(device, true);
	}

	public UrlToImageConverter(final Display device, boolean manageDispose) {
		super(String.class, Image.class);
		this.device = device;
		// The listener runs on the Display's Dispose event and disposes each tracked image not
		// already disposed; it reads the list at that moment, so images added after construction
		// are covered too.
		if (manageDispose) {
			images = new ArrayList<Image>();
			// dispose the created images when the device is disposed
			device.addListener(SWT.Dispose, new Listener() {
				@Override
				public void handleEvent(Event event) {
					for (Image image : images) {
						if (!image.isDisposed()) {
							image.dispose();
						}
					}
				}
			});
		}
	}

	/**
	 * convert fromObject to Image. if fromObject is not a String, an
	 * IllegalArgumentException is thrown.
	 */
	@Override
	public Object convert(Object fromObject) {
		if (fromObject == null) {
			return null;
		}
		if (!(fromObject instanceof String)) {
			throw new IllegalArgumentException("fromObject is required to instance of String :" + fromObject.getClass().getName());
		}
		// Text without content, as judged by hasText, returns null instead of failing in URL
		// parsing.
		if (!StringUtils.hasText((String) fromObject)) {
			return null;
		}
		// Only the right part of the parsed hyperlink is used as the URL, and that same string is
		// reported in any error below.
		String urlAsString = FieldDisplayUtil.parseHyperlink((String) fromObject).getRight();
		try {
			final URL url = new URL(urlAsString);
			InputStream stream = url.openStream();
			try {
				Image image = new Image(device, stream);
				// Images are recorded only when this converter manages their disposal.
				if (images != null) {
					images.add(image);
				}
				return image;
			} finally {
				// Closed in finally so the stream is released whether decoding succeeds or throws.
				IOUtil.closeQuietly(stream);
			}
		} catch (IOException ex) {
			// This branch also covers a malformed URL, since MalformedURLException is an
			// IOException.
			String message = "Error loading url content: " + urlAsString;
			logger.debug(message, ex);
			throw new InvalidUrlImageException(message, urlAsString, ex);
		} catch (RuntimeException ex) {
			// Runtime failures, such as the Image constructor rejecting the stream data, are
			// wrapped the same way; the IllegalArgumentException for non-String input is thrown
			// before the try and so is not wrapped.
			String message = "Error building image from url content: " + urlAsString;
			logger.debug(message, ex);
			throw new InvalidUrlImageException(message, urlAsString, ex);
		}
	}

}

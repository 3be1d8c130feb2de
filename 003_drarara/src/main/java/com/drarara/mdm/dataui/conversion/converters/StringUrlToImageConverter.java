/*
 * Loads an image from a URL held in a field value. The text is parsed as a hyperlink, its URL part
 * is opened, and the stream is decoded into an SWT Image. Tracking for disposal and the
 * broken-image fallback come from ToImageConverter.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class StringUrlToImageConverter extends ToImageConverter<String>
{

	public StringUrlToImageConverter(Display pDisplay)
	{
		this(pDisplay,true);
	}

	public StringUrlToImageConverter(Display pDisplay, boolean pDisposeImageOnDisplayDispose )
	{
		super( String.class, pDisplay, pDisposeImageOnDisplayDispose );
	}


	@Override
	protected Image doGetImage( String fromObject, Display display )
			throws Exception
	{
		// Text without content gives no image, and the base converter then returns null without
		// tracking anything.
		if ( !StringUtils.hasText( fromObject ) )
			return null;
	
		// The right side of the parsed hyperlink pair is the URL that gets opened.
		final String urlAsString = FieldDisplayUtil.parseHyperlink( fromObject ).getRight();
		// A bad URL or a failed read throws here, and ToImageConverter turns the failure into the
		// broken image.
		final InputStream stream = new URL(urlAsString).openStream();
		try {
			return new Image(display,stream);
		}
		finally {
			IOUtil.closeQuietly( stream );
		}
		
		
	}		
}

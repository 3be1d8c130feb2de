/*
 * Decodes the byte stream of an ILongBinary into an SWT Image on the given display.
 * ToImageConverter handles null input, the type check, tracking images for disposal and the
 * broken-image fallback, and it calls doGetImage only for the decoding.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.data.core.datamgr.ILongBinary;

import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * {@link Converter} used to convert an {@link ILongBinary} to an {@link Image}.
 * 
 *
 */
public class LongBinaryToImageConverter extends ToImageConverter<ILongBinary>
{

	public LongBinaryToImageConverter(Display pDisplay)
	{
		// By default, images created here are disposed when the display is disposed.
		this(pDisplay,true);
	}

	public LongBinaryToImageConverter(Display pDisplay, boolean pDisposeImageOnDisplayDispose )
	{
		super( ILongBinary.class, pDisplay, pDisposeImageOnDisplayDispose );
	}


	@Override
	protected Image doGetImage( ILongBinary fromObject, Display display )
			throws Exception
	{
		
		final InputStream stream = fromObject.getBinaryStream();
		try {
			return new Image(display,stream);
		}
		finally {
			// The stream is closed whether the Image constructor succeeds or throws.
			IOUtil.closeQuietly( stream );
		}
		
	}		
}

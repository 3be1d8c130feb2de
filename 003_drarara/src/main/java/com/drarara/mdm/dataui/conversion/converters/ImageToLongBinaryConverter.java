/*
 * Converts an SWT Image into an ILongBinary that holds the image's encoded bytes. The image data
 * is handed to an ImageLoader and saved into an in-memory byte stream, and those bytes are wrapped
 * in a ByteArrayLongBinary.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.ui.platform.data.widgets.ByteArrayLongBinary;

import java.io.ByteArrayOutputStream;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * The converter convert an object of type Image and return a ILongBinary that contains the data from the image.
 */
public class ImageToLongBinaryConverter extends Converter
{

	public ImageToLongBinaryConverter()
	{
		super( Image.class, ILongBinary.class );
	}

	@Override
	public Object convert(Object pFromObject)
	{

		// A null image converts to null rather than to an empty binary.
		if ( pFromObject == null )
		{
			return null;
		}

		if ( !( pFromObject instanceof Image ) )
		{
			throw new IllegalArgumentException( "fromObject is required to instanceof Image" );
		}

		final Image image = (Image) pFromObject;

		final ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };

		final ByteArrayOutputStream outpoutStream = new ByteArrayOutputStream();
		
		try {
			// The output format is the type recorded in the image's own data, so an image loaded
			// from PNG is written back as PNG.
			loader.save(outpoutStream, image.getImageData().type );
			return new ByteArrayLongBinary( outpoutStream.toByteArray() );
		}
		finally {
			// The ByteArrayLongBinary is built from the bytes before this close runs.
			IOUtil.closeQuietly( outpoutStream );
		}
	}	
}

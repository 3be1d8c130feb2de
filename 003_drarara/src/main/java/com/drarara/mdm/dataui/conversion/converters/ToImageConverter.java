package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.commons.util.lang.Assert;
import com.drarara.ui.platform.data.images.DataIcons;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract {@link Converter} used to transform an object to an {@link Image}.
 * 
 *
 */
public abstract class ToImageConverter<F> extends Converter
{

	protected final Logger logger = LoggerFactory.getLogger( getClass() );

	/** Display of the image. */
	private final Display display;
	/** {@link Image} returned when convertion fail. */
	private final Image brokenImage;
	/** List of cached images. */
	private final Collection<Image> imageCache = new ArrayList<Image>();

	/**
	 * Every image produced by doGetImage stays referenced in imageCache. With
	 * pDisposeImageOnDisplayDispose set, those images are disposed when the display is disposed.
	 */
	public ToImageConverter(Class<F> fromType, Display pDisplay, Image pBrokenImage,boolean pDisposeImageOnDisplayDispose )
	{
		super( fromType, Image.class );
		this.display = Assert.assertArgumentNotNull( pDisplay );
		this.brokenImage = pBrokenImage;

		// When false, no listener is registered and this class never disposes the images it
		// created, so the caller must.
		if ( pDisposeImageOnDisplayDispose )
		{
			// Add a listener to dispose all cached images.
			pDisplay.addListener( SWT.Dispose, new Listener()
			{
				@Override
				public void handleEvent( final Event pEvent )
				{
					for ( final Image image : imageCache )
					{
						// Skips images already disposed elsewhere, since disposing an SWT image
						// twice is not allowed here.
						if ( !image.isDisposed() )
						{
							image.dispose();
						}
					}
				}
			} );
		}
	}
	
	public ToImageConverter(Class<F> fromType, Display pDisplay,boolean pDisposeImageOnDisplayDispose )
	{
		this(fromType,pDisplay,null,pDisposeImageOnDisplayDispose );
	}
	
	public ToImageConverter(Class<F> fromType, Display pDisplay)
	{
		this(fromType,pDisplay,true);
	}	

	@Override
	public final Object convert( Object pFromObject )
	{
		// Check input
		if ( pFromObject == null )
		{
			return null;
		}
		// getFromType is the class given to the constructor, so subclasses only receive their
		// declared input type.
		if ( !( (Class<?>) getFromType() ).isInstance( pFromObject ) )
		{
			throw new IllegalArgumentException( "fromObject must be instanceof " + getFromType() );
		}

		try
		{
			// Ask implementation to get the image
			final Image image = doGetImage( (F) pFromObject, display );
			// A null image from the subclass is returned as-is and not cached.
			if ( image != null )
			{
				// Keep track of the image so it can be disposed later.
				imageCache.add( image );
			}
			return image;
		}
		catch ( final Exception ex )
		{
			// Log error if debug mode is activated
			if ( logger.isDebugEnabled() )
			{
				// Failures are logged only at debug level. Otherwise they are silently replaced by
				// the fallback image.
				logger.debug( "Error while converting fromObject to image", ex );
			}

			// Fallback images are never added to imageCache, so the dispose listener never
			// disposes them.
			if ( brokenImage == null )
			{
				// Return broken image
				return DataIcons.BROKEN_IMAGE.getImage();
			}
			else
			{
				return brokenImage;
			}
		}
	}

	/**
	 * Computes the image.
	 * 
	 * @param pFromObject
	 *            source object to compute into an image.
	 * @param pDisplay
	 *            display to use to create the image.
	 * @return image.
	 * @throws Exception
	 *             if computation fail.
	 */
	protected abstract Image doGetImage( F pFromObject, Display pDisplay ) throws Exception;

}

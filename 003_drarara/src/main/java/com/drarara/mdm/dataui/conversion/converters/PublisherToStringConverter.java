/*
 * Turns a publisher into its name for data binding. Null gives null, and any other non-publisher
 * value is rejected.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.mdm.runtime.model.logical.IPublisher;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A converter to transform an IPublisher into its name, the reverse of
 * {@link StringToPublisherConverter}.
 */
public class PublisherToStringConverter extends Converter
{

    public PublisherToStringConverter()
    {
        super( IPublisher.class, String.class );
    }

    @Override
    public Object convert( final Object pFromObject )
    {
        if ( pFromObject == null )
        {
            return null;
        }
        // A value of the wrong type fails at once with an IllegalArgumentException, instead of
        // turning into some other text.
        if ( !( pFromObject instanceof IPublisher ) )
        {
            throw new IllegalArgumentException( "fromObject must be instanceof IPublisher" );
        }
        return ( (IPublisher) pFromObject ).getName();
    }

}

/*
 * Looks up a publisher by name in the logical model. Null input and unknown names both give null,
 * and non-String input is rejected.
 */
package com.drarara.mdm.dataui.conversion.converters;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPublisherException;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A converter to transform a publisher name into an IPublisher
 * 
 *
 */
public class StringToPublisherConverter extends Converter
{

    private final IModel logicalModel;

    public StringToPublisherConverter(final IModel logicalModel)
    {
        super( String.class, IPublisher.class );
        this.logicalModel = logicalModel;
    }

    @Override
    public Object convert( final Object pFromObject )
    {
        if ( pFromObject == null )
        {
            return null;
        }
        if ( !( pFromObject instanceof String ) )
        {
            throw new IllegalArgumentException( "fromObject must be instanceof String" );
        }
        try
        {
            return this.logicalModel.getPublisher( (String) pFromObject );
        }
        catch ( final NoSuchPublisherException e )
        {
            // A missing publisher maps to null, so callers cannot tell an unknown name from null
            // input.
            return null;
        }
    }

}

package com.drarara.mdm.runtime.data;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovValueException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * 
 * Formatting and parser tools
 *
 */
public final class DataValueFormatter {

    /**
     * Shared result for a null raw value. Its lists are immutable empty lists, so one instance
     * serves every caller.
     */
    private static final ParsedMultiValued PARSED_NULL = new ParsedMultiValued(null, Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST);
    /**
     * Used for both orders. LABEL_AND_CODE swaps the arguments, so the label comes first.
     */
    public static final String CODE_LABEL_PATTERN = "{0} - {1}";
    /**
     * Codes missing from the LOV are bracketed in label formats, so "X" shows as "<X>".
     */
    private static final String INVALID_CODE_PATTERN = "<{0}>";

    private DataValueFormatter() {

    }

    /**
     * Parse a raw picklist.
     * Multi-valued picklists are stored in the database using a separator character.
     * Depending on the separator, this method split the raw value into LovValue
     *
     * @param rawValue     The picklists to split, as how they are stored in the database.
     * @param lov          the lov to use to retrive lov values.
     * @param separator    the separator
     * @return an instance of {@link ParsedMultiValued} containing all information
     */
    public static ParsedMultiValued parseMultiLov( Object rawValue, ILov lov, String separator ) {
        if ( rawValue == null ) {
            return PARSED_NULL;
        }
        final String rawStringValue = rawValue.toString();
        // If two LOV values share a code, the later one replaces the earlier in this map.
        final Map<String, ILovValue> map = new HashMap<String, ILovValue>();
        for ( ILovValue lovValue : lov.getLovValues() ) {
            map.put( lovValue.getCode(), lovValue );
        }
        final List<Object> allValues = new ArrayList<Object>();
        final List<ILovValue> foundValues = new ArrayList<ILovValue>();
        final List<String> invalidValues = new ArrayList<String>();
        // Each piece is trimmed, so "A; B" matches A and B. Repeats are kept once in first-seen
        // order, so "A;X;A;X" yields [A, X].
        for ( String code : StringUtils.split( rawStringValue, separator ) ) {
            code = code.trim();
            ILovValue lovValue = map.get( code );
            if ( lovValue != null ) {
                if ( !foundValues.contains( lovValue ) ) {
                    foundValues.add( lovValue );
                    allValues.add( lovValue );
                }
            } else {
                if ( !invalidValues.contains( code ) ) {
                    invalidValues.add( code );
                    allValues.add( code );
                }
            }
        }
        return new ParsedMultiValued( rawValue, allValues, foundValues, invalidValues );
    }

    /**
     * Format a LOV value
     *
     * @param pValue         The LOV value to format
     * @param pLabelProvider The label provider to use.
     * @param pLocale        The user locale
     * @param pFormat        The LOV value format.
     * @return The String representation of this LOV value.
     */
    public static String formatLov( ILovValue pValue, IModelLabelProvider pLabelProvider, final Locale pLocale, LovFormat pFormat ) {
        try {
            if ( pValue.getCode() == null ) {
                return "";
            }
            // AS_DISPLAYED has no case here and yields an empty string.
            switch ( pFormat ) {
                case CODE:
                    return pValue.getCode();
                case LABEL:
                    return pLabelProvider.getLabel( pValue, pLocale );
                case CODE_AND_LABEL:
                    return MessageFormat.format( CODE_LABEL_PATTERN, pValue.getCode(), pLabelProvider.getLabel( pValue, pLocale ) );
                case LABEL_AND_CODE:
                    return MessageFormat.format( CODE_LABEL_PATTERN, pLabelProvider.getLabel( pValue, pLocale ), pValue.getCode() );
                default:
                    return "";
            }
        } catch ( Exception e ) {
            // Any failure, such as a missing label, degrades to the bare code instead of
            // propagating.
            LoggerFactory.getLogger( DataValueFormatter.class ).warn( "Missing label for value {} of LOV {}", new Object[] { pValue.getCode(), pValue.getLov().getName() }, e );
            return pValue.getCode();
        }

    }

    /**
     * Format a LOV value, given its code.
     *
     * @param lovCode        The LOV value code to format.
     * @param lov            the LOV to perform the lookup on.
     * @param pLabelProvider The label provider to use.
     * @param pLocale        The user locale.
     * @param lovFormat      The format to use.
     * @return The String representation of this LOV value, given its code (or Label/Code).
     */
    public static String formatLov( String lovCode, ILov lov, IModelLabelProvider pLabelProvider, final Locale pLocale, LovFormat lovFormat ) {
        // Blank codes return "" without a lookup. An unknown code is formatted as invalid rather
        // than thrown.
        if ( !StringUtils.hasText( lovCode ) ) {
            return "";
        }
        try {
            final ILovValue lovValue = lov.getLovValue( lovCode );
            return formatLov( lovValue, pLabelProvider, pLocale, lovFormat );
        } catch ( NoSuchLovValueException e ) {
            return formatInvalidLovCode( lovCode, lovFormat );
        }
    }

    /**
     * Format a multi-valued LOV value.
     *
     * @param parsedLov        The LOV values (represented by an instance of {@link ParsedMultiValued}.
     * @param separator        The separator to use between LOV values.
     * @param labelProvider    The label provider for model elements.
     * @param locale           The locale for the label.
     * @param format           The LOV format.
     * @return The String representation of this multi-valued LOV value.
     */
    public static String formatMultiLov( ParsedMultiValued parsedLov, String separator, IModelLabelProvider labelProvider, final Locale locale, LovFormat format ) {
        // Keeps parse order, with invalid codes mixed in among the valid values.
        final List<Object> validAndInvalidValues = parsedLov.getAllValues();
        return internalMultiLovFormat( separator, labelProvider, locale, format, validAndInvalidValues );
    }

    /**
     * Format a multi-valued LOV value.
     *
     * @param lovValues        The LOV values (represented by a sorted list of {@link ILovValue}.
     * @param separator        The separator to use between LOV values.
     * @param labelProvider    The label provider for model elements.
     * @param locale           The locale for the label.
     * @param format           The LOV format.
     * @return The String representation of this multi-valued LOV value.
     */
    public static String formatMultiLov( List<ILovValue> lovValues, String separator, IModelLabelProvider labelProvider, final Locale locale, LovFormat format ) {
        return internalMultiLovFormat( separator, labelProvider, locale, format, lovValues );
    }

    /**
     * The separator goes only between elements. Every element that is not an ILovValue must be a
     * String.
     */
    private static String internalMultiLovFormat( final String separator, IModelLabelProvider labelProvider, final Locale locale, LovFormat format,
                                                  final List<? extends Object> validAndInvalidValues ) {
        final StringBuilder builder = new StringBuilder();
        boolean firstElement = true;
        for ( Object value : validAndInvalidValues ) {
            if ( !firstElement ) {
                builder.append( separator );
            } else {
                firstElement = false;
            }
            if ( value instanceof ILovValue ) {
                builder.append( formatLov( (ILovValue) value, labelProvider, locale, format ) );
            } else {
                builder.append( formatInvalidLovCode( (String) value, format ) );
            }
        }
        return builder.toString();
    }

    /**
     * Format an invalid lov code
     *
     * @param invalidCode The invalid code
     * @param format   The lov format
     * @return The formatted code or label
     */
    public static String formatInvalidLovCode( final String invalidCode, LovFormat format ) {
        // Only CODE and unhandled formats show the bare code. The label formats bracket it because
        // there is no label to show.
        switch ( format ) {
            case CODE:
                return invalidCode;
            case LABEL:
                return MessageFormat.format( INVALID_CODE_PATTERN, invalidCode);
            case CODE_AND_LABEL:
                return MessageFormat.format( INVALID_CODE_PATTERN, invalidCode);
            case LABEL_AND_CODE:
                return MessageFormat.format( INVALID_CODE_PATTERN, invalidCode);
            default:
                return invalidCode;
        }
    }

    /**
     * Format options for LOV values.
     */
    public static enum LovFormat {
        CODE, LABEL, CODE_AND_LABEL, LABEL_AND_CODE, AS_DISPLAYED
    }

    /**
     * This data structure contains all information found on an multi-valued LOV column.
     * For a "raw" multi-valued LOV value
     * 
     * <PRE>
     * A;B;X
     * </PRE>
     * 
     * This class contains a sorted list containing three elements :
     * <UL>
     * <LI>An LOV value for code <b>A</b></LI>
     * <LI>An LOV value for code <b>B</b></LI>
     * <LI>The invalid code <b>X</b></LI>
     * </UL>
     *
     */
    public static class ParsedMultiValued {

        /**
         * Each list is an unmodifiable view over the list passed in, not a copy, so the caller
         * must not change it afterwards.
         */
        private final List<ILovValue> mValidValues;
        private final List<String> mInvalidCodes;
        private final List<Object> mAllValues;

        public ParsedMultiValued( final Object pRawValue, List<Object> allValues, List<ILovValue> validValues, List<String> invalidCodes ) {
            this.mAllValues = Collections.unmodifiableList( allValues );
            this.mValidValues = Collections.unmodifiableList( validValues );
            this.mInvalidCodes = Collections.unmodifiableList( invalidCodes );

        }

        public List<ILovValue> getValidValues() {
            return mValidValues;
        }

        public List<String> getInvalidCodes() {
            return mInvalidCodes;
        }

        public List<Object> getAllValues() {
            return mAllValues;
        }

    }

}

/*
 * Configures Eclipse data-binding UpdateValueStrategy objects for a view attribute according to
 * its logical data type. Two private factories return a two-slot array holding a validator at
 * index 0 and a converter at index 1. One factory parses strings into values: it uses a UUID
 * validator and converter, or a NumberParser for numeric types. The other formats values as
 * strings: it converts UUID and number values and renders long text. The public configure methods
 * pick the types that need conversion and install both slots on the strategy. STRING and null
 * types stay unconverted.
 */
package com.drarara.ui.platform.data.databinding;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToNumberConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToUUIDConverter;
import com.drarara.ui.commons.util.databinding.validation.StringToNumberValidator;
import com.drarara.ui.commons.util.databinding.validation.StringToUUIDValidator;
import com.drarara.ui.platform.data.widgets.DataRowTextToDisplayConverter;

import java.util.Locale;
import java.util.UUID;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.validation.IValidator;

/**
 * Helper for common bind serarchy data access items.
 */
public class DataAccessDataBindingSupport
{
	/**
	 * Create a number parser converter based on a DataType
	 *
	 * @param pDataTypeInfo
	 *            the data type info
	 * @param pLocale
	 *            the locale
	 * @return the number parser
	 */
	public static NumberParser createNumberParser(DataTypeInfo pDataTypeInfo,
	                                              Locale pLocale)
	{
		// Integer types get a default parser keyed by their boxed class. DECIMAL also carries the
		// precision and scale from the data type info.
		switch(pDataTypeInfo.getLogicalType())
		{
			case BYTE_INTEGER:
				return NumberParser.createDefaultParser(Byte.class,
				                                        pLocale);
			case DECIMAL:
				return NumberParser.createDecimalParser(pDataTypeInfo.getPrecision(),
				                                        pDataTypeInfo.getScale(),
				                                        pLocale);
			case INTEGER:
				return NumberParser.createDefaultParser(Integer.class,
				                                        pLocale);
			case LONG_INTEGER:
				return NumberParser.createDefaultParser(Long.class,
				                                        pLocale);
			case SHORT_INTEGER:
				return NumberParser.createDefaultParser(Short.class,
				                                        pLocale);

			default:
				// Any other logical type, including non-numeric ones, ends here with an exception.
				throw new IllegalArgumentException("Unsupported LogicalDataType " + pDataTypeInfo.getLogicalType());
		}

	}

	/**
	 * Build the validator and converter for data binding around a ViewAttribute.
	 *
	 * @param pViewAttribute
	 *            the view attribute
	 * @param pLocale
	 *            the locale
	 * @return the validator and the converter.
	 */
	private static Object[] createFromStringValidatorAndConverter(IViewAttribute<?> pViewAttribute,
	                                                              Locale pLocale)
	{

		// A null logical type yields two null slots.
		LogicalDataType logicalType = pViewAttribute.getLogicalType();
		if(logicalType == null)
		{
			return new Object[2];
		}

		// UUID text is validated and converted with locale-aware messages for the validator.
		if(logicalType == LogicalDataType.UUID)
		{
			return new Object[] { new StringToUUIDValidator(pLocale), new StringToUUIDConverter() };
		}
		// Rem -> TEXT is always OK
		else if(logicalType == LogicalDataType.STRING)
		{
			// Strings need no validation or conversion, so both slots stay null.
			return new Object[2];
		}
		else if(LogicalDataTypeUtils.isNumber(logicalType))
		{

			// The same parser instance backs both the validator and the converter, so text that
			// passes validation is parsed with identical rules.
			NumberParser numberParser = createNumberParser(pViewAttribute.getDataTypeInfo(),
			                                                         pLocale);

			return new Object[] { new StringToNumberValidator(numberParser,
				                                                                      pLocale), new StringToNumberConverter(
					                                                                                                            numberParser) };
		}
		else
		{
			// Any type that is not null, UUID, STRING or numeric is rejected.
			throw new RuntimeException("Unsupported logicalType " + logicalType);
		}

	}

	/**
	 * Number, UUID and LONG_TEXT attributes are converted for display. A null attribute, a null
	 * type or STRING leaves the strategy untouched.
	 */
	public static void configureModelToTargetStrategy(UpdateValueStrategy pModelToTargetStrategy,
	                                                  IViewAttribute<?> pViewAttribute,
	                                                  Locale pLocale)
	{
		if(pViewAttribute != null)
		{
			LogicalDataType logicalType = pViewAttribute.getLogicalType();
			// `&&` binds tighter than `||`, so this reads as "number or UUID, or LONG_TEXT".
			// LONG_TEXT is non-null by itself.
			boolean needsValidatorAndConverter = logicalType != null
			                                     && (LogicalDataTypeUtils.isNumber(logicalType)
			                                         || logicalType == LogicalDataType.UUID)
			                                     || logicalType == LogicalDataType.LONG_TEXT;
			if(needsValidatorAndConverter)
			{
				// The flag is false only for LONG_TEXT, so long text is rendered in its short,
				// non-dialog form here. Numbers and UUIDs ignore the flag.
				Object[] validatorAndConverter = createToStringValidatorAndConverter(pViewAttribute,
				                                                                                  pLocale,
				                                                                                  logicalType != LogicalDataType.LONG_TEXT);

				// Every branch reachable from here leaves index 0 null, so a null after-get
				// validator is set.
				pModelToTargetStrategy.setAfterGetValidator((IValidator)validatorAndConverter[0]);
				pModelToTargetStrategy.setConverter((IConverter)validatorAndConverter[1]);

			}
		}

	}

	/**
	 * This overload is the same as the one above, except the caller chooses the full-text mode.
	 * That mode only affects LONG_TEXT attributes.
	 */
	public static void configureModelToTargetStrategy(UpdateValueStrategy pModelToTargetStrategy,
	                                                  IViewAttribute<?> pViewAttribute,
	                                                  Locale pLocale,
	                                                  boolean pFullText)
	{
		if(pViewAttribute != null)
		{
			LogicalDataType logicalType = pViewAttribute.getLogicalType();
			boolean needsValidatorAndConverter = logicalType != null
			                                     && (LogicalDataTypeUtils.isNumber(logicalType)
			                                         || logicalType == LogicalDataType.UUID)
			                                     || logicalType == LogicalDataType.LONG_TEXT;
			if(needsValidatorAndConverter)
			{
				Object[] validatorAndConverter = createToStringValidatorAndConverter(pViewAttribute,
				                                                                                  pLocale,
				                                                                                  pFullText);

				// As above, index 0 is null for every type that reaches this line.
				pModelToTargetStrategy.setAfterGetValidator((IValidator)validatorAndConverter[0]);
				pModelToTargetStrategy.setConverter((IConverter)validatorAndConverter[1]);

			}
		}

	}

	/**
	 * Build the validator and converter for data binding around a ViewAttribute.
	 *
	 * @param pViewAttribute
	 *            the view attribute
	 * @param pLocale
	 *            the locale
	 * @param pFullText
	 *            indicate long text mode (dialog mode).
	 * @return the validator and the converter.
	 */
	private static Object[] createToStringValidatorAndConverter(IViewAttribute<?> pViewAttribute,
	                                                            Locale pLocale,
	                                                            boolean pFullText)
	{

		// Null type, STRING and every other type except LONG_TEXT follow the same outcomes as the
		// from-string factory, but the validator slot is always null.
		LogicalDataType logicalType = pViewAttribute.getLogicalType();
		if(logicalType == null)
		{
			return new Object[2];
		}

		if(logicalType == LogicalDataType.UUID)
		{
			// UUID.toString yields the standard hyphenated 36-character form.
			return new Object[] { null, new Converter(UUID.class, String.class)
			{
				@Override
				public Object convert(Object fromObject)
				{
					// A null model value, such as an empty optional field, converts to null.
					if(fromObject == null)
					{
						return null;
					}
					return ((UUID)fromObject).toString();
				}
			} };
		}
		// Rem -> TEXT is always OK
		else if(logicalType == LogicalDataType.STRING)
		{
			return new Object[2];
		}
		
		else if(logicalType == LogicalDataType.LONG_TEXT)
		{
			// The unchecked cast lets the display converter take the attribute with its IAttribute
			// bound. The converter receives the locale and the full-text flag.
			return new Object[]{
			                null,
			                new DataRowTextToDisplayConverter((IViewAttribute<? extends IAttribute>)pViewAttribute,pLocale,pFullText)
		                }; 
		}
		else if(LogicalDataTypeUtils.isNumber(logicalType))
		{

			// The parser is built from precision and scale, so formatting uses the same number
			// rules as parsing for this attribute.
			NumberParser numberParser = createNumberParser(pViewAttribute.getDataTypeInfo(),
			                                                         pLocale);

			// No validator is needed when formatting a model number into text.
			return new Object[] { null, new NumberToStringConverter(
				                                                                        numberParser) };
		}
		else
		{
			throw new RuntimeException("Unsupported logicalType " + logicalType);
		}

	}

	/**
	 * Configure the Strategy validator and converter for a value to model.
	 * @param pTargetToModelStrategy
	 * @param pViewAttribute
	 * @param pLocale
	 */
	public static void configureTargetToModelStrategy(UpdateValueStrategy pTargetToModelStrategy,
	                                                  IViewAttribute<?> pViewAttribute,
	                                                  Locale pLocale)
	{
		// A null attribute leaves the strategy unchanged.
		if(pViewAttribute != null)
		{
			LogicalDataType logicalType = pViewAttribute.getLogicalType();
			// LONG_TEXT is excluded in this direction, so edited long text and strings reach the
			// model without a converter. The factory's STRING and null branches are never reached
			// from here.
			boolean needsValidatorAndConverter = logicalType != null
			                                     && (LogicalDataTypeUtils.isNumber(logicalType)
			                                         || logicalType == LogicalDataType.UUID);
			if(needsValidatorAndConverter)
			{
				Object[] validatorAndConverter = createFromStringValidatorAndConverter(pViewAttribute,
				                                                                                    pLocale);

				// Both slots are non-null for number and UUID types. Invalid text is rejected
				// after get, before conversion.
				pTargetToModelStrategy.setAfterGetValidator((IValidator)validatorAndConverter[0]);
				pTargetToModelStrategy.setConverter((IConverter)validatorAndConverter[1]);

			}
		}

	}
}

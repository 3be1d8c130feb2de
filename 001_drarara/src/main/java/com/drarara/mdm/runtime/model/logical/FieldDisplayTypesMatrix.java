package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;

import java.util.Arrays;
import java.util.List;

/**
 * Provides method to check the compatible display types depending on logical
 * data type.
 *
 */
public class FieldDisplayTypesMatrix {

	/**
	 * Do not construct
	 */
	private FieldDisplayTypesMatrix() {
	}

	/**
	 * Converts the old AttributeDisplayType to the new FieldDisplayType.
	 * <p>
	 * This method performs a simple conversion without considering specific display
	 * types like ID, REF_PICKER or COMPLEX and optional display parameters.
	 *
	 * @param attributeDisplayType
	 *            The legacy type to convert for the acquired dataTypeInfo.
	 * @param dataTypeInfo
	 *            Information about the logical DataType, embedded Lov and
	 *            single or multi-valued access. Cannot be null.
	 * @return A FieldDisplayType supported for the specified combination of
	 *         AttributeDisplayType and DataTypeInfo.
	 */
	public static FieldDisplayType convertToFieldDisplayType(AttributeDisplayType attributeDisplayType,
			DataTypeInfo dataTypeInfo) {
		// A null attributeDisplayType makes this switch throw a NullPointerException.
		switch (attributeDisplayType) {
		case CKB:
			return FieldDisplayType.CHECKBOX;
		case DAT:
			return FieldDisplayType.DATE;
		case EMC:
			return FieldDisplayType.BINARY;
		case EMU:
			return FieldDisplayType.EMBEDDED_URL;
		case HYP:
			return FieldDisplayType.HYPERLINK;
		case IMG:
			return FieldDisplayType.IMAGE;
		case LOV:
			// The legacy LOV code carries no single or multi information, so the data type info
			// decides between LOV_MULTI and LOV_COMBO.
			if (dataTypeInfo.isMultiValued()) {
				return FieldDisplayType.LOV_MULTI;
			}
			return FieldDisplayType.LOV_COMBO;
		case MLF:
		// MLF also maps to TEXT rather than LONG_TEXT, because this conversion ignores multi-line
		// options.
		case SLF:
			return FieldDisplayType.TEXT;
		default:
			throw new AssertionError(new StringBuilder("Unsupported AttributeDisplayType ").append(attributeDisplayType).toString()); //$NON-NLS-1$
		}
	}

	/**
	 * @param pViewAttribute
	 *            Attribute to check.
	 * @return true if the attribute requires display type {@link FieldDisplayType#ID}
	 */
	public static boolean requiresIdFieldDisplayType(IViewAttribute<?> pViewAttribute) {
		// The publisher and source ID names are looked up only when the view has such an
		// attribute, which avoids comparing against a name that does not exist.
		return pViewAttribute instanceof PkViewAttribute
				|| (AttributeNames.hasPublisherId(pViewAttribute.getView()) && AttributeNames
						.publisherIdName(pViewAttribute.getView()).equals(pViewAttribute.getName()))
				|| (AttributeNames.hasSourceId(pViewAttribute.getView()) && AttributeNames
						.sourceIdName(pViewAttribute.getView()).equals(pViewAttribute.getName()));
	}

	/**
	 * @param pViewAttribute
	 *            Attribute to check.
	 * @return true if the attribute requires display type {@link FieldDisplayType#COMPLEX}
	 */
	public static boolean requiresComplexFieldDisplayType(IViewAttribute<?> pViewAttribute) {
		return pViewAttribute instanceof IComplexViewAttribute;
	}

	/**
	 * @param pViewAttribute
	 *            Attribute to check.
	 * @return true if the attribute requires display type {@link FieldDisplayType#REF_PICKER}
	 */
	public static boolean requiresReferenceFieldDisplayType(IViewAttribute<?> pViewAttribute) {
		return pViewAttribute instanceof IForeignDNViewAttribute;
	}

	/**
	 * Return the list of valid display type for the given data type information.
	 * @param pDataTypeInfo Optional information about the logical DataType, embedded Lov and single or multi-valued access. Can be null.
	 * @return a non empty fixed-size list of display type for the given data type info.
	 */
	public static List<FieldDisplayType> validDisplayTypes(DataTypeInfo pDataTypeInfo) {
		// With no type information, a broad text-oriented set of display types is offered.
		if (pDataTypeInfo == null) {
			return Arrays.asList(
					FieldDisplayType.TEXT,
					FieldDisplayType.IMAGE_URL,
					FieldDisplayType.IMAGE_URL_POPUP,
					FieldDisplayType.EMBEDDED_TEXT,
					FieldDisplayType.EMBEDDED_TEXT_POPUP,
					FieldDisplayType.EMBEDDED_URL,
					FieldDisplayType.HYPERLINK,
					FieldDisplayType.DATE, FieldDisplayType.CHECKBOX
			);
		}
		// An attached LOV takes precedence over the logical type, so an LOV attribute never gets
		// TEXT or the other type-based display types.
		if (pDataTypeInfo.getLov() != null) {
			if (pDataTypeInfo.isMultiValued()) {
				return Arrays.asList(
						FieldDisplayType.LOV_MULTI,
						FieldDisplayType.LOV_MULTI_LIST
				);
			} else {
				return Arrays.asList(
						FieldDisplayType.LOV_COMBO,
						FieldDisplayType.LOV_LIST
				);
			}
		}
		switch (pDataTypeInfo.getLogicalType()) {
		case BINARY:
			return Arrays.asList(
					FieldDisplayType.BINARY_POPUP,
					FieldDisplayType.IMAGE,
					FieldDisplayType.IMAGE_POPUP, FieldDisplayType.BINARY,
					FieldDisplayType.DOWNLOAD_LINK
				);
		case BOOLEAN:
			return Arrays.asList(
					FieldDisplayType.CHECKBOX
			);
		case BYTE_INTEGER:
		case DECIMAL:
		case INTEGER:
		case SHORT_INTEGER:
			return Arrays.asList(
					FieldDisplayType.TEXT
			);

		case DATETIME:
		case TIMESTAMP:
			return Arrays.asList(
					FieldDisplayType.DATE
			);
		// LONG_INTEGER, STRING and UUID also allow ID because these types can hold system
		// identifiers.
		case LONG_INTEGER:
			return Arrays.asList(
					FieldDisplayType.TEXT, FieldDisplayType.ID
			);
		case LONG_TEXT:
			return Arrays.asList(
					FieldDisplayType.LONG_TEXT,
					FieldDisplayType.IMAGE_URL,
					FieldDisplayType.IMAGE_URL_POPUP,
					FieldDisplayType.EMBEDDED_TEXT,
					FieldDisplayType.EMBEDDED_TEXT_POPUP,
					FieldDisplayType.EMBEDDED_URL,
					FieldDisplayType.HYPERLINK
			);

		case STRING:
			return Arrays.asList(
					FieldDisplayType.TEXT,
					FieldDisplayType.IMAGE_URL,
					FieldDisplayType.IMAGE_URL_POPUP,
					FieldDisplayType.EMBEDDED_TEXT,
					FieldDisplayType.ID,
					FieldDisplayType.EMBEDDED_TEXT_POPUP,
					FieldDisplayType.EMBEDDED_URL,
					FieldDisplayType.HYPERLINK
			);
		case UUID:
			return Arrays.asList(
					FieldDisplayType.TEXT, FieldDisplayType.ID
			);
		}
		// This line is reached only when a logical type has no case above, so adding a logical
		// type requires adding a case to this switch.
		throw new AssertionError(new StringBuilder("Unsupported DataType ").append(pDataTypeInfo.getLogicalType()).toString()); //$NON-NLS-1$
	}


}

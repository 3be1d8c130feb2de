package com.drarara.platform.md.domain.model;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

/**
 * Gives the built-in types of a model by their data type, and creates them in a new model.
 */
public class BuiltInTypeHelper {

	private final Model mModel;

	public BuiltInTypeHelper(final Model pModel) {
		mModel = pModel;
	}

	/**
	 * Creates the built-in types of a new model, one per logical data type. The integer types have
	 * the precision of their values and a scale of 0.
	 */
	public static void createBuiltInTypes(final Model pModel) {
		// One type per LogicalDataType constant, so a constant added to the enum gets a built-in
		// type in every model created afterwards.
		for (final LogicalDataType dataType : LogicalDataType.values()) {
			final BuiltInType type = new BuiltInType(pModel.getObjMgr());
			type.setModel(pModel);
			type.setLogicalDataType(dataType);
			type.setName(getTypeName(dataType));
			type.setLabel(dataType.getLabel());
			// Precision is the digit count of the largest signed 8, 16, 32 and 64 bit value: 127
			// has 3 digits, 32767 has 5, 2147483647 has 10, and the largest long has 19.
			switch (dataType) {
			case BYTE_INTEGER:
				type.setPrecision(3);
				type.setScale(0);
				break;
			case SHORT_INTEGER:
				type.setPrecision(5);
				type.setScale(0);
				break;
			case INTEGER:
				type.setPrecision(10);
				type.setScale(0);
				break;
			case LONG_INTEGER:
				type.setPrecision(19);
				type.setScale(0);
				break;
			// Other types get neither precision nor scale here.
			default:
				break;
			}
		}
	}

	/**
	 * @return the name of the built-in type of a data type: "LONG_TEXT" gives "LongText"
	 */
	static String getTypeName(final LogicalDataType pDataType) {
		// UUID stays upper case; the rule below would give "Uuid".
		if (pDataType == LogicalDataType.UUID) {
			return "UUID"; //$NON-NLS-1$
		}
		final StringBuilder name = new StringBuilder();
		// Each word keeps its first character and lower-cases the rest: "SHORT_INTEGER" gives
		// "Short" + "Integer".
		for (final String word : pDataType.name().split("_")) { //$NON-NLS-1$
			name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
		}
		return name.toString();
	}

	/**
	 * @return the built-in type of the model for the data type
	 * @throws IllegalStateException when the model lacks it
	 */
	public BuiltInType getType(final LogicalDataType pDataType) {
		// Linear search that returns the first match. The model must have been set up by
		// createBuiltInTypes, or this throws.
		for (final BuiltInType type : mModel.getBuiltInTypes()) {
			if (type.getLogicalDataType() == pDataType) {
				return type;
			}
		}
		throw new IllegalStateException("The model " + mModel.getName() + " has no built-in type " + pDataType); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public BuiltInType getBinaryType() {
		return getType(LogicalDataType.BINARY);
	}

	public BuiltInType getBooleanType() {
		return getType(LogicalDataType.BOOLEAN);
	}

	public BuiltInType getByteIntegerType() {
		return getType(LogicalDataType.BYTE_INTEGER);
	}

	/**
	 * @return the type of dates, which the platform keeps as date-times
	 */
	public BuiltInType getDateType() {
		return getType(LogicalDataType.DATETIME);
	}

	public BuiltInType getDatetimeType() {
		return getType(LogicalDataType.DATETIME);
	}

	public BuiltInType getDecimalType() {
		return getType(LogicalDataType.DECIMAL);
	}

	public BuiltInType getIntegerType() {
		return getType(LogicalDataType.INTEGER);
	}

	public BuiltInType getLongIntegerType() {
		return getType(LogicalDataType.LONG_INTEGER);
	}

	public BuiltInType getLongTextType() {
		return getType(LogicalDataType.LONG_TEXT);
	}

	public BuiltInType getShortIntegerType() {
		return getType(LogicalDataType.SHORT_INTEGER);
	}

	public BuiltInType getStringType() {
		return getType(LogicalDataType.STRING);
	}

	public BuiltInType getTimestampType() {
		return getType(LogicalDataType.TIMESTAMP);
	}

	public BuiltInType getUUIDType() {
		return getType(LogicalDataType.UUID);
	}
}

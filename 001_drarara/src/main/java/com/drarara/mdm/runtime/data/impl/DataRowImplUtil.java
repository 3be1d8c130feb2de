package com.drarara.mdm.runtime.data.impl;

import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the data rows that the data entry edits.
 */
public final class DataRowImplUtil {

	private DataRowImplUtil() {
	}

	/**
	 * The values that make a row of the view reference a record: each foreign key attribute of the
	 * reference takes the value of the attribute it joins to in the referenced record.
	 *
	 * @param pView the view of the referencing row
	 * @param pNode the reference, from the view to the referenced entity
	 * @param pToEntity the entity of the referenced record, or null to clear the reference
	 * @param pToView the view the referenced record was read from, or null
	 * @param pToValues the values of the referenced record by attribute name, or null
	 * @return the values of the foreign key attributes of the row, by attribute name
	 */
	public static Map<String, Object> setReferenceUtil(final IView pView, final IManyToOneNode pNode, final IEntity pToEntity,
			final IView pToView, final Map<String, Object> pToValues) {
		final Map<String, Object> values = new LinkedHashMap<>();
		// One value per join predicate, so a composite foreign key gets one entry per column.
		for (final JoinPredicate predicate : pNode.getJoinPredicates()) {
			// Keys are the attribute names resolved through the views, not the view attribute
			// names in the predicate.
			final String attributeName = pView.getAttribute(predicate.getFromViewAttributeName()).getName();
			// When pToValues is null, pToView is not read and every foreign key attribute is set
			// to null.
			values.put(attributeName, pToValues == null ? null
					: pToValues.get(pToView.getAttribute(predicate.getToViewAttributeName()).getName()));
		}
		return values;
	}

	/**
	 * Checks that a value may be set to the attribute: null, or an instance of the Java type of the
	 * attribute's logical type.
	 *
	 * @throws InvalidDataAccessAPIUsageException when the value is of another type
	 */
	public static void assertValueType(final IViewAttribute<?> pViewAttribute, final Object pValue) {
		// An attribute with no logical type accepts any value.
		if (pValue == null || pViewAttribute.getLogicalType() == null) {
			return;
		}
		final Class<?> expectedType = DataConversionUtil.dataManagerJavaType(pViewAttribute.getLogicalType());
		// isInstance also accepts subclasses of the expected type.
		if (!expectedType.isInstance(pValue)) {
			throw new InvalidDataAccessAPIUsageException(new StringBuilder("The value of ").append(pViewAttribute.getName())
					.append(" must be an instance of ").append(expectedType.getSimpleName()).append(", not ")
					.append(pValue.getClass().getSimpleName()).toString());
		}
	}
}

package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.util.List;

/**
 * This interface models a view attribute. Several classes implement this interface for views
 * based on an expression (atomic attributes, rollups, FK, ...) or for more specific subset
 * of classes.
 */
public interface IViewAttribute<T extends IAttribute> {

	/**
	 * Returns the view containing this view attribute.
	 *
	 * @return the view containing this attribute
	 */
	IView getView();

	/**
	 * Returns the name of the view attribute.
	 */
	String getName();

	/**
	 * Returns the simple name of the view attribute.
	 */
	String getSimpleName();

	/**
	 * The attribute wrapped by the ViewAttribute.
	 */
	T getAttribute();

	/**
	 * Returns the view attribute Logical datatype.
	 *
	 * @return the logical type of the view attribute.
	 *
	 * @deprecated use {@link #getDataTypeInfo()}
	 */
	@Deprecated
	LogicalDataType getLogicalType();

	/**
	 * @return length of the view attribute, if applicable.
	 *
	 * @deprecated use {@link #getDataTypeInfo()}
	 */
	@Deprecated
	Integer getLength();

	/**
	 * @return precision of the view attribute, if applicable.
	 *
	 * @deprecated use {@link #getDataTypeInfo()}
	 */
	@Deprecated
	Integer getPrecision();

	/**
	 * @return scale of the view attribute, if applicable.
	 *
	 * @deprecated use {@link #getDataTypeInfo()}
	 */
	@Deprecated
	Integer getScale();

	/**
	 * Returns the children view attributes if any.
	 *
	 * @return a list of view attributes
	 */
	List<IViewAttribute<? extends IAttribute>> getExpandedChildren();
	/**
	 * @return  <code>true</code> if the view attribute can be written or is derived from
	 * a writable logical attribute.
	 *
	 * @param checkParent
	 *            if <code>true</code>, then the method will look at the parent view attributes to check its value.
	 *
	 */
	boolean isWritable(boolean checkParent);

	/**
	 * Returns the datatype of the View Attribute.
	 *
	 * @return
	 *         the datatype object
	 */
	DataTypeInfo getDataTypeInfo();

	/**
	 * Returns the visibility of the attribute
	 *
	 * @return
	 *         the visibility of the attribute
	 */
	Visibility getVisibility();

	/**
	 * The value of a layout property given to the attribute by the data access template (see
	 * PropNamesEnum), or null when it has none.
	 */
	default Object getProp(String pName) {
		return null;
	}
}

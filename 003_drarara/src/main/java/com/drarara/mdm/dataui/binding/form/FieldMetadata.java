package com.drarara.mdm.dataui.binding.form;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;

public interface FieldMetadata extends PropertyChangePublisher {

	/**
	 * Property names used when firing change events; they match the values of the same constants
	 * in FormModel.
	 */
	public static final String READ_ONLY_PROPERTY = "readOnly";

	public static final String DIRTY_PROPERTY = "dirty";

	public static final String ENABLED_PROPERTY = "enabled";
	
	/**
	 * @return the readOnly
	 */
	boolean isReadOnly();

	/**
	 * @param readOnly
	 *            the readOnly to set
	 */
	void setReadOnly(boolean readOnly);

	/**
	 * @return the enabled
	 */
	boolean isEnabled();

	/**
	 * @param enabled the enabled to set
	 */
	void setEnabled(boolean enabled);

	/**
	 * @return the dirty
	 */
	boolean isDirty();

	/**
	 * @return the attribute type 
	 */
	Class<?> getPropertyType();
	

}

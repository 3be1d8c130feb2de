package com.drarara.mdm.dataui.binding.form;

import com.drarara.mdm.dataui.binding.value.PropertyChangePublisher;

import java.util.Set;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;

/**
 * The form model allows to hold reference on the object being edited and keeps reference on the bindings.
 * This object can be released from Observables and bindings as no direct reference on the Controls exists.
 */
public interface FormModel extends PropertyChangePublisher {

	/**
	 * The dirty property
	 */
	public static final String DIRTY_PROPERTY = "dirty";

	/**
	 * The enabled property
	 */
	public static final String ENABLED_PROPERTY = "enabled";

	/**
	 * The read only property
	 */
	public static final String READ_ONLY_PROPERTY = "readOnly";

	/**
	 * The committable property
	 */
	public static final String COMMITTABLE_PROPERTY = "committable";

	/**
	 * Adds the specified commit listener to receive commit events from this form.
	 * @param listener a implementation of the {@link CommitListener} which is to receive commit events from this form
	 */
	void addCommitListener(CommitListener listener);

	/**
	 * Removes the specified commit listener so that it no longer receives commit events from this form.
	 * @param listener  the listener to be removed
	 */
	void removeCommitListener(CommitListener listener);
	
	/**
     * @return the unique identifier for this object.
     */
	String getId();

	/**
	 * Gets the object being edited.
	 *
	 * @return the object being edited.
	 */
	Object getFormObject();

	/**
	 * Gets the holder for the object being edited.
	 *
	 * @return the holder for the object being edited, cannot be null.
	 */
	IObservableValue getFormObjectHolder();

	/**
	 * Gets an observable value for the specified property.
	 * Note that a new observable value will be created, and the property value might
	 * be converted & validated.
	 * <p>
	 * Only this instance should listen the returned property value, not objects interacting
	 * with the user interface View, as the value might be later converted and validated. Instead,
	 * use the result from the {@link #getObservableValue(String)}.
	 *
	 * @param propertyName the name of the property.
	 * @param targetType the optional target property type (considered as <code>Object.class</code> if not passed.
	 * @return an observable value for the specified property.
	 */
	public IObservableValue getObservableValue(String propertyName, Class<?> targetType);

	/**
	 * Gets an observable value for the specified property, considering it to be of type {@link Object}.
	 * <p>
	 * Only this instance should listen the returned property value, not objects interacting
	 * with the user interface View, as the value might be later converted and validated.
	 *
	 * @param propertyName the name of the property.
	 * @return an observable value for the specified property.
	 */
	public IObservableValue getObservableValue(String propertyName);

	/**
	 * Registers a converter for a specific property.
	 *
	 * @param propertyName the name of the property.
	 * @param converter the converter to use to get the property value.
	 * @param reverseConvert the converter to use to set the property value.
	 */
	void registerPropertyConverter(String propertyName, IConverter converter, IConverter reverseConvert);

	/**
	 * Get field metadata.
	 * @param propertyName the name of the property.
	 * @return the field metadata about the field, cannot be null.
	 */
	FieldMetadata getFieldMetadata(String propertyName);

	/**
	 * Returns the set of all field names.
	 * @return the set of all fields names.
	 */
	Set<String> getFieldNames();

	/**
	 * Returns <code>true</code> if an observable value exist for the specified name.
	 * @param propertyName the name of the property.
	 * @return <code>true</code> if an observable value exist for the specified name.
	 */
	boolean hasObservableValue(String propertyName);

	/**
	 * Commits the past changes.
	 * This operation will call {@link FormModel#isCommittable()} to check if it can
	 * commit the form, and if yes, will set the "original Value" to the current value
	 * to mark the form not to be "dirty" any more.
	 * If validation triggers errors if the form is in validation system, it will not commit.
	 **/
	void commit();

	/**
	 * This operation revert all the property in the the form model to the original
	 * value seen in the application.
	 * @see #isDirty()
	 */
	void revert();

	/**
	 * This operation revert a property in the the form model to the original
	 * value seen in the application.
	 * @param propertyName the name of the property to revert to its original value.
	 * @see #isDirty()
	 */
	void revert(String propertyName);

	/**
	 * Question whether the object can be set to read only or not.
	 *
	 * @return {@code true} if the property is in read only mode.
	 */
	boolean isReadOnly();

	/**
	 * Question whether the object can be set to enabled or not.
	 *
	 * @return {@code true} if the form is enabled.
	 */
	boolean isEnabled();

	/**
	 * Indicates if the property has been altered since the last commit or revert.
	 *
	 * @return true if the property is dirty.
	 */
	boolean isDirty();

	/**
	 * Question whether the object can committed.
	 * This decision should be influenced by Validation MVC. It means that if errors
	 * in the "internal data model" (because validation detects errors), more it
	 * is committable.
	 * @return true if model can be committed.
	 */
	boolean isCommittable();

	/**
	 * setFormObject.
	 * 
	 * @param originalObject
	 *            the form object to edit
	 */
	public void setFormObject(Object originalObject);

}

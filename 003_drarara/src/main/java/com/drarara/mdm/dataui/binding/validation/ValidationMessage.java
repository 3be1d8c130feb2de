package com.drarara.mdm.dataui.binding.validation;

import com.drarara.mdm.dataui.binding.ChangeTrigger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This interface represents messages returned by a {@link Validator#validate(Object, ChangeTrigger)} operation.
 * 
 */
public interface ValidationMessage {

	/** A public property set that all global scope validations share. */
	public static final Set<String> GLOBAL_SCOPE = Collections.unmodifiableSet(new HashSet<String>());

	/**
	 * @return the validationId
	 */
	ValidationId getValidationId();

	/**
	 * @return the severity
	 */
	Severity getSeverity();

	/**
	 * @return the message
	 */
	String getMessage();

	/**
	 * @return the properties that are impacted by this message.
	 */
	Set<String> getProperties();

	/**
	 * 
	 * @return an enumeration constant that represents the change trigger associated to this instance.
	 */
	public ChangeTrigger getChangeTrigger();
}

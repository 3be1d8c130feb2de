/*
 * Holds one validation message as five fields: validation id, change trigger, severity, text and
 * impacted property paths. The constructor rejects a null for any of them, so every getter returns
 * non-null. The static factory builds the message used for binding errors from a property path and
 * a text. equals and hashCode both use all five fields, so two messages built from the same values
 * count as one in a hash set such as the one kept by the validation model.
 */
package com.drarara.mdm.dataui.binding.validation;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.ChangeTrigger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Default implementation of the {@link ValidationMessage} interface.
 * 
 */
public class DefaultValidationMessage implements ValidationMessage, Serializable {

	private final ValidationId validationId;
	private final Severity severity;
	private final String message;
	private final Set<String> properties;
	private final ChangeTrigger changeTrigger;

	/**
	 * Instanciate a new default validation message.
	 * 
	 * @param validationId
	 *            the validation id
	 * @param changeTrigger
	 *            the change trigger associated with this message
	 * @param severity
	 *            the severity of the message
	 * @param message
	 *            the string message
	 * @param properties
	 *            the impacted property paths
	 */
	public DefaultValidationMessage(ValidationId validationId, ChangeTrigger changeTrigger, Severity severity, String message, Set<String> properties) {
		super();
		this.validationId = Assert.assertArgumentNotNull(validationId);
		this.changeTrigger = Assert.assertArgumentNotNull(changeTrigger);
		this.severity = Assert.assertArgumentNotNull(severity);
		this.message = Assert.assertArgumentNotNull(message);
		// The property set is the only argument passed through SetUtil.immutableCopy; the other
		// four fields are stored as given.
		this.properties = SetUtil.immutableCopy(Assert.assertArgumentNotNull(properties));
	}

	/**
	 * Creates a binding error message with the specified properties.
	 * 
	 * @return the validation message
	 * @param messageTargetPath
	 *            the impacted property path
	 * @param message
	 *            the string message
	 */
	public static DefaultValidationMessage createBindingErrorMessage(String messageTargetPath, String message) {
		// Both nulls are rejected here before anything is built; an empty path is then rejected by
		// the ValidationId constructor, which requires text.
		Assert.assertArgumentNotNull(messageTargetPath);
		Assert.assertArgumentNotNull(message);
		// For path "firstName" this yields id BindingError.firstName, trigger ON_VALUE_CHANGE,
		// severity FATAL and properties holding only "firstName".
		return new DefaultValidationMessage(ValidationId.bindingValidationId(messageTargetPath), ChangeTrigger.ON_VALUE_CHANGE, Severity.FATAL, message,
				Collections.singleton(messageTargetPath));
	}

	@Override
	public ValidationId getValidationId() {
		return validationId;
	}

	@Override
	public ChangeTrigger getChangeTrigger() {
		return changeTrigger;
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Set<String> getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		// Renders as "[<type>.<partialId> - <SEVERITY>] <message> (properties: <set>)", with the
		// set printed by its own toString.
		return new StringBuilder("[").append(validationId.toString()).append(" - ").append(severity.name()).append("] ").append(message)
				.append(" (properties: ").append(properties).append(")").toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the same five fields that equals compares, so equal messages always get equal hash
		// codes.
		result = prime * result + ((changeTrigger == null) ? 0 : changeTrigger.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		result = prime * result + ((properties == null) ? 0 : properties.hashCode());
		result = prime * result + ((severity == null) ? 0 : severity.hashCode());
		result = prime * result + ((validationId == null) ? 0 : validationId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match: an instance of a subclass is never equal to a plain
		// DefaultValidationMessage, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		DefaultValidationMessage other = (DefaultValidationMessage) obj;
		// Change trigger and severity are enum constants, so identity comparison is enough here.
		if (changeTrigger != other.changeTrigger)
			return false;
		if (message == null) {
			if (other.message != null)
				return false;
		} else if (!message.equals(other.message))
			return false;
		if (properties == null) {
			if (other.properties != null)
				return false;
		} else if (!properties.equals(other.properties))
			return false;
		if (severity != other.severity)
			return false;
		if (validationId == null) {
			if (other.validationId != null)
				return false;
		} else if (!validationId.equals(other.validationId))
			return false;
		return true;
	}
}

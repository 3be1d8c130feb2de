package com.drarara.mdm.dataui.binding.validation;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * A validation result contains a list of {@link ValidationMessage}s, and a list of executed validations.
 * 
 */
public class ValidationResult implements Iterable<ValidationMessage>, Serializable {

	/**
	 * An empty validation result.
	 */
	public static final ValidationResult EMPTY_RESULT = new ValidationResult();

	/**
	 * All validation messages
	 */
	private final Set<ValidationMessage> messages;

	/**
	 * All executed validations
	 */
	private final Set<ValidationId> executedValidations;

	/**
	 * Instanciates a new empty validation result.
	 */
	public ValidationResult() {
		// An empty executed-validation set means updating a model with this result removes
		// nothing.
		this(Collections.<ValidationId> emptySet(), Collections.<ValidationMessage> emptySet());
	}

	/**
	 * Instanciates a new empty validation result with a list of executed ids.
	 * 
	 * @param executedValidations
	 *            the validations that have been executed.
	 */
	public ValidationResult(Set<ValidationId> executedValidations) {
		this(executedValidations, Collections.<ValidationMessage> emptySet());
	}

	/**
	 * Instanciates a new validation result.
	 * 
	 * @param executedValidations
	 *            the executed validations
	 * @param messages
	 *            the messages
	 */
	public ValidationResult(Set<ValidationId> executedValidations, Set<ValidationMessage> messages) {
		super();
		// Both sets are copied into immutable sets, so the getters can return them directly
		// without copying again.
		this.executedValidations = SetUtil.immutableCopy(Assert.assertArgumentNotNull(executedValidations));
		this.messages = SetUtil.immutableCopy(Assert.assertArgumentNotNull(messages));
	}

	/**
	 * Returns all the id of the validations that have been executed, whether error messages were generated or not.
	 * 
	 * @return the executedValidations
	 */
	public Set<ValidationId> getExecutedValidations() {
		return executedValidations;
	}

	/**
	 * Returns an immutable copy of all validation messages.
	 * 
	 * @return the messages
	 */
	public Set<ValidationMessage> getMessages() {
		return messages;
	}

	@Override
	public Iterator<ValidationMessage> iterator() {
		// Iteration covers only the messages, not the executed validation ids.
		return messages.iterator();
	}

	@Override
	public String toString() {
		return new StringBuilder("ValidationResult[executedValidations: ").append(executedValidations.toString()).append(", messages:").append(messages.toString())
				.append("]").toString();
	}
}

package com.drarara.mdm.dataui.binding.validation;

import com.drarara.mdm.dataui.binding.ChangeTrigger;

import java.util.Set;

/**
 * This interface represents an object that stores several validation messages.
 * 
 */
public interface ValidationModel {

	/**
	 * Returns all messages.
	 * 
	 * @return all messages.
	 */
	public Set<ValidationMessage> getMessages();

	/**
	 * Returns messages whose severity level is the specified on.
	 * 
	 * @param severity
	 *            The severity level. Must not be null.
	 * @return messages whose severity level is the specified on.
	 */
	public Set<ValidationMessage> getMessages(Severity severity);

	/**
	 * Returns messages for a specific property.
	 * 
	 * @param propertyName
	 *            The name of the property.
	 * @return messages for valid propertyName.
	 */
	public Set<ValidationMessage> getMessages(String propertyName);

	/**
	 * Returns messages for a specific property and severity.
	 * 
	 * @param propertyName
	 *            The name of the property.
	 * @param severity
	 *            the severity.
	 * @return messages for valid propertyName.
	 */
	public Set<ValidationMessage> getMessages(String propertyName, Severity severity);

	/**
	 * Returns messages for a specific property and that have a change trigger "more permissive" than the passed one.
	 * 
	 * @param propertyName
	 *            The name of the property.
	 * @param upToChangeTrigger
	 *            the more permissive change trigger to search for properties.
	 * @return messages for valid propertyName.
	 */
	public Set<ValidationMessage> getMessages(String propertyName, ChangeTrigger upToChangeTrigger);

	/**
	 * Returns messages that have a change trigger "more permissive" than the passed one.
	 * 
	 * @param upToChangeTrigger
	 *            the more permissive change trigger to search for properties.
	 * @return messages for valid change trigger.
	 */
	public Set<ValidationMessage> getMessages(ChangeTrigger upToChangeTrigger);

	/**
	 * @return the total number of messages
	 */
	public int getMessageCount();

	/**
	 * Returns the message count for a given severity.
	 * 
	 * @param severity
	 *            The severity level
	 * @return the message count whose severity is specified in parameter.
	 */
	public int getMessageCount(Severity severity);

	/**
	 * Returns the message count for a given property name.
	 * 
	 * @param propertyName
	 *            The name of the property.
	 * @return the message count whose property name ids specified in parameter.
	 */
	public int getMessageCount(String propertyName);

	/**
	 * 
	 * @return true if there are no messages
	 */
	public boolean isEmpty();

	/**
	 * Returns true if there are any messages for a given severity.
	 * 
	 * @param severity
	 *            The severity level. Must not be null.
	 * @return true if there are any messages for a given severity.
	 */
	public boolean hasMessages(Severity severity);

	/**
	 * Adds a new validation listener
	 * 
	 * @param listener
	 *            the new listener to add. Must not be null
	 */
	public void addValidationListener(ValidationListener listener);

	/**
	 * Removes a validation listener.
	 * 
	 * @param listener
	 *            the listener to remove. Must not be null
	 */
	public void removeValidationListener(ValidationListener listener);

	/**
	 * Clears the model (removes all messages). If the model has changed, then a notification must be issued to all model listeners.
	 */
	public void clearAll();

	/**
	 * Updates the model with a new set of <i>consolidated</i> validation messages. In other words instead of simply merging these result to the model, the new set of
	 * messages shall contain subsequent results of the same validations, issued by the same process (e.g: a web session).
	 * 
	 * So for example, suppose that a process executed Validations A, B and C, producing 1, 2 and 3 messages respectively. In our example, imagine that all these
	 * validations targeted "firstName". Assuming that the model is empty, the model will now contain six messages. If however the process sends a new set of consolidated
	 * validation message were messages for validation A and C are the same as previously notified, but for B the set contains 4 new different messages for B, then the
	 * model must keep messages for A and C but replace the previous messages for B with the 4 new messages for B.
	 * 
	 * @param executedValidationIds
	 *            all executed validation IDs for this result set, which MAY be different than the ids of the messages found in messages. For example, imagine we have a
	 *            modification for column First Name. The process calls validations A, B and C. Imagine that validations A and B target Last Name and C targets First Name.
	 *            Then A and B would target validation id Last Name (i..e attribute A.LastName for example) and C would target validation ID First Name.
	 *            executedValidationIds shall be a list that includes A, B and C even if no messages were generated by A and B, so the model can know which messages shall
	 *            be removed even if new consolidate result is empty.
	 * @param newMessages
	 *            the consolidated set of messages.
	 */
	public void updateModel(Set<ValidationId> executedValidationIds, Set<ValidationMessage> newMessages);

	/**
	 * Merges a new validation result into the model. It works the same way as {@link #updateModel(Set, Set)}, with the validation result acting as a container of both
	 * params of that method.
	 * 
	 * @param validationResult
	 *            the validation result to merge. Must not be null.
	 */
	public void updateModel(ValidationResult validationResult);
}

/*
 * Keeps the current validation messages in one hash set and answers queries on it by filtering
 * with small predicate classes, by severity, property path, validation id or change trigger.
 * updateModel replaces the messages of the validations that were just run with their new messages,
 * and clearAll empties the set. Each of these fires at most one validationMessageChanged event,
 * and only when the set really changed. Messages are matched by their own equals, so a message
 * sent again with the same values is kept rather than removed and added back.
 */
package com.drarara.mdm.dataui.binding.validation;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.binding.ChangeTrigger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.event.EventListenerSupport;

/**
 * The default implementation for the {@link ValidationModel} interface.
 * 
 */
public class DefaultValidationModel implements ValidationModel {

	/**
	 * Predicate for trapping validations based on their property name and severity.
	 */
	private static class PropertyNameAndSeverityPredicate implements Predicate<ValidationMessage> {

		private final String propertyName;
		private final Severity severity;

		public PropertyNameAndSeverityPredicate(String propertyName, Severity severity) {
			super();
			this.propertyName = Assert.assertArgumentNotNull(propertyName);
			this.severity = Assert.assertArgumentNotNull(severity);
		}

		@Override
		public boolean apply(ValidationMessage object) {
			// Severity is compared by identity since it is an enum. A message with an empty
			// property set, such as GLOBAL_SCOPE, never matches any property name.
			if (object.getProperties().contains(propertyName) && object.getSeverity() == severity)
				return true;
			return false;
		}
	}

	/**
	 * Predicate for trapping validations based on their property name.
	 */
	private static class PropertyNamePredicate implements Predicate<ValidationMessage> {

		private final String propertyName;

		public PropertyNamePredicate(String propertyName) {
			super();
			this.propertyName = Assert.assertArgumentNotNull(propertyName);
		}

		@Override
		public boolean apply(ValidationMessage object) {
			return object.getProperties().contains(propertyName);
		}
	}

	/**
	 * Predicate for trapping validations based on their the sevrity
	 */
	private static class SeverityPredicate implements Predicate<ValidationMessage> {

		private final Severity severity;

		public SeverityPredicate(Severity severity) {
			super();
			this.severity = Assert.assertArgumentNotNull(severity);
		}

		@Override
		public boolean apply(ValidationMessage object) {

			if (object.getSeverity() == severity)
				return true;

			return false;
		}
	}

	/**
	 * Predicate for trapping validations based on their validation ids
	 */
	private static class ValidationIdsPredicates implements Predicate<ValidationMessage> {

		private final Collection<ValidationId> validationIds;

		public ValidationIdsPredicates(Collection<ValidationId> validationIds) {
			super();
			this.validationIds = Assert.assertArgumentNotNull(validationIds);
		}

		@Override
		public boolean apply(ValidationMessage object) {
			// Relies on ValidationId.equals, which compares both the validation type and the
			// partial id.
			return validationIds.contains(object.getValidationId());
		}
	}

	/**
	 * Duplicate messages collapse into one entry because membership uses the messages' equals and
	 * hashCode.
	 */
	private final Set<ValidationMessage> messages = new HashSet<>();
	/**
	 * fire() returns a proxy of ValidationListener that forwards each call to every registered
	 * listener; the proxy is created with the listener interface's class loader.
	 */
	private final EventListenerSupport<ValidationListener> globalEventListenerSupport = new EventListenerSupport<>(ValidationListener.class,
			ValidationListener.class.getClassLoader());

	@Override
	public Set<ValidationMessage> getMessages() {
		// A read-only view of the live set, so callers see later updates but cannot change the
		// model through it.
		return Collections.unmodifiableSet(messages);
	}

	@Override
	public Set<ValidationMessage> getMessages(Severity severity) {
		return SetUtil.filter(messages, new SeverityPredicate(severity));
	}

	@Override
	public Set<ValidationMessage> getMessages(String propertyName) {
		return SetUtil.filter(messages, new PropertyNamePredicate(propertyName));
	}

	@Override
	public Set<ValidationMessage> getMessages(String propertyName, Severity severity) {
		return SetUtil.filter(messages, new PropertyNameAndSeverityPredicate(propertyName, severity));
	}

	@Override
	public int getMessageCount() {
		return messages.size();
	}

	@Override
	public int getMessageCount(Severity severity) {
		return ListUtil.countMatching(messages, new SeverityPredicate(severity));
	}

	@Override
	public int getMessageCount(String propertyName) {
		return ListUtil.countMatching(messages, new PropertyNamePredicate(propertyName));
	}

	@Override
	public boolean isEmpty() {
		return messages.isEmpty();
	}

	@Override
	public void addValidationListener(ValidationListener listener) {
		Assert.assertArgumentNotNull(listener);
		globalEventListenerSupport.addListener(listener);
	}

	@Override
	public void removeValidationListener(ValidationListener listener) {
		Assert.assertArgumentNotNull(listener);
		globalEventListenerSupport.removeListener(listener);
	}

	@Override
	public void updateModel(Set<ValidationId> executedValidationIds, Set<ValidationMessage> newMessages) {

		Assert.assertArgumentElementsNotNull(executedValidationIds, "executedValidationIds");
		Assert.assertArgumentElementsNotNull(newMessages, "newMessages");

		Set<ValidationMessage> messagesToRemove;

		// With no executed ids nothing is removed and the call only adds the new messages.
		if (executedValidationIds.isEmpty()) {
			messagesToRemove = Collections.emptySet();
		} else {
			// Every stored message whose id is among the executed ids is a removal candidate,
			// whether or not new messages share that id.
			messagesToRemove = SetUtil.filter(messages, new ValidationIdsPredicates(executedValidationIds));
		}

		updateMessages(messagesToRemove, newMessages);
	}

	private void updateMessages(Set<ValidationMessage> messagesToRemove, Set<ValidationMessage> messagesToAdd) {

		// Candidates that are re-sent are kept. Example: stored {a1, b1, b2}, executed {B}, new
		// {b1, b3}: candidates {b1, b2}, minus new gives {b2}, so only b2 goes and b3 comes in,
		// leaving {a1, b1, b3}.
		final Set<ValidationMessage> reallyToRemove = SetUtil.interset(SetUtil.minus(messagesToRemove, messagesToAdd), messages);

		boolean modelChanged = false;

		// Both removeAll and addAll report whether the set changed; re-sending exactly the stored
		// messages makes both false, so no event fires.
		if (messages.removeAll(reallyToRemove))
			modelChanged = true;

		if (messages.addAll(messagesToAdd))
			modelChanged = true;

		// One event after both steps, so listeners never see the state between removal and
		// addition.
		if (modelChanged)
			globalEventListenerSupport.fire().validationMessageChanged(this);

	}

	@Override
	public void updateModel(ValidationResult validationResult) {
		Assert.assertArgumentNotNull(validationResult);
		// The result's executed ids and messages are used exactly as the two arguments of the
		// other updateModel.
		updateModel(validationResult.getExecutedValidations(), validationResult.getMessages());
	}

	@Override
	public void clearAll() {
		// Listeners are only notified when there was something to clear.
		if (!messages.isEmpty()) {
			messages.clear();
			globalEventListenerSupport.fire().validationMessageChanged(this);
		}
	}

	@Override
	public boolean hasMessages(Severity severity) {
		// A non-null first match means at least one message has this severity.
		if (ListUtil.findFirst(messages, new SeverityPredicate(severity)) != null)
			return true;

		return false;
	}

	@Override
	public Set<ValidationMessage> getMessages(final String propertyName, final ChangeTrigger upToChangeTrigger) {

		return SetUtil.filter(messages, new Predicate<ValidationMessage>() {

			@Override
			public boolean apply(ValidationMessage message) {
				// A message matches only when it names the property and its trigger is one of
				// those upToChangeTrigger.includedTriggers() returns.
				if (message.getProperties().contains(propertyName) && upToChangeTrigger.includedTriggers().contains(message.getChangeTrigger()))
					return true;
				return false;
			}
		});
	}

	@Override
	public Set<ValidationMessage> getMessages(final ChangeTrigger upToChangeTrigger) {

		return SetUtil.filter(messages, new Predicate<ValidationMessage>() {

			@Override
			public boolean apply(ValidationMessage message) {
				// Same trigger test as above, without any property filter, so messages with an
				// empty property set can match too.
				return upToChangeTrigger.includedTriggers().contains(message.getChangeTrigger());
			}
		});
	}
}

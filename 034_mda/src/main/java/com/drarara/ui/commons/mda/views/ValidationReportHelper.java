package com.drarara.ui.commons.mda.views;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationLink;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.Comparator;
import java.util.List;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Static helpers that turn validation messages into labels, images and sort orders for the
 * validation log view.
 */
public class ValidationReportHelper {

	/**
	 * Get the severity label for the given severity.
	 * 
	 * @param severity
	 *            the severity.
	 * @return the severity label.
	 */
	public static String getSeverityLabel(final Severity severity) {
		// Stays empty for any severity not matched below; a null severity throws from the switch
		// before this is used.
		String label = "";
		switch (severity) {

		case ERROR:
			label = Messages.getString("ValidationDetailsDialog_SeverityErrorLabel",
					RWT.getLocale());
			break;
		case WARNING:
			label = Messages.getString("ValidationDetailsDialog_SeverityWarningLabel",
					RWT.getLocale());
			break;
		case INFO:
			label = Messages.getString("ValidationDetailsDialog_SeverityInfoLabel",
					RWT.getLocale());
			break;
		}
		return label;
	}

	/**
	 * Get the severity image for the given severity.
	 * 
	 * @param severity
	 *            the severity
	 * @return the severity image.
	 */
	public static Image getSeverityImage(final Severity severity) {
		// Returns null for a severity with no case here, and a null severity throws from the
		// switch.
		switch (severity) {
		case ERROR:
			return CommonIcons.ERROR.getImage();
		case WARNING:
			return CommonIcons.WARNING.getImage();
		case INFO:
			return CommonIcons.INFORMATION.getImage();
		}

		return null;
	}

	/**
	 * Get the label for an object type for a given message object. If the message object is
	 * <code>null</code>, a label of <code>&lt;null&gt;</code> is returned
	 * 
	 * @param message
	 *            the validation message
	 * @return the label.
	 */
	public static String getObjectTypeLabel(final ValidationMessage<?> message) {
		// The checks run in this order, so an object that is both a domain subject and a link is
		// labelled as a domain subject.
		final Object object = message.getObject();
		if (object instanceof IDomainSubject) {
			// The label comes from the meta model of the object's runtime class, in the current
			// request locale.
			return MDAContext.instance().getDomainManager()
					.getMetadata(object.getClass()).getMetaModel().getClassLabel(object.getClass(),
							RWT.getLocale());
		}
		if (object instanceof ValidationLink) {
			return ((ValidationLink) object).getName();
		}
		// A plain object falls back to its simple class name, for example "String" for a string.
		if (object != null) {
			return object.getClass().getSimpleName();
		}
		return "<null>";
	}

	/**
	 * Get the label for a given message object. If the message object is <code>null</code>, a label
	 * of <code>&lt;null&gt;</code> is returned
	 * 
	 * @param message
	 *            the validation message
	 * @return the label.
	 */
	public static String getObjectLabel(final ValidationMessage<?> message) {
		final Object object = message.getObject();
		// A domain subject uses its display name, and a link is labelled by looking up its label
		// key in the current locale.
		if (object instanceof IDomainSubject) {
			return ((IDomainSubject) object).getDisplayName();
		}
		if (object instanceof ValidationLink) {
			return Messages.getString(((ValidationLink) object).getLabelKey(), RWT.getLocale());
		}
		if (object == null) {
			return "<null>";
		}
		// Any other object is labelled by its toString().
		return object.toString();
	}

	/**
	 * Get the image for a given message object.
	 * 
	 * @param message
	 *            the validation message
	 * @return the image.
	 */
	public static Image getObjectImage(final ValidationMessage<?> message) {
		// Only domain subjects get an image; every other object, including null, gets null.
		if (message.getObject() instanceof IDomainSubject) {
			return MDAUIContext.instance().getImageDecoratorRegistry()
					.getDecoratedImageForObject(message.getObject());
		}
		return null;
	}

	/**
	 * Get the message object suitable for comparison
	 * 
	 * @param mess
	 *            the message
	 * @return the comparable object.
	 */
	public static Object getValidationMessageObject(final ValidationMessage<?> mess) {
		Object object;
		// A null object is replaced by a NullObj so comparators can call toString() without a null
		// check.
		if (mess.getObject() != null) {
			object = mess.getObject();
		} else {
			object = new ValidationReportHelper.NullObj();
		}
		return object;
	}

	/**
	 * Obtain the class of the given message object
	 * 
	 * @param mess
	 *            the message object
	 * @return the class
	 */
	public static Class<?> getValidationMessageClass(final ValidationMessage<?> mess) {
		Class<?> clazz;
		// A null object maps to Object.class so the type comparator always has a class to compare.
		if (mess.getObject() != null) {
			clazz = mess.getObject().getClass();
		} else {
			clazz = Object.class;
		}
		return clazz;
	}

	/**
	 * Return the severity comparator;
	 * 
	 * @return the comparator.
	 */
	public static Comparator<ValidationMessage<?>> getSeverityComparator() {
		// Orders by the natural order of the Severity enum, which is its declaration order.
		return Comparator.comparing(ValidationMessage::getSeverity);
	}

	/**
	 * Return the object comparator
	 * 
	 * @return the comparator.
	 */
	public static Comparator<ValidationMessage<?>> getObjectComparator() {
		// Objects are compared by toString() text, so two distinct objects with the same text sort
		// as equal; a null object sorts as "<null>".
		return Comparator.comparing(mes -> getValidationMessageObject(mes).toString());
	}

	/**
	 * Return the object type comparator;
	 * 
	 * @return the comparator.
	 */
	public static Comparator<ValidationMessage<?>> getObjectTypeComparator() {
		// Compares Class.toString(), for example "class java.lang.String", so interfaces, which
		// print with an "interface " prefix, sort apart from classes.
		return Comparator.comparing(mes -> getValidationMessageClass(mes).toString());
	}

	/**
	 * Sort this message list according to the given group by.
	 * 
	 * @param reportMessages
	 *            the raw messages.
	 * @param groupBy
	 *            the grouping kind.
	 */
	public static ImmutableList<ValidationMessage<?>> createSortedValidationMessages(
			final List<ValidationMessage<?>> reportMessages, final ValidationLogView.TreeGroupBy groupBy) {
		// The grouping key comes first in each comparator chain so messages of one group stay
		// together, and the other two keys break ties.
		switch (groupBy) {

		case SEVERITY:
			// Stream sorting is stable, so messages equal on all three keys keep their input
			// order.
			return reportMessages.stream().sorted(
					getSeverityComparator().thenComparing(getObjectComparator())
							.thenComparing(getObjectTypeComparator()))
					.collect(GuavaCollectors.toImmutableList());
		case OBJECT_TYPE:
			return reportMessages.stream()
					.sorted(getObjectTypeComparator().thenComparing(getObjectComparator())
							.thenComparing(getSeverityComparator()))
					.collect(GuavaCollectors.toImmutableList());

		case OBJECT:
			return reportMessages.stream()
					.sorted(getObjectComparator().thenComparing(getObjectTypeComparator())
							.thenComparing(getSeverityComparator()))
					.collect(GuavaCollectors.toImmutableList());
		// A group-by value with no case here gives an empty list, not the unsorted input.
		default:
			break;

		}
		return ImmutableList.of();
	}

	/**
	 * Special class for messages without object.
	 */
	public static class NullObj {
		@Override
		public String toString() {
			return "<null>";
		}

		@Override
		public boolean equals(final Object pObj) {
			// This check runs first so that a null argument returns false before the instanceof
			// test.
			if (pObj == null) { // $codepro.audit.disable useEquals
				return false;
			}
			if (pObj instanceof ValidationReportHelper.NullObj) {
				return true;
			}
			// The instanceof test already handles every NullObj, so this fallback is reached only
			// for other types and yields identity equality.
			return super.equals(pObj);
		}

		@Override
		public int hashCode() {
			// A constant hash code keeps hashing consistent with equals, because all NullObj
			// instances are equal.
			return 1;
		}
	}

}

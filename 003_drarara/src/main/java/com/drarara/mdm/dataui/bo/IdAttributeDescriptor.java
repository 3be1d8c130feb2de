/*
 * Extends AttributeDescriptor with up to three optional sub-attribute descriptors: golden,
 * publisher and source id. The ones that are not null go to the superclass as its child list. All
 * three are also kept in their own fields, so callers can ask for each one by role. Each has
 * method reports whether that descriptor was given, and the matching getter checks this through
 * assertState, so test the has method before calling the get method.
 */
package com.drarara.mdm.dataui.bo;

import static com.drarara.commons.util.lang.Assert.assertState;

import com.drarara.platform.md.util.view.FieldDisplayDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Descriptor for attribute {@code Id} to allow referencing its subfields : Source {@code Id}, Publisher {@code Id} and Golden {@code Id}.
 * 
 */
public class IdAttributeDescriptor extends AttributeDescriptor {

	private final AttributeDescriptor goldenIDAttributeDescriptor;
	private final AttributeDescriptor publisherIDAttributeDescriptor;
	private final AttributeDescriptor sourceIDAttributeDescriptor;

	/**
	 * Keeps argument order and drops nulls: golden null, publisher P and source S give [P, S], and
	 * three nulls give an empty list.
	 */
	private static List<AttributeDescriptor> nonNullAsList(final AttributeDescriptor... childAttribute) {
		final List<AttributeDescriptor> children = new ArrayList<AttributeDescriptor>();
		for (final AttributeDescriptor attributeDescriptor : childAttribute) {
			if (attributeDescriptor != null) {
				children.add(attributeDescriptor);
			}
		}
		return children;
	}

	/**
	 * Package-private, so only code in this package can create instances.
	 */
	IdAttributeDescriptor(final String name, final Map<Locale, String> displayNames, final Map<Locale, String> descriptions, final FieldDisplayDescriptor fieldDisplayDescriptor,
			final ExpressionDescriptor expressionDescriptor, final AttributeDescriptor goldenIDAttributeDescriptor, final AttributeDescriptor publisherIDAttributeDescriptor,
			final AttributeDescriptor sourceIDAttributeDescriptor, final HelpContent helpContent, final boolean forceReadOnly) {
		super(name, displayNames, descriptions, fieldDisplayDescriptor, expressionDescriptor, nonNullAsList(goldenIDAttributeDescriptor, publisherIDAttributeDescriptor, sourceIDAttributeDescriptor),
				helpContent, forceReadOnly);
		this.goldenIDAttributeDescriptor = goldenIDAttributeDescriptor;
		this.publisherIDAttributeDescriptor = publisherIDAttributeDescriptor;
		this.sourceIDAttributeDescriptor = sourceIDAttributeDescriptor;
	}

	public boolean hasGoldenIdAttributeDescriptor() {
		if (this.goldenIDAttributeDescriptor != null) {
			return true;
		}
		return false;
	}

	public AttributeDescriptor getGoldenIdAttributeDescriptor() {
		// Guarded by assertState: calling this when no golden id descriptor was supplied fails the
		// state check instead of returning null.
		assertState(hasGoldenIdAttributeDescriptor());
		return this.goldenIDAttributeDescriptor;
	}

	public boolean hasSourceIdAttributeDescriptor() {
		if (this.sourceIDAttributeDescriptor != null) {
			return true;
		}
		return false;
	}

	public AttributeDescriptor getSourceIdAttributeDescriptor() {
		assertState(hasSourceIdAttributeDescriptor());
		return this.sourceIDAttributeDescriptor;
	}

	public boolean hasPublisherIdAttributeDescriptor() {
		if (this.publisherIDAttributeDescriptor != null) {
			return true;
		}
		return false;
	}

	public AttributeDescriptor getPublisherIdAttributeDescriptor() throws IllegalStateException {
		assertState(hasPublisherIdAttributeDescriptor());
		return this.publisherIDAttributeDescriptor;
	}

}

/*
 * Decides whether a hierarchy attribute is kept for data entry. apply accepts an attribute when
 * the subclass's include accepts it, or when include accepts any one of its direct child
 * attributes. Subclasses build include from the final helpers. These check read and write
 * authorization against the security provider, whether the expression is writable for the current
 * insert flag, and the force-read-only flag.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

/**
 * Predicate used for Data Entry in order to specify if a hierarchy attribute
 * (or one of its child attributes) must be included.
 */
public abstract class DataEntryAttributeInclusionPredicate implements Predicate<AttributeDescriptor> {

	/**
	 * Passed to isWritableExpression, so the same attribute can be judged writable under one value
	 * of this flag and not under the other.
	 */
	private boolean insert;
	private IDataAccessModelSecurityProvider securityProvider;

	protected DataEntryAttributeInclusionPredicate(boolean insert, IDataAccessModelSecurityProvider securityProvider) {
		this.insert = insert;
		this.securityProvider = securityProvider;
	}

	@Override
	public final boolean apply(AttributeDescriptor object) {
		if (include(object)) {
			return true;
		} else {
			// Only direct children are tested, not grandchildren. An attribute with no children
			// whose include is false yields false.
			for (AttributeDescriptor descriptor : object.getChildAttributes()) {
				if (include(descriptor))
					return true;
			}
		}
		return false;
	}

	protected abstract boolean include(AttributeDescriptor object);

	protected final boolean maybeReadAuthorized(AttributeDescriptor attribute) {
		return attribute.getExpressionDescriptor().maybeReadAuthorized(securityProvider);
	}

	protected final boolean maybeWriteAuthorized(AttributeDescriptor attribute) {
		return attribute.getExpressionDescriptor().maybeWriteAuthorized(securityProvider);
	}

	protected final boolean isWritableAttribute(AttributeDescriptor attribute) {
		return attribute.getExpressionDescriptor().isWritableExpression(insert);
	}

	protected final boolean isForceReadOnly(AttributeDescriptor attribute) {
		return attribute.isForceReadOnly();
	}
}

package com.drarara.mdm.dataui.bo.form;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

/**
 * A {@link Predicate} that returns <code>true</code> if given {@link AttributeDescriptor} is maybe readable
 * accoding to it's {@link AttributeDescriptor#getExpressionDescriptor() expresion path} and the data access model security access for
 * current user.
 *
 */
public final class MaybeReadbleAttributePredicate implements Predicate<AttributeDescriptor> {

    /** The provider to use to determine wether an attribute is readable or not */
    private final IDataAccessModelSecurityProvider dataAccessModelSecurityProvider;

    /**
     * Constructor.
     *
     * @param dataAccessModelSecurityProvider The provider to use to determine wether an attribute is readable or not
     */
    public MaybeReadbleAttributePredicate(final IDataAccessModelSecurityProvider dataAccessModelSecurityProvider) {
        // A provider is required; a null argument fails here instead of on first use.
        this.dataAccessModelSecurityProvider = Assert.assertArgumentNotNull(dataAccessModelSecurityProvider);
    }

    /* (non-Javadoc)
     * @see Predicate#apply(Object)
     */
    @Override
    public boolean apply(final AttributeDescriptor attributeDescriptor) {
        // Leaves the decision to the attribute's expression, so an attribute passes when reading
        // it may be authorized, not only when it surely is.
        return attributeDescriptor.getExpressionDescriptor().maybeReadAuthorized(dataAccessModelSecurityProvider);
    }
}

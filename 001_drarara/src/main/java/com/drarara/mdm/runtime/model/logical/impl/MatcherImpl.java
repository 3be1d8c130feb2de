/*
 * Ties a matcher to its declaring entity and takes its identity from it: unique name, toString and
 * prefixed name all come from the entity's unique name. Binnings are not set by the constructor,
 * so getBinnings returns null until setBinnings is called.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IMatcher;
import com.drarara.mdm.runtime.model.logical.IMatcherBinningExpression;

import java.util.List;

/**
 * Matcher/groupeur;
 *
 */
public class MatcherImpl implements IMatcher {

    private IEntity mDeclaringEntity;
    private List<IMatcherBinningExpression> mBinnings;

    @Override
    public IEntity getDeclaringEntity() {
        return mDeclaringEntity;
    }

    @Override
    public List<IMatcherBinningExpression> getBinnings() {
        return mBinnings;
    }

    /**
     * Le constructeur.
     * @param pDeclaringEntity Entité propriétaire.
     */
    public MatcherImpl(IEntity pDeclaringEntity) {
        super();
        mDeclaringEntity = pDeclaringEntity;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getBinnings.
     */
    public void setBinnings(List<IMatcherBinningExpression> pBinnings) {
        this.mBinnings = pBinnings;
    }

    @Override
    public String getUniqueName() {
        return this.getDeclaringEntity().getUniqueName();
    }

    @Override
    public String toString() {
        return this.getUniqueName();
    }

    @Override
    public String getPrefixedUniqueName() {
        // For an entity named Customer this gives Matcher.Customer.
        return "Matcher." + this.getUniqueName();
    }
}

package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IMatcher;
import com.drarara.mdm.runtime.model.logical.IMatcherBinningExpression;

/**
 * Implémentation de l'expression de disjonction
 * du matcher.
 */
public class MatcherBinningExpressionImpl implements IMatcherBinningExpression {

    private String mExpression;
    private IMatcher mMatcher;

    @Override
    public IMatcher getMatcher() {
        return mMatcher;
    }

    /**
     * Le constructeur
     * @param pMatcher Matcher parent
     * @param pExpression Expression de disjonction.
     */
    public MatcherBinningExpressionImpl(IMatcher pMatcher, String pExpression) {
        super();
        mMatcher = pMatcher;
        mExpression = pExpression;
    }

    @Override
    public String getExpression() {
        return mExpression;
    }
}

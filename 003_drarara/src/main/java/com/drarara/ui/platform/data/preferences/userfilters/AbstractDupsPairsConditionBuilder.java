/*
 * Serves as a base for builders that combine a SemQL pairs condition, supplied by a subclass, with
 * a condition type into a DupsPairsCondition. The condition type defaults to ANY and can only be
 * replaced by a non-null value.
 */
package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.filtering.QueryConditionBuilder;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.platform.data.core.datamgr.IBindNameProvider;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;

public abstract class AbstractDupsPairsConditionBuilder implements QueryConditionBuilder {

    private DupsPairsCondition.ConditionType conditionType = DupsPairsCondition.ConditionType.ANY;

    @Override
    public QueryCondition buildQueryCondition(IBindNameProvider bindNameProvider) {
        throw new UnsupportedOperationException("Operation not supported yet");
    }

    /**
     * Calls the abstract builder on every invocation, so the result reflects the subclass state at
     * call time together with the current condition type.
     */
    public DupsPairsCondition buildDupsPairsCondition() {
        return
                new DupsPairsCondition(
                        buildPairsSemQLCondition(),
                        conditionType);
    }

    protected abstract String buildPairsSemQLCondition();

    @Override
    public AbstractDupsPairsConditionBuilder clone() {
        try {
            return (AbstractDupsPairsConditionBuilder) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public DupsPairsCondition.ConditionType getConditionType() {
        return conditionType;
    }

    public void setConditionType(DupsPairsCondition.ConditionType conditionType) {
        // Rejecting null keeps buildDupsPairsCondition from ever passing a null type.
        Assert.assertArgumentNotNull(conditionType);
        this.conditionType = conditionType;
    }
}

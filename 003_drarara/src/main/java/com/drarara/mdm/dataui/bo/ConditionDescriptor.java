package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.io.Serializable;

/**
 * A condition descriptor provides an isAuthorized method used in the navigation system
 * to display or not nodes or to be able or not to navigate to specific target nodes.
 */
public abstract class ConditionDescriptor implements Serializable {
    private final String conditionAsString;

    public ConditionDescriptor(String conditionAsString) {
        // The condition text is required, so getConditionAsString never returns null.
        this.conditionAsString = Assert.assertArgumentNotNull(conditionAsString);
    }

    public String getConditionAsString() {
        return conditionAsString;
    }

    /**
     * Decides from the caller's security provider whether the node is shown or the target can be
     * reached.
     */
    public abstract boolean isAuthorized(
            IDataAccessModelSecurityProvider dataAccessSecurityProvider);
}

package com.drarara.mdm.backend.runtime.bindings;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.bindvariable.ISemQLBindVariable;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;

/**
 * Creates the bind variable providers of the SemQL expression editors.
 */
public final class BindVariableProviderFactory {

    private BindVariableProviderFactory() {
    }

    /**
     * A provider with the platform bind variables and the model's variables, to which more can be
     * added.
     */
    public static BindVariableProvider createDefaultBindVariableProvider(IModel pModel) {
        // The variables are copied into a new provider, which the caller owns and may add to.
        final BindVariableProvider provider = new BindVariableProvider();
        for (ISemQLBindVariable variable : BindVariableProviderUtil.createDefaultBindVariableProvider(pModel).getBindVariables()) {
            provider.add(variable);
        }
        return provider;
    }
}

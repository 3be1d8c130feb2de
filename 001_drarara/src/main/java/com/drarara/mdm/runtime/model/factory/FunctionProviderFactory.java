package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

/**
 * A Factory creating {@link IFunctionProvider}s.
 *
 */

public interface FunctionProviderFactory {

    /**
     * Create an instance of a {@link IFunctionProvider} for this Model.
     */
    IFunctionProvider createFunctionProvider(IModel model);
    

    /**
     * Return the common builtin {@link IFunctionProvider} for all models
     */
    public IFunctionProvider getBuiltinFunctionProvider();

}

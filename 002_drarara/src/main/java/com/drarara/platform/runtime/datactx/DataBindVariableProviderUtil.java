/*
 * Describes the bind variables that SemQL expressions can reference in a data context: three fixed
 * platform variables followed by one entry per variable declared in the logical model. Platform
 * variable descriptions are read from the message bundle using a key built from the variable name.
 * Model variable descriptions come from the model's label provider. Each call to the factory
 * method returns a new provider.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.bindvariable.ISemQLBindVariable;
import com.drarara.platform.runtime.i18n.Messages;

import java.util.Locale;

/**
 * Utility class defining the platform and model bind variables available in a data context
 *
 */
public class DataBindVariableProviderUtil {

    /**
     * Descriptions use the key pattern PlatformBindVariable_<name>_Description; for example,
     * V_USERNAME looks up PlatformBindVariable_V_USERNAME_Description in the requested locale.
     */
    private static final class PlatformBindVariable implements ISemQLBindVariable {
        private String mName;

        public PlatformBindVariable(String pName) {
            this.mName = pName;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public String getDescription(Locale pLocale) {
            return Messages.getString("PlatformBindVariable_" + getName() + "_Description", pLocale);
        }
    }

    /**
     * Takes its name from the model variable and its description from the model's label provider,
     * so both follow the model.
     */
    public static class ModelBindVariable implements ISemQLBindVariable {
        private final IModelLabelProvider mLabelProvider;
        private final IModelVariable mModelVariable;

        public ModelBindVariable(IModelLabelProvider pLabelProvider, IModelVariable pModelVariable) {
            this.mLabelProvider = pLabelProvider;
            this.mModelVariable = pModelVariable;
        }

        @Override
        public String getName() {
            return mModelVariable.getName();
        }

        @Override
        public String getDescription(Locale pLocale) {
            return mLabelProvider.getDescription(mModelVariable, pLocale);
        }
    }

    /**
     * Shared static instances reused by every provider this class creates.
     */
    private static final ISemQLBindVariable V_USERNAME_BIND_VARIABLE = new PlatformBindVariable("V_USERNAME");
    private static final ISemQLBindVariable V_DATAEDITION_BIND_VARIABLE = new PlatformBindVariable("V_DATAEDITION");
    private static final ISemQLBindVariable V_DATABRANCH_BIND_VARIABLE = new PlatformBindVariable("V_DATABRANCH");

    /**
     * Added before the model variables, in the same fixed order each time.
     */
    private static void addPlatformVariables(BindVariableProvider pBindVariableProvider) {
        pBindVariableProvider.add(V_USERNAME_BIND_VARIABLE);
        pBindVariableProvider.add(V_DATAEDITION_BIND_VARIABLE);
        pBindVariableProvider.add(V_DATABRANCH_BIND_VARIABLE);
    }

    private static void addModelVariables(BindVariableProvider pBindVariableProvider, IModel pModel) {
        for (IModelVariable modelVariable : pModel.getVariables()) {
            // The model's label provider is fetched again for each variable and stored with each
            // wrapper.
            pBindVariableProvider.add(new ModelBindVariable(pModel.getLabelProvider(), modelVariable));
        }
    }

    /**
     * Creates a provider with all model and platform variables
     *
     * @param pModel the model
     * @return the bind variable provider
     */
    public static BindVariableProvider createDataBindVariableProvider(IModel pModel) {
        // A new provider is built per call, so callers such as DataAccessContext cache it
        // themselves.
        final BindVariableProvider bindVariableProvider = new BindVariableProvider();
        addPlatformVariables(bindVariableProvider);
        addModelVariables(bindVariableProvider, pModel);
        return bindVariableProvider;
    }

}

package com.drarara.mdm.backend.runtime.bindings;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.bindvariable.ISemQLBindVariable;

import java.util.Locale;

/**
 * Factory methods for building {@link BindVariableProvider}
 */
public class BindVariableProviderUtil {



    /**
     * Wraps a variable declared in the model; its description comes from the model's label
     * provider rather than from the bundled messages.
     */
    public static class ModelBindVariable implements ISemQLBindVariable {

        private final IModelLabelProvider mLabelProvider;
        private final IModelVariable mModelVariable;

        public ModelBindVariable(IModelLabelProvider pLabelProvider, IModelVariable pModelVariable) {
            mLabelProvider = pLabelProvider;
            mModelVariable = pModelVariable;
        }

        @Override
        public String getName() {
            return mModelVariable.getName();
        }

        public String getDescription(Locale pLocale) {
            return mLabelProvider.getDescription(mModelVariable, pLocale);
        }


    }

    /**
     * Platform variables carry only a name; the description is looked up per locale in the bundled
     * messages.
     */
    private static final class PlatformBindVariable implements ISemQLBindVariable {

        private String mName;

        public PlatformBindVariable(String pName) {
            mName = pName;
        }

        @Override
        public String getName() {
            return mName;
        }

        public String getDescription(Locale pLocale) {
            // Key is built from the name, e.g. V_USERNAME gives
            // "PlatformBindVariable_V_USERNAME_Description", so each platform variable needs a
            // matching message entry.
            return Messages.getString(
                    "PlatformBindVariable_" + getName() + "_Description", pLocale
            );
        }
    }


    /**
     * Platform variables are shared singletons because they hold nothing but a constant name.
     */
    private static final ISemQLBindVariable V_USERNAME_BIND_VARIABLE = new PlatformBindVariable(StandardBindings.V_USERNAME);

    private static final ISemQLBindVariable V_DATAEDITION_BIND_VARIABLE = new PlatformBindVariable(StandardBindings.V_DATAEDITION);

    private static final ISemQLBindVariable V_DATABRANCH_BIND_VARIABLE = new PlatformBindVariable(StandardBindings.V_DATABRANCH);

    private static final ISemQLBindVariable V_LOADID_BIND_VARIABLE = new PlatformBindVariable(StandardBindings.V_LOADID);

    /**
     * V_LOADID is left out on purpose; only the data entry provider adds it.
     */
    private static void addPlatformVariables(BindVariableProvider pBindVariableProvider) {

        pBindVariableProvider.add(V_USERNAME_BIND_VARIABLE);
        pBindVariableProvider.add(V_DATAEDITION_BIND_VARIABLE);
        pBindVariableProvider.add(V_DATABRANCH_BIND_VARIABLE);
    }

    /**
     * A new wrapper is made per variable on each call, so providers built from the same model
     * share no model wrappers.
     */
    private static void addModelVariables(BindVariableProvider pBindVariableProvider, IModel pModel) {
        for(IModelVariable modelVariable : pModel.getVariables()) {
            pBindVariableProvider.add(new ModelBindVariable(pModel.getLabelProvider(), modelVariable));
        }
    }

    /**
     * <p>
     * Creates a new {@link BindVariableProvider} containing:
     * <ul>
     *     <li>All platform bind variables</li>
     *     <li>All model bind variables provided by the given <var>pModel</var></li>
     * </ul>
     *
     * @param pModel The model holding all model variables to be added to the returned BindVariableProvider.
     * @return A {@link BindVariableProvider} containing all platform and model bind variables.
     */
    public static BindVariableProvider createDefaultBindVariableProvider(IModel pModel) {

        // Platform variables are added before model variables in both factory methods; keep that
        // order if the provider's handling of duplicate names depends on it.
        BindVariableProvider bindVariableProvider = new BindVariableProvider();

        addPlatformVariables(bindVariableProvider);

        addModelVariables(bindVariableProvider, pModel);

        return bindVariableProvider;
    }

    /**
     * <p>
     * Creates a new {@link BindVariableProvider} containing:
     * <ul>
     *     <li>All platform bind variables</li>
     *     <li>The data entry bind variable {@link StandardBindings#V_LOADID}</li>
     *     <li>All model bind variables provided by the given <var>pModel</var></li>
     * </ul>
     *
     * @param pModel The model holding all model variables to be added to the returned BindVariableProvider.
     * @return A {@link BindVariableProvider} containing the expected platform and model bind variables.
     */
    public static BindVariableProvider createDataEntryBindVariableProvider(IModel pModel) {

        BindVariableProvider bindVariableProvider = new BindVariableProvider();

        addPlatformVariables(bindVariableProvider);

        // V_LOADID is only meaningful inside a data entry session, hence its place in this factory
        // alone.
        bindVariableProvider.add(V_LOADID_BIND_VARIABLE);

        addModelVariables(bindVariableProvider, pModel);

        return bindVariableProvider;
    }


}

/*
 * Builds and fills the edit page of a PluginValidator. doCreateContent creates, in this order, a
 * name form section, an advanced form section, a plugin parameter table, a plugin input table and
 * a version form section; doSetInput then hands the subject to each of them. Each table gets a
 * customizer: its name column shows the plugin field label and tooltip, resolved in the current
 * locale, and its value or expression column is made editable with a wider weight. A single
 * listener on the subject's "pluginID" property refreshes both tables. dispose unregisters that
 * listener and disposes all five sections.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.engine.extensionpoint.IField;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.platform.modeldesign.custompages.enricher.PluginFieldLabelAndTooltipProvider;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Composite;

public class PluginValidatorPageViewer extends AbstractUIPageViewer {

    private UIFormSectionViewer mDescriptionViewer;
    private UIFormSectionViewer mErrorHandlingViewer;
    private UITableSectionViewer mTableSectionInputs;
    private UITableSectionViewer mTableSectionParams;
    private IPojoNestedPropertyListener mPluginIDChangeListener;
    private IDomainSubject mInput;
    private UIFormSectionViewer builtInSection;

    public PluginValidatorPageViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);

    }

    @Override
    protected void doSetInput(IDomainSubject pInput) {

        // The cast requires the input to be a PluginValidator; any other subject throws
        // ClassCastException before any section is updated.
        final PluginValidator validator = (PluginValidator) pInput;
        mDescriptionViewer.setInput(validator);
        mErrorHandlingViewer.setInput(validator);
        mTableSectionParams.setInput(pInput);
        mTableSectionInputs.setInput(pInput);
        // Moves the listener from the previous subject, which mInput still holds, to the new one.
        // The listener is created only on the first call.
        if (mPluginIDChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(mPluginIDChangeListener, mInput,
                    "pluginID");
        } else {
            mPluginIDChangeListener = new IPojoNestedPropertyListener() {

                @Override
                public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
                    if (mTableSectionInputs.getTableViewer() != null) {
                        mTableSectionInputs.getTableViewer().refresh();
                    }
                    if (mTableSectionParams.getTableViewer() != null) {
                        mTableSectionParams.getTableViewer().refresh();
                    }
                }
            };
        }
        mInput = pInput;
        getContext().getEventMgr().registerNestedPropertyListener(mPluginIDChangeListener, pInput,
                "pluginID");
        // The version section receives its input last, after the listener has been registered on
        // the new subject.
        builtInSection.setInput(pInput);
    }

    @Override
    protected void doCreateContent(Composite pPageComposite) {
        // Sections are added to the page composite in creation order, and that order sets their
        // order on the page.
        mDescriptionViewer = createFormSectionViewer("FormSection_PluginValidator_Name");
        mDescriptionViewer.createContent(pPageComposite);

        mErrorHandlingViewer = createFormSectionViewer("FormSection_PluginValidator_Advanced");
        mErrorHandlingViewer.createContent(pPageComposite);
        createParamsTableSection(pPageComposite);
        createInputsTableSection(pPageComposite);

        // Created after the two tables, so the version section comes last on the page.
        builtInSection  = createFormSectionViewer("FormSection_AbstractRowCheckConstraint_Version", false);
        builtInSection.createContent(pPageComposite);
    }

    /**
     * Builds the table of plugin parameters under the Node_PluginValidator_PluginParams navigation
     * node. Called from doCreateContent, where it assigns mTableSectionParams before doSetInput
     * uses it.
     */
    public void createParamsTableSection(Composite pPageComposite) {

        final UINavNodeDef paramNavaNode = getNavNodeDef("Node_PluginValidator_PluginParams");
        mTableSectionParams = createTableSectionViewer("TableSection_AbstractParam_Table",
                paramNavaNode, 100);
        // Double-clicking a row does not open a separate editor for that parameter.
        mTableSectionParams.setOpenEditorOnDoubleClickedSubject(false);
        mTableSectionParams.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {

            @Override
            public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext,
                    UIComponentDef pCompDef, ColumnViewer pTableViewer,
                            ViewerColumn pColumn) {

                // Component IDs are matched exactly. Every other column gets
                // ColumnCustomizer.EMPTY.
                if (pCompDef.getComponentID().equals("AbstractParam.ParamName")) {
                    return new ColumnCustomizer(new PluginFieldLabelAndTooltipProvider() {

                        @Override
                        public IField getField(Object pElement) {
                            // Resolves the parameter's plugin field in the current locale; the
                            // label and tooltip provider uses it to render the name column.
                            return ((AbstractParam)pElement).getPluginParameter(getCurrentLocale());
                        }


                        @Override
                        public String getFieldName(Object pElement) {
                            return ((AbstractParam)pElement).getParamName();
                        }
                    });
                }
                else if(pCompDef.getComponentID().equals("AbstractParam.Value")){
                    // Attaches editing support to the value column. The returned customizer only
                    // sets its layout: weight 200, a minimum width of 200 pixels, resizable.
                    MDAUIComponentUtils.createEditingSupport(pCompContext, pCompDef,
                            pTableViewer, pColumn);
                    return new ColumnCustomizer(new ColumnWeightData(200, 200, true));
                }
                return ColumnCustomizer.EMPTY;
            }

        });
        mTableSectionParams.createContent(pPageComposite);

    }

    /**
     * Builds the table of plugin inputs under the Node_PluginValidator_PluginInputs navigation
     * node, mirroring the params table: the name column shows plugin field details and the
     * expression column is editable.
     */
    public void createInputsTableSection(Composite pPageComposite) {

        final UINavNodeDef paramNavaNode = getNavNodeDef("Node_PluginValidator_PluginInputs");
        mTableSectionInputs = createTableSectionViewer("TableSection_PluginValidatorInput_Table",
                paramNavaNode, 190);
        mTableSectionInputs.setOpenEditorOnDoubleClickedSubject(false);
        mTableSectionInputs.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {


            // Empty override, so no table-level customization is applied to the inputs viewer.
            @Override
            public void customizeTableViewer(ColumnViewer pTableViewer) {
            }

            @Override
            public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext,
                    UIComponentDef pCompDef, ColumnViewer pTableViewer,
                            ViewerColumn pColumn) {
                // Makes the expression column editable, with the same 200 weight and 200-pixel
                // minimum width as the params value column.
                if (pCompDef.getComponentID().equals("AbstractInputExpression.Expression")) {
                    MDAUIComponentUtils.createEditingSupport(pCompContext, pCompDef,
                            pTableViewer, pColumn);
                    return new ColumnCustomizer(new ColumnWeightData(200, 200, true));
                } else if(pCompDef.getComponentID().equals("AbstractInputExpression.InputName")){
                    return new ColumnCustomizer(new PluginFieldLabelAndTooltipProvider() {

                        @Override
                        public IField getField(Object pElement) {
                            // Looks up the input's plugin field in the current locale, for the
                            // label and tooltip of the input name column.
                            return ((PluginValidatorInput)pElement).getInputField(getCurrentLocale());
                        }


                        @Override
                        public String getFieldName(Object pElement) {
                            return ((PluginValidatorInput)pElement).getInputName();
                        }
                    });
                }
                return ColumnCustomizer.EMPTY;
            }

        });
        mTableSectionInputs.createContent(pPageComposite);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Guards against a page that never received an input, in which case no listener was
        // registered.
        if (mPluginIDChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(mPluginIDChangeListener, mInput,
                    "pluginID");
        }
        mDescriptionViewer.dispose();
        mErrorHandlingViewer.dispose();
        mTableSectionParams.dispose();
        mTableSectionInputs.dispose();
        builtInSection.dispose();
    }

}

/*
 * Builds the editor page for a plugin enricher: three form sections, a params table, an inputs
 * table, an outputs table and a version section are created in doCreateContent, then all are fed
 * the same enricher in doSetInput. Which tables show and what can be edited follow two enricher
 * properties: its type (Java plugin or REST client) and whether it has an enricher cache. Two
 * nested-property listeners on "pluginID" and "enricherCache" re-apply those rules when the
 * properties change, and are moved from the old input to the new one on each doSetInput. Column
 * labels, tooltips and output-name choices are routed per element to a Java-plugin or REST-client
 * delegate. doCreateContent must run before doSetInput or dispose, which use the section viewers
 * it creates.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IField;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ResponseOutput;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.commons.util.databinding.ValueChangeListenerList;
import com.drarara.ui.platform.modeldesign.custompages.ObservedStringListEditingSupport.IListStringProvider;
import com.drarara.ui.platform.modeldesign.custompages.enricher.PluginFieldLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.custompages.enricher.RequestInputLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.custompages.enricher.ResponseOutputLabelAndTooltipProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Composite;

public class PluginEnricherPageViewer extends AbstractUIPageViewer {

    private UIFormSectionViewer mDescriptionViewer;

    /**
     * The three table sections are assigned only by the create*TableSection methods, so they are
     * null until doCreateContent has run.
     */
    private UITableSectionViewer mTableSectionInputs;
    private UITableSectionViewer mTableSectionParams;
    private UITableSectionViewer mTableSectionOutputs;
    /**
     * The subject last passed to doSetInput; the listeners are unregistered from this subject, so
     * it must still hold the previous input when they are removed.
     */
    private IDomainSubject mInput;
    /**
     * Created lazily on the first doSetInput and then reused for every later input; it is only
     * re-registered, never rebuilt.
     */
    private IPojoNestedPropertyListener pluginIDChangeListener;
    private UIFormSectionViewer mConditionViewer;
    private UIFormSectionViewer mErrorHandlingViewer;
    private UIFormSectionViewer builtInSection;
    private IPojoNestedPropertyListener enricherCacheChangeListener;
    /**
     * Captured by the params customizer when the "AbstractParam.Value" column is built;
     * manageTableSectionParams attaches it to paramColumn or detaches it.
     */
    private EditingSupport paramEditingSupport;
    private ViewerColumn paramColumn;
    /**
     * Starts true and is updated by manageTableSections; manageTableSectionParams touches the
     * params table only while this is true.
     */
    private boolean tableSectionParamVisible = true;

    public PluginEnricherPageViewer(MDAUIComponentContext pConfig, UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);
    }

    /**
     * Shows the params table for JAVA_PLUGIN and hides it for REST_CLIENT; a type matched by
     * neither case keeps the previous flag. Inputs and outputs are refreshed for every type
     * because their labels depend on the enricher type.
     */
    private void manageTableSections(EnricherType type) {
        switch (type) {
            case JAVA_PLUGIN:
                tableSectionParamVisible = true;
                // The table viewer is checked first because it may not exist yet; the params
                // refresh is done only when the section is being shown.
                if (mTableSectionParams.getTableViewer() != null) {
                    mTableSectionParams.getTableViewer().refresh();
                }
                break;
            case REST_CLIENT:
                tableSectionParamVisible = false;
                break;
        }
        mTableSectionParams.setVisible(tableSectionParamVisible);
        if (mTableSectionInputs.getTableViewer() != null) {
            mTableSectionInputs.getTableViewer().refresh();
        }
        if (mTableSectionOutputs.getTableViewer() != null) {
            mTableSectionOutputs.getTableViewer().refresh();
        }
        // Re-layout so the page reclaims or restores the space of the params section after its
        // visibility changed.
        getPageComposite().layout();
    }

    /**
     * With no cache the Value column is editable and the table is enabled; with a cache the
     * editing support is removed and the table control is disabled. So setting a cache while a
     * Java plugin is shown makes the params read-only, and clearing it restores editing.
     */
    private void manageTableSectionParams(EnricherCache cache) {
        // Params Editing support
        if (paramColumn != null && paramEditingSupport != null) {
            if (cache == null) {
                paramColumn.setEditingSupport(paramEditingSupport);
            } else {
                paramColumn.setEditingSupport(null);
            }
        }
        // Params Enabled/Disabled
        if (tableSectionParamVisible) {
            // Re-feeds the table from mInput, so callers must assign mInput before calling this
            // method.
            mTableSectionParams.setInput(mInput);
            mTableSectionParams.getTableViewer().getControl().setEnabled(cache == null);
        }
    }

    @Override
    protected void doSetInput(IDomainSubject pInput) {
        // The cast requires the input to be a PluginEnricher; any other subject throws
        // ClassCastException here.
        PluginEnricher enricher = (PluginEnricher) pInput;
        mDescriptionViewer.setInput(enricher);
        mConditionViewer.setInput(enricher);
        mErrorHandlingViewer.setInput(enricher);
        mTableSectionParams.setInput(pInput);
        mTableSectionInputs.setInput(pInput);
        mTableSectionOutputs.setInput(pInput);
        // Visib.
        manageTableSections(enricher.getEnricherType());

        if (pluginIDChangeListener != null) {
            // On later calls this removes the listener from the previous input, since mInput has
            // not been replaced yet; on the first call there is nothing to remove, so the listener
            // is created instead.
            getContext().getEventMgr().unregisterNestedPropertyListener(pluginIDChangeListener, mInput,
                    "pluginID");
        } else {
            pluginIDChangeListener = new IPojoNestedPropertyListener() {

                @SuppressWarnings("synthetic-access")
                @Override
                public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
                    // The new value is the full plugin identifier; EnricherType.fromIdentifier
                    // maps it to a type so visibility follows plugin changes. A null identifier
                    // leaves the page unchanged.
                    String fullId = (String) pChangeEvent.getObservedPropertyNewValue();
                    if (fullId != null) {
                        manageTableSections(EnricherType.fromIdentifier(fullId));
                    }
                }
            };
        }

        if (enricherCacheChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(enricherCacheChangeListener, mInput,
                    "enricherCache");
        } else {
            // The new property value is the cache or null; null re-enables params editing, as in
            // manageTableSectionParams.
            enricherCacheChangeListener = e -> manageTableSectionParams((EnricherCache) e.getObservedPropertyNewValue());
        }

        // Assigned only after both listeners were unregistered with the old value, and before
        // manageTableSectionParams, which reads mInput.
        mInput = pInput;
        manageTableSectionParams(enricher.getEnricherCache());

        // Registered on the new input so later "pluginID" and "enricherCache" changes reach this
        // page.
        getContext().getEventMgr().registerNestedPropertyListener(pluginIDChangeListener, pInput, "pluginID");
        getContext().getEventMgr().registerNestedPropertyListener(enricherCacheChangeListener, pInput, "enricherCache");
        builtInSection.setInput(pInput);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (pluginIDChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(pluginIDChangeListener, mInput,
                    "pluginID");
        }
        if (enricherCacheChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(enricherCacheChangeListener, mInput,
                    "enricherCache");
        }
        mDescriptionViewer.dispose();
        mConditionViewer.dispose();
        mErrorHandlingViewer.dispose();
        mTableSectionParams.dispose();
        mTableSectionInputs.dispose();
        mTableSectionOutputs.dispose();
        builtInSection.dispose();
    }

    /**
     * Each section creates its content on the same composite, in this order: name, condition,
     * advanced, params, inputs, outputs and version.
     */
    protected void doCreateContent(Composite pPageComposite) {
        mDescriptionViewer = createFormSectionViewer("FormSection_PluginEnricher_Name");
        mDescriptionViewer.createContent(pPageComposite);

        mConditionViewer = createFormSectionViewer("FormSection_AbstractEnricher_Condition");
        mConditionViewer.createContent(pPageComposite);

        mErrorHandlingViewer = createFormSectionViewer("FormSection_PluginEnricher_Advanced");
        mErrorHandlingViewer.createContent(pPageComposite);

        createParamsTableSection(pPageComposite);

        createInputsTableSection(pPageComposite);

        createOutputsTableSection(pPageComposite);

        builtInSection = createFormSectionViewer("FormSection_AbstractEnricher_Version", false);
        builtInSection.createContent(pPageComposite);
    }

    /**
     * Only the "PluginEnricherOutput.OutputName" column is customized: it is edited by choosing a
     * name from outputProvider, and its text and tooltip come from outputTableColumnLabelProvider.
     * Every other column gets ColumnCustomizer.EMPTY.
     */
    public void createOutputsTableSection(Composite pPageComposite) {
        UINavNodeDef outputsNavaNode = getNavNodeDef("Node_PluginEnricher_PluginOutputs");
        mTableSectionOutputs = createTableSectionViewer("TableSection_PluginEnricherOutput_Table", outputsNavaNode,
                190);
        mTableSectionOutputs.setOpenEditorOnDoubleClickedSubject(false);
        mTableSectionOutputs.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {

            @SuppressWarnings("synthetic-access")
            @Override
            public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
                    ColumnViewer pTableViewer, ViewerColumn pColumn) {
                if (pCompDef.getComponentID().equals("PluginEnricherOutput.OutputName")) {

                    // Combines the context's own listener with one that updates the edited row's
                    // cell in this viewer when the column's bean property changes.
                    ValueChangeListenerList valueChangeListener = new ValueChangeListenerList(
                            pCompContext.getValueChangeListener(),
                            new DomainObservableValueChangeListener(pTableViewer, pCompDef.getBeanPropName()));

                    // Customization du contexte
                    MDAUIComponentContext editingSupportCtx = new MDAUIComponentContext(getContext(),
                            valueChangeListener);

                    pColumn.setEditingSupport(new ObservedStringListEditingSupport(editingSupportCtx, pCompDef,
                            pTableViewer, pColumn.getViewer(), outputProvider));

                    ColumnCustomizer cust = new ColumnCustomizer(outputTableColumnLabelProvider);
                    return cust;
                }
                return ColumnCustomizer.EMPTY;
            }

            // Overrides the default customizer's answer with false for the outputs table.
            public boolean isSortOnUpdate() {
                return false;
            }

        });
        mTableSectionOutputs.createContent(pPageComposite);
    }

    /**
     * "AbstractParam.ParamName" is labelled from the plugin parameter for the current locale. For
     * "AbstractParam.Value" the column and its editing support are kept in fields so
     * manageTableSectionParams can attach or detach editing as the cache changes.
     */
    public void createParamsTableSection(Composite pPageComposite) {
        UINavNodeDef paramNavaNode = getNavNodeDef("Node_PluginEnricher_PluginParams");
        mTableSectionParams = createTableSectionViewer("TableSection_AbstractParam_Table",
                paramNavaNode, 100);
        mTableSectionParams.setOpenEditorOnDoubleClickedSubject(false);
        mTableSectionParams.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {

            @SuppressWarnings("synthetic-access")
            @Override
            public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
                    ColumnViewer pTableViewer, ViewerColumn pColumn) {

                if (pCompDef.getComponentID().equals("AbstractParam.ParamName")) {
                    return new ColumnCustomizer(new PluginFieldLabelAndTooltipProvider() {

                        @Override
                        public IField getField(Object pElement) {
                            return ((AbstractParam) pElement).getPluginParameter(getCurrentLocale());
                        }

                        @Override
                        public String getFieldName(Object pElement) {
                            return ((AbstractParam) pElement).getParamName();
                        }
                    });
                } else if (pCompDef.getComponentID().equals("AbstractParam.Value")) {
                    paramColumn = pColumn;
                    paramEditingSupport = MDAUIComponentUtils.createEditingSupport(pCompContext,
                            pCompDef, pTableViewer, pColumn);
                    // JFace weight 200 with a minimum width of 200 pixels, and the column can be
                    // resized.
                    return new ColumnCustomizer(new ColumnWeightData(200, 200, true));
                }
                return ColumnCustomizer.EMPTY;
            }
        });
        mTableSectionParams.createContent(pPageComposite);
    }

    /**
     * The "AbstractInputExpression.Expression" column gets editing support and a weighted width;
     * "AbstractInputExpression.InputName" takes its text from inputTableColumnLabelProvider.
     * Unlike the params table, the editing support is not kept, so the cache never toggles it.
     */
    public void createInputsTableSection(Composite pPageComposite) {
        UINavNodeDef inputNavaNode = getNavNodeDef("Node_PluginEnricher_PluginInputs");
        mTableSectionInputs = createTableSectionViewer("TableSection_PluginEnricherInput_Table",
                inputNavaNode, 190);
        mTableSectionInputs.setOpenEditorOnDoubleClickedSubject(false);
        mTableSectionInputs.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {
            @Override
            public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef,
                    ColumnViewer pTableViewer, ViewerColumn pColumn) {
                if (pCompDef.getComponentID().equals("AbstractInputExpression.Expression")) {
                    MDAUIComponentUtils.createEditingSupport(pCompContext, pCompDef,
                            pTableViewer, pColumn);
                    return new ColumnCustomizer(new ColumnWeightData(200, 200, true));
                } else if (pCompDef.getComponentID().equals("AbstractInputExpression.InputName")) {
                    return new ColumnCustomizer(inputTableColumnLabelProvider);
                } else {
                    return ColumnCustomizer.EMPTY;
                }
            }
        });
        mTableSectionInputs.createContent(pPageComposite);
    }

    /**
     * Chooses the delegate from each element's enricher type on every call, so after a type change
     * a refresh shows the other kind of label. The delegate fields are declared further down but
     * are read only when these methods run, after the page object has been constructed. Types
     * matched by neither case give null text and tooltip.
     */
    private final ITableColumnLabelAndTooltipProvider inputTableColumnLabelProvider = new ITableColumnLabelAndTooltipProvider() {

        @Override
        public String getText(Object pElement, Object pValue) {
            switch (((PluginEnricherInput) pElement).getEnricher().getEnricherType()) {
                case JAVA_PLUGIN:
                    return javaPluginInputTableColumnLabelProvider.getText(pElement, pValue);
                case REST_CLIENT:
                    return restClientInputTableColumnLabelProvider.getText(pElement, pValue);
                default:
                    return null;
            }
        }

        @Override
        public String getTooltip(Object pElement) {
            switch (((PluginEnricherInput) pElement).getEnricher().getEnricherType()) {
                case JAVA_PLUGIN:
                    return javaPluginInputTableColumnLabelProvider
                            .getTooltip(pElement);
                case REST_CLIENT:
                    return restClientInputTableColumnLabelProvider.getTooltip(pElement);
                default:
                    return null;
            }
        }

    };
    /**
     * REST-client inputs are labelled by the request-input provider.
     */
    private final ITableColumnLabelAndTooltipProvider restClientInputTableColumnLabelProvider
            = new RequestInputLabelAndTooltipProvider();
    /**
     * Java-plugin inputs are labelled from the input field resolved for the current locale, with
     * the input name as the field name.
     */
    private final ITableColumnLabelAndTooltipProvider javaPluginInputTableColumnLabelProvider
            = new PluginFieldLabelAndTooltipProvider() {

        @Override
        public IField getField(Object pElement) {
            return ((PluginEnricherInput) pElement).getInputField(getCurrentLocale());
        }

        @Override
        public String getFieldName(Object pElement) {
            return ((PluginEnricherInput) pElement).getInputName();
        }
    };

    /**
     * Same per-type dispatch as inputTableColumnLabelProvider, applied to output rows.
     */
    private final ITableColumnLabelAndTooltipProvider outputTableColumnLabelProvider = new ITableColumnLabelAndTooltipProvider() {

        @Override
        public String getText(Object pElement, Object pValue) {
            switch (((PluginEnricherOutput) pElement).getEnricher().getEnricherType()) {
                case JAVA_PLUGIN:
                    return javaPluginOutputTableColumnLabelProvider.getText(pElement, pValue);
                case REST_CLIENT:
                    return restClientOutputTableColumnLabelProvider.getText(pElement, pValue);
                default:
                    return null;
            }
        }

        @Override
        public String getTooltip(Object pElement) {
            switch (((PluginEnricherOutput) pElement).getEnricher().getEnricherType()) {
                case JAVA_PLUGIN:
                    return javaPluginOutputTableColumnLabelProvider.getTooltip(pElement);
                case REST_CLIENT:
                    return restClientOutputTableColumnLabelProvider.getTooltip(pElement);
                default:
                    return null;
            }
        }

    };
    private final ITableColumnLabelAndTooltipProvider restClientOutputTableColumnLabelProvider
            = new ResponseOutputLabelAndTooltipProvider();

    /**
     * Java-plugin outputs are labelled from the output field for the current locale, with the
     * output name as the field name.
     */
    private final ITableColumnLabelAndTooltipProvider javaPluginOutputTableColumnLabelProvider
            = new PluginFieldLabelAndTooltipProvider() {

        @Override
        public IField getField(Object pElement) {
            return ((PluginEnricherOutput) pElement).getOutputField(getCurrentLocale());
        }

        @Override
        public String getFieldName(Object pElement) {
            return ((PluginEnricherOutput) pElement).getOutputName();
        }
    };

    /**
     * Refreshes one row's cell when the observed domain property matches the one this listener was
     * built for, so an edited output name shows at once.
     */
    private class DomainObservableValueChangeListener implements IValueChangeListener {

        private StructuredViewer mViewer;
        /**
         * Held as a one-element array because StructuredViewer.update takes an array of property
         * names; only index 0 is compared.
         */
        private String[] mProperty;

        @SuppressWarnings("synthetic-access")
        @Override
        public void handleValueChange(ValueChangeEvent pEvent) {
            // The cast assumes the event comes from a DomainObservableValue.
            DomainObservableValue value = (DomainObservableValue) pEvent.getObservableValue();
            if (mProperty[0].equals(value.getPropertyName())) {
                mViewer.update(value.getObservedDomainSubject(), mProperty);
            }
        }

        public DomainObservableValueChangeListener(StructuredViewer pViewer, String pProperty) {
            mViewer = pViewer;
            mProperty = new String[]{pProperty};
        }

    }

    /**
     * Routes output-name choices to the Java or REST provider by the element's enricher type.
     * getList stores the chosen delegate, which getLabel and hasLabel then use, so getList must be
     * called for a row before its labels are asked for. Before any getList call, getLabel returns
     * null and hasLabel returns false.
     */
    private final IListStringProvider outputProvider = new IListStringProvider() {
        private IListStringProvider delegated = null;

        @Override
        public List<String> getList(Object pElement) {
            switch (((PluginEnricherOutput) pElement).getEnricher().getEnricherType()) {
                case JAVA_PLUGIN:
                    delegated = outputJavaProvider;
                    break;
                case REST_CLIENT:
                    delegated = outputRestProvider;
                    break;
                default:
                    delegated = null;
                    break;
            }
            if (delegated != null) {
                return delegated.getList(pElement);
            }
            return null;
        }

        @Override
        public String getLabel(String pElement) {
            if (delegated != null) {
                return delegated.getLabel(pElement);
            }
            return null;
        }

        @Override
        public boolean hasLabel() {
            if (delegated != null) {
                return delegated.hasLabel();
            }
            return false;
        }

    };
    /**
     * Looks up the REST client whose Name equals the enricher's API identifier in a read-only work
     * unit and lists its response output names. The first match is stored for getLabel. With no
     * match the list is empty and any earlier client stays stored.
     */
    private final IListStringProvider outputRestProvider = new IListStringProvider() {
        private RestClient restClient = null;

        @Override
        public List<String> getList(Object pElement) {
            PluginEnricher enricher = ((PluginEnricherOutput) pElement).getEnricher();
            // try-with-resources closes the work unit on every path, including early returns.
            try (IWorkUnit workUnit = MDAContext.instance()
                    .getDomainManager().getRealm(RepositoryRealm.REALM_ID)
                    .createWorkUnit("READONLY")) {
                Collection<RestClient> rcs = workUnit.getObjects(RestClient.class,
                        new PropFilter("Name", enricher.getApiIdentifier()));
                if (!rcs.isEmpty()) {
                    restClient = rcs.iterator().next();
                    // no enricher cache : returns all restClient outputs
                    if (enricher.getEnricherCache() == null) {
                        return FluentIterable.from(restClient.getResponseOutputs())
                                .transform(r -> r.getName()).toList();
                    }
                    // enricher cache : returns only the cached outputs
                    else {
                        // The cache's output list is split on commas and trimmed: "a, b" gives {a,
                        // b}. With outputs a, b and c the result is [a, b], in the client's order
                        // rather than the cache's order.
                        Set<String> outputNames = ImmutableSet
                                .copyOf(Splitter.on(',').trimResults()
                                        .split(enricher.getEnricherCache().getOutputList()));
                        return FluentIterable.from(restClient.getResponseOutputs())
                                .filter(r -> outputNames.contains(r.getName()))
                                .transform(r -> r.getName()).toList();
                    }
                }
            }
            return Collections.emptyList();
        }

        // Returns the output's label, or "<name>" when the label is null or empty. A name that the
        // stored client does not define, or any name when no client is stored, is returned
        // unchanged.
        @Override
        public String getLabel(String pElement) {
            if (restClient != null) {
                ResponseOutput o = restClient.getResponseOutput(pElement);
                if (o != null) {
                    return Strings.isNullOrEmpty(o.getLabel())
                            ? "<" + o.getName() + ">"
                            : o.getLabel();
                }
            }
            return pElement;
        }

        @Override
        public boolean hasLabel() {
            return true;
        }

    };
    /**
     * Lists the plugin's output field names from its metadata in the context locale, filtered by
     * the cache's comma-separated list when a cache exists. Null metadata gives an empty list. The
     * metadata is stored for getLabel, so labels come from the last getList call.
     */
    private final IListStringProvider outputJavaProvider = new IListStringProvider() {

        private IRowTransformerMetadata mRowMeta;

        @Override
        public List<String> getList(Object pElement) {
            PluginEnricher enricher = ((PluginEnricherOutput) pElement).getEnricher();
            List<String> list = new ArrayList<>();

            mRowMeta = enricher.getPluginMeta(getContext().getLocale());

            if (mRowMeta != null) {
                List<Field> fields = mRowMeta.getOutputFieldList().getFields();
                // no enricher cache : returns all fields
                if (enricher.getEnricherCache() == null) {
                    for (Field field : fields) {
                        list.add(field.getName());
                    }
                } else {// enricher cache : returns only the cached fields
                    // Same split rule as the REST provider: "x, y" keeps only fields x and y, in
                    // the metadata's field order.
                    Set<String> outputNames = ImmutableSet
                            .copyOf(Splitter.on(',').trimResults()
                                    .split(enricher.getEnricherCache().getOutputList()));
                    for (Field field : fields) {
                        if (outputNames.contains(field.getName())) {
                            list.add(field.getName());
                        }
                    }
                }
            }
            return list;
        }

        @Override
        public String getLabel(String pElement) {
            // Looks the name up in the stored output field list. With no metadata stored, the name
            // itself is the label.
            if (mRowMeta != null) {
                return mRowMeta.getOutputFieldList().getField(pElement).getLabel();
            }
            return pElement;
        }

        @Override
        public boolean hasLabel() {
            return true;
        }

    };

}

/*
 * Builds the editor page for an enricher cache: a name form, a table of its parameters and a
 * version form. The parameter table is shown while pluginIdOrRestClientName maps to a Java plugin
 * type and hidden for a REST client. doSetInput applies this once from the current value, and a
 * nested property listener applies it again on each later change. One listener object is created
 * on the first input and moved from each previous input to the next, and dispose unregisters it.
 * In the parameter table, the name column gets plugin-aware labels and tooltips and the value
 * column becomes editable.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.engine.extensionpoint.IField;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.EnricherCache;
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

public class EnricherCachePageViewer extends AbstractUIPageViewer {

    private UIFormSectionViewer descriptionViewer;

    private UITableSectionViewer tableSectionParams;
    /**
     * The subject the listener is registered on, kept so it can be unregistered from that same
     * subject on the next input or on dispose.
     */
    private IDomainSubject input;
    private IPojoNestedPropertyListener pluginIDChangeListener;

    /**
     * Built in section.
     */
    private UIFormSectionViewer builtInSection;

    public EnricherCachePageViewer(final MDAUIComponentContext pConfig, final UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);
    }

    @Override
    protected void doSetInput(final IDomainSubject pInput) {
        // The input must be an EnricherCache, or this cast throws a ClassCastException.
        final EnricherCache enricher = (EnricherCache) pInput;
        descriptionViewer.setInput(enricher);
        tableSectionParams.setInput(pInput);

        // On the second and later inputs, the listener still watches the old subject, so it is
        // detached first; on the first input it is created instead.
        if (pluginIDChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(pluginIDChangeListener, input, "pluginIdOrRestClientName");
        } else {
            pluginIDChangeListener = new IPojoNestedPropertyListener() {

                @Override
                public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
                    if (pChangeEvent.getObservedPropertyNewValue() != null) {
                        // The new value is an identifier string that EnricherType maps to a type;
                        // other types leave visibility unchanged but still trigger a relayout.
                        switch (EnricherType.fromIdentifier((String) pChangeEvent.getObservedPropertyNewValue())) {
                        case JAVA_PLUGIN: {
                            // The refresh is skipped while the table viewer does not exist yet.
                            if (tableSectionParams.getTableViewer() != null) {
                                tableSectionParams.setVisible(true);
                                tableSectionParams.getTableViewer().refresh();
                            }
                            break;
                        }

                        case REST_CLIENT: {
                            tableSectionParams.setVisible(false);
                            break;
                        }

                        default: {
                            break;
                        }

                        }

                        // The relayout lets the page take up or give back the space of the shown
                        // or hidden table.
                        getPageComposite().layout();
                    }
                }
            };
        }
        // Stored before registering, so that dispose and the next input know which subject holds
        // the listener.
        input = pInput;
        getContext().getEventMgr().registerNestedPropertyListener(pluginIDChangeListener, pInput, "pluginIdOrRestClientName");

        builtInSection.setInput(pInput);

        // The listener only reacts to later changes, so the current type is applied here once.
        final String enricherType = enricher.getPluginIdOrRestClientName();
        if (enricherType != null) {
            // Same mapping as in the listener, but with no refresh.
            switch (EnricherType.fromIdentifier(enricherType)) {
            case JAVA_PLUGIN: {
                tableSectionParams.setVisible(true);
                break;
            }
            case REST_CLIENT: {
                tableSectionParams.setVisible(false);
                break;
            }
            default: {
                break;
            }
            }
            getPageComposite().layout();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Detaches the listener from the last input, so the event manager no longer holds this
        // page's listener.
        if (pluginIDChangeListener != null) {
            getContext().getEventMgr().unregisterNestedPropertyListener(pluginIDChangeListener, input, "pluginIdOrRestClientName");
        }
        descriptionViewer.dispose();
        tableSectionParams.dispose();
        builtInSection.dispose();
    }

    @Override
    protected void doCreateContent(final Composite pPageComposite) {
        descriptionViewer = createFormSectionViewer("FormSection_EnricherCache_Name");
        descriptionViewer.createContent(pPageComposite);

        createParamsTableSection(pPageComposite);
        builtInSection = createFormSectionViewer("FormSection_EnricherCache_Version", false);
        builtInSection.createContent(pPageComposite);
    }

    public void createParamsTableSection(final Composite pPageComposite) {
        final UINavNodeDef paramNavaNode = getNavNodeDef("Node_EnricherCache_EnricherCacheParams");
        tableSectionParams = createTableSectionViewer("TableSection_AbstractParam_Table", paramNavaNode, 100);
        // Double-clicking a parameter row does not open an editor for it.
        tableSectionParams.setOpenEditorOnDoubleClickedSubject(false);

        final DefaultTableSectionCustomizer compCustomizer = new DefaultTableSectionCustomizer() {
            @Override
            public ColumnCustomizer customizeColumn(final MDAUIComponentContext pCompContext, final UIComponentDef pCompDef, final ColumnViewer pTableViewer, final ViewerColumn pColumn) {
                // The ParamName column uses a label and tooltip provider that looks up the plugin
                // field of the row's parameter in the page's current locale.
                if (pCompDef.getComponentID().equals("AbstractParam.ParamName")) {
                    return new ColumnCustomizer(new PluginFieldLabelAndTooltipProvider() {

                        @Override
                        public IField getField(final Object pElement) {
                            return ((AbstractParam) pElement).getPluginParameter(EnricherCachePageViewer.this.getCurrentLocale());
                        }

                        @Override
                        public String getFieldName(final Object pElement) {
                            return ((AbstractParam) pElement).getParamName();
                        }
                    });
                }
                if (pCompDef.getComponentID().equals("AbstractParam.Value")) {
                    MDAUIComponentUtils.createEditingSupport(pCompContext, pCompDef, pTableViewer, pColumn);
                    // The value column gets editing support and a resizable column with weight 200
                    // and minimum width 200.
                    return new ColumnCustomizer(new ColumnWeightData(200, 200, true));
                }
                // All other columns keep their defaults.
                return ColumnCustomizer.EMPTY;
            }
        };
        // Installed before createContent, so that the customizer is in place when the table's
        // columns are built.
        tableSectionParams.setTableSectionCustomizer(compCustomizer);
        tableSectionParams.createContent(pPageComposite);
    }

}

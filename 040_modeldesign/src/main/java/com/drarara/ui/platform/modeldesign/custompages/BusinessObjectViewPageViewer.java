/*
 * Builds the editor page for a BusinessObjectView: four form sections and a tree table that lays
 * out the view's entities and transitions. doCreateContent must run before doSetInput and dispose,
 * since both use the section fields without null checks. Every section then gets the same subject
 * as input and is disposed together with the page.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class BusinessObjectViewPageViewer extends AbstractUIPageViewer {

    private UIFormSectionViewer descriptionSection;
    private UIFormSectionViewer iconAndLabelSection;
    private UITableSectionViewer transitionsSection;
    private UIFormSectionViewer builtInSection;
    private UIFormSectionViewer hierarchySection;

    public BusinessObjectViewPageViewer(final MDAUIComponentContext pConfig, final UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);
    }

    @Override
    protected void doCreateContent(final Composite pageComposite) {

        // Needed only to look up the nav node definition for the transitions tree.
        final UIMetaModel metaModel = getContext().getUIMetaModel();

        descriptionSection = createFormSectionViewer(
                "FormSection_BusinessObjectView_Name");
        descriptionSection.createContent(pageComposite);

        iconAndLabelSection = createFormSectionViewer(
                "FormSection_BusinessObjectView_Labels");
        iconAndLabelSection.createContent(pageComposite);

        hierarchySection = createFormSectionViewer(
                "FormSection_BusinessObjectView_Hierarchies");
        hierarchySection.createContent(pageComposite);

        final UINavNodeDef uiNavaNode = metaModel
                .getNavNodeDef("Node_BOViewEntity_Transitions");
        // Built by the local factory method so the transitions section is the entity tree table
        // rather than a flat table, with a height hint of 150.
        transitionsSection = createHierarchyTableSectionViewer(
                "TableSection_BOViewTransition_Table", uiNavaNode, 150);
        // Sections appear in the order their content is created, which differs from the order of
        // the fields.
        transitionsSection.createContent(pageComposite);

        builtInSection = createFormSectionViewer("FormSection_BusinessObjectView_Version", false);
        builtInSection.createContent(pageComposite);
    }

    private UITableSectionViewer createHierarchyTableSectionViewer(final String pUISectionDefID, final UINavNodeDef pNavNodeDef,
            final int pHeightHint) {
        // The section definition is cast to UITableSectionDef, so the id must resolve to a table
        // section; true opens the section expanded.
        return new BOViewEntityTreeTableSectionViewer(getContext(), (UITableSectionDef) getContext().getUIMetaModel().getSectionDef(pUISectionDefID), pNavNodeDef, true, pHeightHint);
    }

    @Override
    protected void doSetInput(final IDomainSubject pInput) {
        descriptionSection.setInput(pInput);
        iconAndLabelSection.setInput(pInput);
        // The tree section's content factory builds rows only when this subject is a
        // BusinessObjectView.
        transitionsSection.setInput(pInput);
        builtInSection.setInput(pInput);
        hierarchySection.setInput(pInput);
    }

    @Override
    public void dispose() {
        super.dispose();
        descriptionSection.dispose();
        iconAndLabelSection.dispose();
        transitionsSection.dispose();
        builtInSection.dispose();
        hierarchySection.dispose();
    }

}

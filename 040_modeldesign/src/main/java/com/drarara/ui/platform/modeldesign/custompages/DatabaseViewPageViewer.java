/*
 * Builds the editor page for a database view from three stacked parts: a name form section, a
 * table of its columns and a version form section. doCreateContent must run before doSetInput and
 * dispose, because both use each section without null checks.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class DatabaseViewPageViewer extends AbstractUIPageViewer {

    private UIFormSectionViewer descriptionSection;
    private UITableSectionViewer columnsSection;
    private UIFormSectionViewer builtInSection;

    public DatabaseViewPageViewer(final MDAUIComponentContext pConfig, final UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);
    }

    @Override
    protected void doCreateContent(final Composite pageComposite) {

        descriptionSection = createFormSectionViewer(
                "FormSection_DatabaseView_Name");
        descriptionSection.createContent(pageComposite);

        columnsSection = createTableSectionViewer(
                "TableSection_DatabaseViewColumn_Table", "Node_DatabaseView_DatabaseViewColumns", 150);
        columnsSection.createContent(pageComposite);

        builtInSection = createFormSectionViewer("FormSection_DatabaseView_Version", false);
        builtInSection.createContent(pageComposite);
    }

    @Override
    protected void doSetInput(final IDomainSubject pInput) {
        // All three sections share the page's subject.
        descriptionSection.setInput(pInput);
        columnsSection.setInput(pInput);
        builtInSection.setInput(pInput);
    }

    @Override
    public void dispose() {
        super.dispose();
        descriptionSection.dispose();
        columnsSection.dispose();
        builtInSection.dispose();
    }

}

/*
 * Builds the editor page for a workflow: a definition form, a table of its human tasks and a
 * version form, created top to bottom in that order. The sections are set up in doCreateContent,
 * then all get the same subject in doSetInput and are disposed with the page; both later steps
 * assume the first has already run.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class DupsWorkflowPageViewer extends AbstractUIPageViewer {

    /**
     * Definition.
     */
    private UIFormSectionViewer mDefinitionSection;

    /**
     * Built in info.
     */
    private UIFormSectionViewer mBuiltInSection;

    /**
     * Tasks table sections.
     */
    private UITableSectionViewer mTasksTableSection;

    public DupsWorkflowPageViewer(final MDAUIComponentContext pConfig,
            final UIPageDef pComponentDef) {
        super(pConfig, pComponentDef);
    }

    @Override
    protected void doCreateContent(final Composite pPageComposite) {
        mDefinitionSection = createFormSectionViewer("FormSection_DupsWorkflow_Name");
        mDefinitionSection.createContent(pPageComposite);

        // The tasks nav node is looked up by id before the table is built, since the table section
        // is bound through it.
        final UINavNodeDef tasksNavNode = getNavNodeDef(
                "Node_AbstractHumanWorkflow_Tasks");
        // Height hint of 190, taller than the 150 used for the other tables in this package.
        mTasksTableSection = createTableSectionViewer(
                "TableSection_HumanTask_Table", tasksNavNode, 190);
        mTasksTableSection.createContent(pPageComposite);

        mBuiltInSection = createFormSectionViewer(
                "FormSection_AbstractHumanWorkflow_Version", false);
        mBuiltInSection.createContent(pPageComposite);
    }

    @Override
    protected void doSetInput(final IDomainSubject pInput) {

        // Each section gets its input on its own, so the order here need not follow creation
        // order.
        mDefinitionSection.setInput(pInput);
        mBuiltInSection.setInput(pInput);
        mTasksTableSection.setInput(pInput);
    }

    @Override
    public void dispose() {
        super.dispose();
        mDefinitionSection.dispose();
        mBuiltInSection.dispose();
        mTasksTableSection.dispose();
    }

}

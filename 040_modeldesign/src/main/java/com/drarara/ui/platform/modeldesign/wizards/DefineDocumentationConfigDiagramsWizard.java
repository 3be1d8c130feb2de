/*
 * Wizard that edits the diagram selection of an existing documentation configuration rather than
 * creating one. init takes the owner subject as the configuration and titles the window from the
 * diagram plural label. addPages builds the single sorter page for it. performFinish writes that
 * page's target list back into the configuration, then runs the base finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DocumentationConfig;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for defining the diagrams of a documentation configuration.
 */
public class DefineDocumentationConfigDiagramsWizard extends AbstractDomainWizard<DocumentationConfig> {

    private DocumentationConfig documentationConfig;
    private DefineDocumentationConfigDiagramsPage definePage;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        documentationConfig = (DocumentationConfig) getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.setWindowTitle(Messages.getString(
                "Wizards_DefineTitle", RWT.getLocale(), //$NON-NLS-1$
                metaModel.getClassPluralLabel(ModelDiagram.class, RWT.getLocale())));
    }

    @Override
    public void addPages() {
        super.addPages();
        definePage = new DefineDocumentationConfigDiagramsPage(getWorkUnit(), documentationConfig);
        addPage(definePage);
    }

    @Override
    public DocumentationConfig getObject() {
        return documentationConfig;
    }

    @Override
    public boolean performFinish() {
        // definePage is set only in addPages. The entries are rewritten before
        // super.performFinish, so they are in place when the base finish runs.
        definePage.updateDiagrams();
        return super.performFinish();
    }
}

/*
 * Wizard that creates one column inside the database view it is opened on. init titles the window
 * from the column class label and immediately adds a new column to that view. getObject hands that
 * column to the base wizard, and addPages adds one form page for the column's name section.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for creating a new Database View Column.
 */
public class DatabaseViewColumnWizard extends AbstractDomainWizard<DatabaseViewColumn> {

    private DatabaseViewColumn column;
    private MetaModel metaModel;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.setWindowTitle(Messages.getString(
                "Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
                metaModel.getClassLabel(DatabaseViewColumn.class, RWT.getLocale())));

        final DatabaseView model = (DatabaseView) getOwnerSubject();
        // The column is attached during init, before any page shows, so the form edits an object
        // already in the view; the owner subject must be a DatabaseView or this cast fails.
        column = model.addDatabaseViewColumn();
    }

    @Override
    public DatabaseViewColumn getObject() {
        return column;
    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
                "FormSection_DatabaseViewColumn_Name")); //$NON-NLS-1$
    }

}

/*
 * Creates a TableView on the owning Entity during init and then shows one name form page after the
 * superclass pages. When the entity had no table views beforehand, the new one is named
 * "DefaultTableView". getObject returns the view created in init.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a TableView.
 *
 */
public class TableViewWizard
	extends		AbstractDomainWizard<TableView>
{

	private Entity     mEntity;
	private TableView  mTableView;


	@Override
    public void init(IWorkUnit pWorkUnit,
	                 IDomainSubject pOwnerSubject)
	{
		super.init(pWorkUnit,
		           pOwnerSubject);

		// The owner must be an Entity, or the cast throws.
		mEntity = (Entity) getOwnerSubject();

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

		// Title
        this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                                               RWT.getLocale(),
                                               metaModel.getClassLabel(TableView.class,
                                                                       RWT.getLocale())));

      //Check if this is the first TableView to create
        boolean first = false;
        // Checked before addTableView, so it reflects only the views that existed before this
        // wizard.
        if(mEntity.getTableViews().isEmpty()){
        	first = true;
        }

        // Create the table view
        mTableView = mEntity.addTableView();

        if(first){
        	// An entity with zero views gets this name. With one or more views, the name stays as
        	// addTableView left it.
        	mTableView.setName("DefaultTableView");
        }
	}

	@Override
    public void addPages()
	{
		// Nominal Page
		super.addPages();

		// The page content comes from the UI meta model's form section with this id.
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
		                                          "FormSection_TableView_Name",
		                                          new String[0]));
	}

    @Override
    public TableView getObject()
    {
        return mTableView;
    }

}

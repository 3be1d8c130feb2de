/*
 * Creates a SearchParameter on the SearchForm that owns the wizard, with auto calculation on, and
 * shows it on one page built from the form section named "FormSection_SearchParameter_Name" in the
 * model design UI metamodel. The window title comes from the metamodel label of the
 * SearchParameter class.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This is the class that implements the wizard for SearchParameter.
 */
public class SearchParameterWizard extends AbstractDomainWizard<SearchParameter> {
	
	private SearchParameter searchParameter;


	
	@Override
	public void init( IWorkUnit pWorkUnit , IDomainSubject pOwnerSubject ) {
		super.init( pWorkUnit , pOwnerSubject );
		
		MetaModel metamodel = pWorkUnit.getMetadataProvider().getMetaModel();
		this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metamodel.getClassLabel(SearchParameter.class, RWT.getLocale())) );
		
		// The owner subject must be a SearchForm, or the cast fails.
		searchParameter = ((SearchForm)getOwnerSubject()).addSearchParameter();
		searchParameter.setAutoCalc(true);
	}
	
	@Override
	public SearchParameter getObject() {
		return this.searchParameter;
	}
	
	@Override
	public void addPages() {
		// The page gets an empty String array as its last argument.
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_SearchParameter_Name", new String[0] ));
	}	
}

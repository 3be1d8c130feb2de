/*
 * Creates a SearchForm on the Entity that owns the wizard and edits it on one page. init adds the
 * form with auto calculation on and sets the window title from the metamodel's class label.
 * addPages builds an anonymous page that shows four components: auto calculation, name, label and
 * description. The name field gets the focus.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SearchForm;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

/**
 * This is the class that implements the wizard for SearchForm.
 */
public class SearchFormWizard extends AbstractDomainWizard<SearchForm> {
	
	private SearchForm searchForm;


	
	@Override
	public void init( IWorkUnit pWorkUnit , IDomainSubject pOwnerSubject ) {
		super.init( pWorkUnit , pOwnerSubject );
		
		MetaModel metamodel = pWorkUnit.getMetadataProvider().getMetaModel();
		this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metamodel.getClassLabel(SearchForm.class, RWT.getLocale())) );
		
		// The owner subject must be an Entity, or the cast fails.
		searchForm = ((Entity)getOwnerSubject()).addSearchForm();
		searchForm.setAutoCalc(true);
		searchForm.setName(searchForm.getName());
	}
	
	@Override
	public SearchForm getObject() {
		return this.searchForm;
	}
	
	@Override
	public void addPages() {
		// Unlike pages with cached lists, this anonymous page looks its definitions up again on
		// each call.
		AbstractDomainWizardPage<SearchForm> mdPage = new AbstractDomainWizardPage<SearchForm>(SearchForm.class){
			
			
			public UIComponentDef getFocusedComponent() {
				return this.uiMetaModel.getComponentDef("SearchForm.Name");
			}
			
			public List<UIComponentDef> getComponents() {
				// Arrays.asList returns a fixed-size list backed by this four-slot array, in
				// display order.
				UIComponentDef[] componentDefs= new UIComponentDef[4];
				componentDefs[0] = this.uiMetaModel.getComponentDef("SearchForm.autoCalc");
				componentDefs[1] = this.uiMetaModel.getComponentDef("SearchForm.Name");
				componentDefs[2] = this.uiMetaModel.getComponentDef("SearchForm.Label");
				componentDefs[3] = this.uiMetaModel.getComponentDef("SearchForm.Description");
				return Arrays.asList(componentDefs);
			}
		};
		
		addPage(mdPage);
	}	
}

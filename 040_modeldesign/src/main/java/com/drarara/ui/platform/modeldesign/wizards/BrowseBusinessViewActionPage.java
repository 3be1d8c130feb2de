/*
 * Wizard page for a BrowseBusinessViewAction that lists the business object view reference first,
 * as the focused field, followed by search, view-type, filter and label or icon override fields.
 * The edited object comes from the enclosing AbstractAppActionWizard, so the page works only
 * inside such a wizard.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class BrowseBusinessViewActionPage extends AbstractDomainWizardPage {
	
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	
	/**
	 * Title and description are looked up for the RWT session locale when the page is constructed.
	 */
	protected BrowseBusinessViewActionPage() {
		super( BrowseBusinessViewAction.class );
		setTitle( Messages.getString( "BrowseBusinessViewActionWizardPage_Title", RWT.getLocale() ) );
		setDescription( Messages.getString( "BrowseBusinessViewActionWizardPage_Description", RWT.getLocale() ) );
	}

	@Override
	public List<UIComponentDef> getComponents() {
		// Built once; the focused component is added first, so the list holds the same definition
		// that getFocusedComponent returns.
		if(mComponentDefs == null){
			mComponentDefs = new ArrayList<UIComponentDef>();
			
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.UseSearchOnOpen" ));
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.ViewType" ));
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.BrowseBusinessViewActionReferencesAppliedFilter" ));
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.BusinessViewIconOverride" ));
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.BusinessViewLabelOverride" ));
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.BusinessViewRootLabelOverride" ));
			mComponentDefs.add(uiMetaModel.getComponentDef( "BrowseBusinessViewAction.BusinessViewRootPluralLabelOverride" ));
		}
		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if(mFocusedComp == null){
			mFocusedComp = uiMetaModel.getComponentDef( "BrowseBusinessViewAction.BrowseBusinessViewActionReferencesBusinessObjectView" );
		}
		return mFocusedComp;
	}
	
	@Override
	protected BrowseBusinessViewAction getDomainObjectForPage() {
		// The cast throws ClassCastException if the page sits in any other kind of wizard.
		return (BrowseBusinessViewAction) ((AbstractAppActionWizard) getWizard()).getObject();
	}

	


}

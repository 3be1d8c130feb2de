/*
 * Wizard page that edits one template EntityPrivGrant through six metadata-driven fields and
 * copies those settings onto other grants. Instead of a wizard-supplied object, it binds to the
 * template and work unit passed to the constructor, by overriding getDomainObjectForPage and
 * getWorkUnit. applyTemplate reads the template's current values, so it copies whatever the user
 * has entered by the time it is called.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class EntityPrivGantConfigPage extends AbstractMDAWizardPage {

	/**
	 * Components
	 */
	private ArrayList<UIComponentDef>	mComponents;
	
	/**
	 * Focused component
	 */
	private UIComponentDef				mFocusComponent;
	
	/**
	 * Template entity priv grant
	 */
	private EntityPrivGrant				mTemplateEntityPrivGrant;
	
	/**
	 * Work unit
	 */
	private IWorkUnit							mWorkUnit;

	/**
	 * Constructor.
	 * 
	 * @param pWorkUnit the currently used {@link IWorkUnit} 
	 * @param pTemplateEntityPrivGrant a {@link EntityPrivGrant} to use as a template.
	 */
	protected EntityPrivGantConfigPage(IWorkUnit pWorkUnit, EntityPrivGrant pTemplateEntityPrivGrant) {
		super(EntityPrivGantConfigPage.class.getSimpleName(), EntityPrivGrant.class);

		setDescription(Messages.getString("EntityPrivGantConfigPage_ConfigureDefaultPrivs", RWT.getLocale()));
		mWorkUnit                 = pWorkUnit;
		mTemplateEntityPrivGrant  = pTemplateEntityPrivGrant;

		mComponents = new ArrayList<UIComponentDef>();
		mComponents.add(getUIMetaModel().getComponentDef("EntityPrivGrant.DefaultAccessType"));
		mComponents.add(getUIMetaModel().getComponentDef("EntityPrivGrant.CreateAllowed"));
		mComponents.add(getUIMetaModel().getComponentDef("EntityPrivGrant.CheckoutAllowed"));
		mComponents.add(getUIMetaModel().getComponentDef("EntityPrivGrant.ExportAllowed"));
		mComponents.add(getUIMetaModel().getComponentDef("EntityPrivGrant.RemoveAllowed"));
		mComponents.add(getUIMetaModel().getComponentDef("EntityPrivGrant.DeleteAllowed"));
		
		// The first component, the default access type, receives focus.
		mFocusComponent = mComponents.get(0);
		
		// Only the components currently displayed are validated.
		setValidateOnlyDisplayed(true);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		return mComponents;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return mFocusComponent;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mTemplateEntityPrivGrant;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}
	
	public void applyTemplate(Collection<EntityPrivGrant> pCreatedPrivGrants) {
		for (EntityPrivGrant privGrant : pCreatedPrivGrants) {
			// The same six settings are copied onto each grant, overwriting what it held before.
			// An empty collection changes nothing.
			privGrant.setDefaultAccessType(mTemplateEntityPrivGrant.getDefaultAccessType());
			privGrant.setCreateAllowed(mTemplateEntityPrivGrant.isCreateAllowed());
			privGrant.setCheckoutAllowed(mTemplateEntityPrivGrant.isCheckoutAllowed());
			privGrant.setRemoveAllowed(mTemplateEntityPrivGrant.isRemoveAllowed());
			privGrant.setExportAllowed(mTemplateEntityPrivGrant.isExportAllowed());
			privGrant.setDeleteAllowed(mTemplateEntityPrivGrant.isDeleteAllowed());
		}
	}
}

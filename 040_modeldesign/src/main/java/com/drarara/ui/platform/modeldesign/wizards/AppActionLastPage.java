/*
 * Builds the last page of the app-action wizard, showing the action's display fields in a fixed
 * order: use custom label, label, description, icon and image. The first of these also receives
 * focus. Both lists are built on first use and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class AppActionLastPage extends AbstractDomainWizardPage {
	
	/** page components. */
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	protected AppActionLastPage() {
		super(AbstractAppAction.class);
		setTitle(Messages.getString("AppActionWizard_LastPage_Title", RWT.getLocale())); //$NON-NLS-1$
		setDescription(Messages.getString("AppActionWizard_LastPage_Description", RWT.getLocale())); //$NON-NLS-1$
	}

	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();
			
			// Start with the Use Custom Label field
			mComponentDefs.add(getFocusedComponent());
			// Each field is added in display order after the focused UseCustomLabel field.
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAppAction.Label"));
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAppAction.Description"));
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAppAction.Icon"));
			mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAppAction.Image"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("AbstractAppAction.UseCustomLabel");
		}
		return mFocusedComp;
	}
}

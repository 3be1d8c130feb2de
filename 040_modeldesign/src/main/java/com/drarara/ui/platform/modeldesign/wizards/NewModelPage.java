/*
 * Shows a wizard page that edits a RootModel through its autoCalc, Name, Label and Description
 * components, with Name focused. The root model and work unit passed to the constructor are handed
 * back through getDomainObjectForPage and getWorkUnit. getComponents builds a new list on every
 * call and also sets the focus field. getFocusedComponent therefore returns null until
 * getComponents has run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class NewModelPage extends AbstractMDAWizardPage {

	private RootModel mRootModel;
	private IWorkUnit mWorkUnit;
	private UIComponentDef mFocusComp;

	public NewModelPage(IWorkUnit pWorkUnit, RootModel pRootModel) {
		// The page name is this class's simple name, "NewModelPage".
		super(NewModelPage.class.getSimpleName(), RootModel.class);
		setTitle(Messages.getString("NewModelPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("NewModelPage_Description", RWT.getLocale()));
		mRootModel = pRootModel;
		mWorkUnit = pWorkUnit;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return mFocusComp;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mRootModel;
	}

	@Override
	public List<UIComponentDef> getComponents() {

		final List<UIComponentDef> comps = new ArrayList<UIComponentDef>();
		// autoCalc is not forced enabled, unlike the three components after it, so it keeps
		// whatever enabled state its definition gives.
		comps.add(getUIMetaModel().getComponentDef("RootModel.autoCalc"));
		// The focus field is reassigned on each call, so it always holds the Name definition from
		// the latest list.
		mFocusComp = getUIMetaModel().getComponentDef("RootModel.Name").forceEnabled(true);
		comps.add(mFocusComp);
		comps.add(getUIMetaModel().getComponentDef("RootModel.Label").forceEnabled(true));
		comps.add(getUIMetaModel().getComponentDef("RootModel.Description").forceEnabled(true));
		return comps;
	}
}

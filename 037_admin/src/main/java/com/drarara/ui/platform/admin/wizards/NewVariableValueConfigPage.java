/*
 * Wizard page with a single metadata-defined component, VariableValueProvider.Configuration, which
 * is also the focused component. The page's domain object is the given variable value provider,
 * within the given work unit. The one-element list is built once in the constructor, and the same
 * list instance is returned on each call.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public class NewVariableValueConfigPage extends AbstractMDAWizardPage
		implements IWizardPage {

	private IWorkUnit mWorkUnit;
	private VariableValueProvider mSubject;
	private ArrayList<UIComponentDef> mComps;
	private UIComponentDef mFocusComp;

	public NewVariableValueConfigPage(IWorkUnit pWorkUnit,
			VariableValueProvider pSubject) {
		super(NewVariableValueConfigPage.class.getSimpleName(),
				VariableValueProvider.class);
		mWorkUnit = pWorkUnit;
		mSubject = pSubject;
		mComps = new ArrayList<UIComponentDef>();
		// Fetching the component here means the list and the focus are both set as soon as the
		// page is constructed, before the base page asks for them.
		UIComponentDef nameComp = getUIMetaModel()
				.getComponentDef("VariableValueProvider.Configuration"); //$NON-NLS-1$
		mFocusComp = nameComp;
		mComps.add(mFocusComp);
	}

	@Override
	public List<UIComponentDef> getComponents() {
		return mComps;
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
		return mSubject;
	}
}

/*
 * Wizard page that edits a role through five metadata-defined UI components: Role.autoCalc, name,
 * label, emails and description. The name component takes initial focus. The component list and
 * the focused component are built once in the constructor, so getComponents returns the same list
 * instance on every call. The page's domain object is the role handed in, within the given work
 * unit.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

public class NewRoleNamePage extends AbstractMDAWizardPage implements
		IWizardPage {

	private IWorkUnit mWorkUnit;
	private Role mRole;
	private ArrayList<UIComponentDef> mComps;
	private UIComponentDef mFocusComp;

	public NewRoleNamePage(IWorkUnit pWorkUnit, Role pRole) {
		super(NewRoleNamePage.class.getSimpleName(), Role.class);
		mWorkUnit = pWorkUnit;
		mRole = pRole;
		mComps = new ArrayList<UIComponentDef>();
		// Insertion order fixes the order of the list handed to the base page; Role.Name is kept
		// both in that list and as the focused component.
		mComps.add(getUIMetaModel().getComponentDef("Role.autoCalc")); //$NON-NLS-1$
		UIComponentDef nameComp = getUIMetaModel().getComponentDef(
				"Role.Name"); //$NON-NLS-1$
		mFocusComp = nameComp;
		mComps.add(nameComp);
		mComps.add(getUIMetaModel().getComponentDef("Role.Label")); //$NON-NLS-1$
		mComps.add(getUIMetaModel().getComponentDef("Role.Emails")); //$NON-NLS-1$
		mComps.add(getUIMetaModel().getComponentDef("Role.Description")); //$NON-NLS-1$
	}

	public List<UIComponentDef> getComponents() {
		return mComps;
	}

	public UIComponentDef getFocusedComponent() {
		return mFocusComp;
	}

	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	protected IDomainSubject getDomainObjectForPage() {
		return mRole;
	}

}

/*
 * Wizard page showing four fields of one VariableValueProvider in the given work unit: autoCalc,
 * name, label and provider plugin ID. The component list and the focused field are built once in
 * the constructor, and the getters return them unchanged. Its page name is the simple class name.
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

public class NewVariableValueNamePage extends AbstractMDAWizardPage implements IWizardPage {

	private IWorkUnit mWorkUnit;
	private VariableValueProvider mSubject;
	private ArrayList<UIComponentDef> mComps;
	private UIComponentDef mFocusComp;
	public NewVariableValueNamePage(IWorkUnit pWorkUnit, VariableValueProvider pSubject) {
		// getUIMetaModel is called only after super has received VariableValueProvider.class as
		// the page's domain class.
		super(NewVariableValueNamePage.class.getSimpleName(), VariableValueProvider.class);
		this.mWorkUnit=pWorkUnit;
		this.mSubject=pSubject;
		
		this.mComps=new ArrayList<UIComponentDef>();
		this.mComps.add(getUIMetaModel().getComponentDef("VariableValueProvider.autoCalc"));	
		UIComponentDef nameComp=getUIMetaModel().getComponentDef("VariableValueProvider.Name");
		// Name gets focus even though autoCalc is listed first.
		this.mFocusComp=nameComp;
		this.mComps.add(nameComp);	
		this.mComps.add(getUIMetaModel().getComponentDef("VariableValueProvider.Label"));	
		this.mComps.add(getUIMetaModel().getComponentDef("VariableValueProvider.ProviderPluginID"));
	}
	@Override
	public List<UIComponentDef> getComponents() {
		return this.mComps;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return this.mFocusComp;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return this.mWorkUnit;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		// The provider passed in is the object that every field on this page edits.
		return this.mSubject;
	}


}

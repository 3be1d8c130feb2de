/*
 * Page for choosing the business object, root table view and folder that a business object view
 * references. The component list is built once on first request; the business object reference is
 * forced enabled and is also the focused component. dispose releases the observable value field if
 * it has been set.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class BusinessObjectViewBOPage extends AbstractDomainWizardPage {
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	private UIComponentDef mBOComponent;
	private UIComponentDef mRootTableViewComp;
	private DomainObservableValue mBusinessObjectObservableValue;

	public BusinessObjectViewBOPage() {
		super(BusinessObjectView.class);
	}

	/**	{@inheritDoc}	 */
	@Override
	public List<UIComponentDef> getComponents() {
		if( mComponentDefs == null ){
			mComponentDefs = new ArrayList<UIComponentDef>();
			// forceEnabled(true) is applied to the looked-up definition, and its result serves as
			// both the list's first entry and the focused component.
			mBOComponent = uiMetaModel.getComponentDef("BusinessObjectView.BusinessObjectViewReferencesBusinessObject").forceEnabled(true);
			mFocusedComp = mBOComponent;
			mRootTableViewComp = uiMetaModel.getComponentDef("BusinessObjectView.BusinessObjectViewReferencesRootTableView");
			mComponentDefs.add(mBOComponent);
			mComponentDefs.add(mRootTableViewComp);
			mComponentDefs.add( uiMetaModel.getComponentDef("BusinessObjectView.BusinessObjectViewReferencesFolder"));
		}
		return mComponentDefs;
	}
	
	/**	{@inheritDoc}	 */
	@Override
	public UIComponentDef getFocusedComponent() {
			// Returns null until getComponents has run, since only getComponents assigns this
			// field and there is no separate lookup here.
			return mFocusedComp;
	}
	
	@Override
	public void createControl(Composite pParent) {
		// Adds no controls of its own; the base class builds the page.
		super.createControl(pParent);
	}

	@Override
	public void dispose() {
		// The base class is disposed first; the null check covers an observable value that was
		// never set.
		super.dispose();
		if (mBusinessObjectObservableValue != null) {
			mBusinessObjectObservableValue.dispose();
		}
	}
}

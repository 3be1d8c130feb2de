/*
 * A wizard page for a StartWorkflowAction that shows two UI components: the workflow name, which
 * takes focus, followed by the start event name. Both the component list and the focused component
 * are looked up from the UI metamodel on first request and cached in fields, so later calls return
 * the same instances. The domain object comes from the enclosing wizard's current object rather
 * than from this page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class StartWorkflowActionPage extends
		AbstractDomainWizardPage<StartWorkflowAction> {

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

    protected StartWorkflowActionPage() {
        super(StartWorkflowAction.class);
        
        setTitle(Messages.getString("StartWorkflowActionWizardPage_Title",
                    RWT.getLocale()));
        
        setDescription(Messages.getString(
                 "StartWorkflowActionWizardPage_Description", RWT.getLocale()));    
        
    }

    @Override
    public List<UIComponentDef> getComponents() {

        
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();
            
            // The focused component is added through its getter, so the list holds the same cached
            // instance and it appears first on the page.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("StartWorkflowAction.StartEventName"));

        }

        return mComponentDefs;
    }


    @Override
    public UIComponentDef getFocusedComponent() {

        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel
                    .getComponentDef("StartWorkflowAction.WorkflowName");
        }

        return mFocusedComp;
    }

    @Override
    protected StartWorkflowAction getDomainObjectForPage() {
        // The enclosing wizard must be an AbstractAppActionWizard, or the cast throws. When its
        // object is some other action type, null is returned instead of the action.
        Object actionFromWizard = ((AbstractAppActionWizard) getWizard()).getObject();
        return actionFromWizard instanceof StartWorkflowAction ? (StartWorkflowAction) actionFromWizard : null;
    }

}

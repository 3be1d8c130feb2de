/*
 * A wizard page that edits the CreateDataAppAction held by the enclosing app-action wizard. It
 * shows one metamodel component, which serves as both its only listed component and its focused
 * one.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class CreateDataAppActionPage extends AbstractDomainWizardPage<CreateDataAppAction> {

    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;

    protected CreateDataAppActionPage() {
        super(CreateDataAppAction.class);
        setTitle(Messages.getString("CreateDataAppActionWizardPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("CreateDataAppActionWizardPage_Description", RWT.getLocale()));
    }

    public List<UIComponentDef> getComponents() {
        // Built on the first call as a one-element list holding the focused component, so both
        // getters return the same definition object.
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<>();
            mComponentDefs.add(getFocusedComponent());
        }
        return mComponentDefs;
    }

    public UIComponentDef getFocusedComponent() {
        if (mFocusedComp == null) {
            mFocusedComp = uiMetaModel.getComponentDef("CreateDataAppAction.CreateDataAppActionReferencesCreateAction");
        }
        return mFocusedComp;
    }

    @Override
    protected CreateDataAppAction getDomainObjectForPage() {
        // Requires the wizard to be an AbstractAppActionWizard; when that wizard holds another
        // action type, the page has no domain object and returns null.
        Object actionFromWizard = ((AbstractAppActionWizard) getWizard()).getObject();
        if (actionFromWizard instanceof CreateDataAppAction) {
            return (CreateDataAppAction) actionFromWizard;
        } else
            return null;
    }

}

/*
 * Defines the first page of the model edition deployment wizard, showing the model edition to
 * deploy and the generateJobs and clearCaches options of the given data location. The component
 * list is built once and cached, with the model edition field forced enabled and focused.
 * isPageComplete treats any error message already on the page as blocking, such as the one the
 * wizard sets for a database type mismatch. It then reports a missing model edition before
 * deferring to the generic form check.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class NewDeployedModelEditionPage1 extends AbstractMDAWizardPage
{
    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;
    DataLocation dataLocation;

    private IWorkUnit mWorkUnit;

    public NewDeployedModelEditionPage1(IWorkUnit pWorkUnit,
                                        DataLocation dataLocation)
    {
        super("NewDeployedModelEditionPage1", ModelEdition.class);
        this.setDescription(Messages.getString(
                "NewDeployedModelEditionPage1_Description", RWT.getLocale()));
        this.mWorkUnit = pWorkUnit;
        this.dataLocation = dataLocation;
    }

    @Override
    public List<UIComponentDef> getComponents()
    {
        // Built on the first call only; later calls return the same list and the same focused
        // component.
        if (this.mComponentDefs == null)
        {
            this.mComponentDefs = new ArrayList<>();
            mFocusedComp = uiMetaModel
                    .getComponentDef("DataLocation.DataLocationDeploysModelEdition")
                    .forceEnabled(true);
            this.mComponentDefs.add(mFocusedComp);
            this.mComponentDefs.add(this.uiMetaModel
                    .getComponentDef("DataLocation.generateJobs"));
            this.mComponentDefs.add(this.uiMetaModel
                    .getComponentDef("DataLocation.clearCaches"));
        }
        return this.mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent()
    {
        return this.mFocusedComp;
    }

    @Override
    public boolean isPageComplete()
    {
        // An error set from outside, such as by the wizard's target check, blocks completion
        // before anything else is checked.
        if (this.getErrorMessage() != null)
        {
            return false;
        }
        DataLocation dme = (DataLocation) this.getDomainObjectForPage();
        // This message also stays set, so later calls stop at the first check until some caller
        // clears the error message.
        if (dme.getModelEdition() == null)
        {
            this.setErrorMessage(Messages.getString(
                    "NewDeployedModelEditionPage1_NoDeployableME",
                    RWT.getLocale(), dme.getDisplayName()));
            return false;
        }
        return super.isPageComplete();
    }

    @Override
    protected IWorkUnit getWorkUnit()
    {
        return this.mWorkUnit;
    }

    @Override
    protected IDomainSubject getDomainObjectForPage()
    {
        return this.dataLocation;
    }
}

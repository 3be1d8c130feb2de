package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard that handles the creation of a new BusinessObject.
 */
public class BusinessObjectWizard extends AbstractDomainWizard<BusinessObject> {

    private BusinessObject mNewly;

    private Model mParent;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        mParent = (Model) getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", //$NON-NLS-1$
                RWT.getLocale(),
                metaModel.getClassLabel(BusinessObject.class, RWT.getLocale())));

        // The BusinessObject is added to the model at once and starts with auto-calculation on.
        mNewly = mParent.addBusinessObject();
        mNewly.setAutoCalc(true);
    }

    @Override
    public void addPages() {
        super.addPages();
        // The root entity page comes first so the BusinessObject has a root BOEntity before its
        // own name page.
        BusinessObjectNewRootEntityNamePage rootPage = new BusinessObjectNewRootEntityNamePage();
        addPage(rootPage);
        IWizardContainer container = getContainer();
        // The root page only gets page-change events, and so only copies name and label, when the
        // container can send them.
        if (container instanceof IPageChangeProvider) {
        	((IPageChangeProvider) container).addPageChangedListener(rootPage);
        }

        BusinessObjectNamePage pageName = new BusinessObjectNamePage();
        // Only fields actually displayed are validated on this page.
        pageName.setValidateOnlyDisplayed(true);
        addPage(pageName);
        BusinessObjectFilterPage pageFilter = new BusinessObjectFilterPage();
        addPage(pageFilter);

    }

    @Override
    public BusinessObject getObject() {
        return mNewly;
    }
}

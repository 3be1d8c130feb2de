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

   private Model          mParent;

   private BusinessObject mNewly;

   @Override
   public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
      super.init(pWorkUnit, pOwnerSubject);

      this.mParent = (Model) getOwnerSubject();
      final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
      this.setWindowTitle(Messages.getString(
            "Wizards_CreateNewTitle",
            RWT.getLocale(),
            new Object[] { metaModel.getClassLabel(
                  BusinessObject.class,
                  RWT.getLocale()) }));
      // The business object is created at init, before any page is built, so pages can bind to it
      // through getObject.
      // The BusinessObject is added to the model at once and starts with auto-calculation on.
      this.mNewly = this.mParent.addBusinessObject();
      this.mNewly.setAutoCalc(true);
   }

   @Override
   public void addPages() {
      super.addPages();

      // Added before the name page so the root entity is created and named first.
      // The root entity page comes first so the BusinessObject has a root BOEntity before its
      // own name page.
      final BusinessObjectNewRootEntityNamePage rootPage = new BusinessObjectNewRootEntityNamePage();
      addPage(rootPage);
      final IWizardContainer container = getContainer();
      // The root page copies the entity name onto the business object only if it receives
      // page-change events; without a provider container that copy never happens.
      // The root page only gets page-change events, and so only copies name and label, when the
      // container can send them.
      if (container instanceof IPageChangeProvider)
         ((IPageChangeProvider) container).addPageChangedListener(rootPage);

      final BusinessObjectNamePage pageName = new BusinessObjectNamePage();
      // The name page is checked only once displayed, so its still-empty name does not block the
      // root entity page.
      // Only fields actually displayed are validated on this page.
      pageName.setValidateOnlyDisplayed(true);
      addPage(pageName);
      final BusinessObjectFilterPage pageFilter = new BusinessObjectFilterPage();
      addPage(pageFilter);
   }

   @Override
   public BusinessObject getObject() {
      return this.mNewly;
   }

}

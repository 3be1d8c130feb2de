package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * BusinessObjectView Wizard when defined in Folder
 */
public class BusinessObjectViewFromFolderWizard extends
      AbstractBusinessObjectViewWizard {

   private AppFolder          mParent;

   @Override
   public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
      super.init(pWorkUnit, pOwnerSubject);

      // Owner must be an AppFolder; any other type fails the cast.
      this.mParent = (AppFolder) getOwnerSubject();
      final MetaModel miniMetaModel = pWorkUnit.getMetadataProvider().getMetaModel();
      this.setWindowTitle(Messages.getString(
            "Wizards_CreateNewTitle",
            RWT.getLocale(),
            new Object[] { miniMetaModel.getClassLabel(
                  BusinessObjectView.class,
                  RWT.getLocale()) }));
      // The new view is added to the folder's application first, then tied to the folder; the cast
      // above assumes the owner subject is an AppFolder.
      // The view is created in the folder's application and then assigned to the folder.
      this.mNewly = mParent.getApplication().addBusinessObjectView();
      mNewly.setFolder(mParent);
      // Auto-calculation starts on, so derived properties follow the user's input until turned
      // off.
      // Auto-calculation starts on for the new view.
      mNewly.setAutoCalc(true);
   }

}

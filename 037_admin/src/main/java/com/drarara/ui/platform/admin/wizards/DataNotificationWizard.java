/*
 * Creates a data notification under the data location that owns the wizard. init casts the owner
 * subject to DataLocation, sets the localized window title, and adds a new DataNotification child,
 * which the single form page then edits. On finish the notification gets its starting processing
 * status and low batch ID before the base finish runs. init must run first, because getObject and
 * performFinish both use the child it creates.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class DataNotificationWizard extends AbstractDomainWizard<DataNotification> {

  private DataNotification dataNotification;

  @Override
  public void init(IWorkUnit workUnit, IDomainSubject ownerSubject) {
    super.init(workUnit, ownerSubject);
    // The owner subject must be a DataLocation; any other type throws ClassCastException.
    final DataLocation parent = (DataLocation) getOwnerSubject();

    final MetaModel metaModel = workUnit.getMetadataProvider().getMetaModel();
    setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
        metaModel.getClassLabel(DataNotification.class, RWT.getLocale())));
    // The notification is created during init, so it is attached to the parent before the page is
    // built or bound.
    dataNotification = parent.addDataNotification();
  }

  @Override
  public boolean performFinish() {
    // When the data location already has batches, the low batch ID starts at the highest existing
    // one; with none, it stays unset. A new notification starts waiting.
    dataNotification.setProcessingStatus(DataNotificationProcessingStatus.WAITING);
    dataNotification.getDataLocation().getHighestBatchID().ifPresent(it -> dataNotification.setLowBatchID(it));
    return super.performFinish();
  }

  @Override
  public void addPages() {
    final MDAFormSectionBasedWizardPage<DataNotification> mainPage = new MDAFormSectionBasedWizardPage<>(
        MDAUIContext.instance().getUiMetaModel("com.drarara.mda.domain.repository"), "FormSection_DataNotification_Wizard",
        new String[0]);
    addPage(mainPage);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
   */
  @Override
  public DataNotification getObject() {
    return dataNotification;
  }

}

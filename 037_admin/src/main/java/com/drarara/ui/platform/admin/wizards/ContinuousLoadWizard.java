/*
 * Creates a continuous load under the data location that owns the wizard, and assigns the new load
 * its ID. init casts the owner subject to DataLocation, builds the window title from the localized
 * class label, and adds a new ContinuousLoad child straight away. The single page then edits that
 * child's active flag and submit interval. performFinish first draws the next value of the
 * SEQ_LOADID database sequence as the load ID, then runs the base finish. init must run before
 * getObject or performFinish, because both use the child it creates.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.sql.Connection;

import org.eclipse.rap.rwt.RWT;

public class ContinuousLoadWizard extends AbstractDomainWizard<ContinuousLoad> {

  private ContinuousLoad newly;
  private DataLocation parent;

  @Override
  public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
    super.init(pWorkUnit, pOwnerSubject);
    // The owner subject must be a DataLocation; any other type fails here with a
    // ClassCastException.
    parent = (DataLocation) getOwnerSubject();

    final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
    setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
        metaModel.getClassLabel(ContinuousLoad.class, RWT.getLocale())));
    // The child is created before addPages runs, so the form page binds to an existing object
    // rather than building its own.
    newly = parent.addContinuousLoad();
  }

  @Override
  public void addPages() {
    final MDAFormSectionBasedWizardPage mainPage =
        new MDAFormSectionBasedWizardPage(MDAUIContext.instance()
            .getUiMetaModel("com.drarara.mda.domain.repository"),
            "FormSection_ContinuousLoad_Wizard",
            new String[] { "ContinuousLoad.Active",
                "ContinuousLoad.SubmitInterval" });
    addPage(mainPage);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
   */
  @Override
  public ContinuousLoad getObject() {
    return newly;
  }

  @Override
  public boolean performFinish() {
    // The ID is drawn only on finish, so a cancelled wizard consumes no sequence value.
    newly.setLoadID(nextLoadId());
    return super.performFinish();
  }

  private long nextLoadId() {
    final Connection connection = SQLUtils
        .getConnection(CoreServicesLocator.instance()
            .getRepositoryDataSourceProvider().getRepositoryDataSource());
    try {
      // longValueExact throws ArithmeticException instead of truncating when the sequence value
      // does not fit in a long.
      return DBMeta.getDialect(connection).nextSeqVal(connection, "SEQ_LOADID")
          .longValueExact();
    } finally {
      // The connection is closed in the finally block, whether the sequence call returns or
      // throws.
      SQLUtils.close(connection);
    }
  }

}

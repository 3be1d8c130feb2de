/*
 * Wizard for a new DETask: createTask casts the owner subject to a DataEntryWorkflow and adds the
 * task to it, and the pages let the user name the task and pick its business object views.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.HumanTask;

public class DETaskWizard extends HumanTaskWizard {

   private DefineDETaskBOViewsPage mDefineBOViewsPage;

   public DETaskWizard() {
      super();
   }

   @Override
   protected HumanTask createTask() {
      final DataEntryWorkflow wflow = (DataEntryWorkflow) getOwnerSubject();
      return wflow.addDETask();
   }

   @Override
   public void addPages() {
      // Name page
      addPage(new DETaskNamePage());
      // Define BOViews page
      mDefineBOViewsPage = new DefineDETaskBOViewsPage(getWorkUnit(),
            (DETask) getObject());
      addPage(mDefineBOViewsPage);
   }

   @Override
   public boolean performFinish() {
      // Selected views are written to the task before the inherited finish runs; the page field is
      // set only in addPages.
      mDefineBOViewsPage.updateDataEntryWorkflowBOViews();
      return super.performFinish();
   }

}

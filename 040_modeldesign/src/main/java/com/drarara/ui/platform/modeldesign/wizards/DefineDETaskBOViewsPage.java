/*
 * Lets the user choose, in a two-list sorter, which business object views of the workflow's
 * application a DETask uses and in what order. The constructor loads the candidates, sorted by
 * name, and the task's current views, in their stored position order, before handing both lists to
 * the sorter. The page is valid once at least one view is selected. updateDataEntryWorkflowBOViews
 * then turns the selected list into the task's DETaskBOView links, adding, reordering and removing
 * them as needed.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

public class DefineDETaskBOViewsPage  extends SourceTargetSorterPage<BusinessObjectView>
   implements IValidatedWizardPage, IValueChangeListener
{
   private DETask mOwner;
   private List<BusinessObjectView> mCandidateBOViews = new ArrayList<BusinessObjectView>();
   private List<BusinessObjectView> mWorkflowBOViews = new ArrayList<BusinessObjectView>();

   public DefineDETaskBOViewsPage(IWorkUnit pWorkUnit, DETask pDataEntryWorkflow) {
      super(DefineDETaskBOViewsPage.class.getSimpleName(),
          pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(BusinessObjectView.class, RWT.getLocale()),
          pWorkUnit.getMetadataProvider().getMetaModel().getClassDescription(BusinessObjectView.class, RWT.getLocale()),
          Messages.getString("DefineDataEntryWorkflowBOViewsPage_AvailableBOViews", RWT.getLocale()),
          Messages.getString("DefineDataEntryWorkflowBOViewsPage_SelectedBOViews", RWT.getLocale()),
          ObjectUtils.<BusinessObjectView>propertyComparator("name"),
          AbstractDomainWizardPage.createDefaultDomainLabelProvider(pWorkUnit),
          true);

      this.mOwner = pDataEntryWorkflow;
      // initialize replaces both lists, so setInput must come after it to pass the loaded lists
      // rather than the empty initial ones.
      initialize();
      setInput(mCandidateBOViews, mWorkflowBOViews);
      this.setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(BusinessObjectView.class));
   }

   private void initialize() {
      Comparator<Object> comparator = ObjectUtils.<Object>propertyComparator("name");
      mCandidateBOViews = new ArrayList<BusinessObjectView>(mOwner.getHumanWorkflow().getApplication().getBusinessObjectViews());
      Collections.sort(mCandidateBOViews, comparator);
      mWorkflowBOViews = new ArrayList<BusinessObjectView>();
      // The links are copied before sorting, so the task's own collection is not reordered; the
      // views keep the order given by posInParent.
      List<DETaskBOView> list = new ArrayList<DETaskBOView>(mOwner.getBOViews());
      Collections.sort(list,
                       ObjectUtils.<Object>propertyComparator("posInParent"));
      for (com.drarara.platform.md.domain.model.DETaskBOView workflowBOView : list)
         mWorkflowBOViews.add(workflowBOView.getBOView());
   }
   @Override
   public boolean validate() {
      if (getTargetList().size() > 0) {
         return true;
      }
      return false;
   }
   @Override
   public void handleValueChange(final ValueChangeEvent pEvent) {
      // Refreshes the wizard buttons so their state follows validate after the selection changes.
      getWizard().getContainer().updateButtons();
   }
   public void updateDataEntryWorkflowBOViews() {
      List<BusinessObjectView> newBOViews = getTargetList();
      // Maps each current view to its link, so a view that stays selected reuses its link and is
      // not added again.
      Map<BusinessObjectView, DETaskBOView> currentBOViews = new HashMap<BusinessObjectView, DETaskBOView>();
      for (DETaskBOView wflowBOView : mOwner.getBOViews())
         currentBOViews.put(wflowBOView.getBOView(), wflowBOView);
      DETaskBOView wflowBoView = null;
      boolean oneInserted = false;
      for (BusinessObjectView boView : newBOViews) {
         if (currentBOViews.containsKey(boView))
            wflowBoView = currentBOViews.get(boView);
         else {
            wflowBoView = this.mOwner.addDETaskBOView();
            wflowBoView.setBOView(boView);
            oneInserted = true;
         }
         // Positions are 1-based and follow the selected list: for [A, B, C], B gets 2. indexOf
         // returns the first match, so a view listed twice would get a single position.
         wflowBoView.setPosInParent(newBOViews.indexOf(boView) + 1);
      }
      // Links whose view is no longer in the selection are removed from the task.
      for (BusinessObjectView boView : currentBOViews.keySet()) {
         if (!newBOViews.contains(boView))
            mOwner.removeDETaskBOView(currentBOViews.get(boView));
      }
      // Adding any link turns override on. Otherwise override is turned off only when the task is
      // left with no links, and it stays as it was in every other case.
      if (oneInserted)
          mOwner.setOverrideBOViews(true);
      else {
          if (mOwner.getBOViews().isEmpty())
              mOwner.setOverrideBOViews(false);
      }
   }
}

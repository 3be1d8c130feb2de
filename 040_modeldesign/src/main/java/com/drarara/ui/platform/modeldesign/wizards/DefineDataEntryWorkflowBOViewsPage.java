/*
 * Lets the user choose, in a two-list sorter, which business object views of a DataEntryWorkflow's
 * application belong to the workflow and in what order. The candidate list and the workflow's
 * current views are both sorted by name before they reach the sorter, so the page does not first
 * show the stored position order. The page is valid once at least one view is selected, and
 * updateDataEntryWorkflowBOViews writes the selection back as DataEntryWorkflowBOView links.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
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

/** The page which defines the BOViews of a Data Entry Workflow. */
public class DefineDataEntryWorkflowBOViewsPage  extends SourceTargetSorterPage<BusinessObjectView>
   implements IValidatedWizardPage, IValueChangeListener
{

   private DataEntryWorkflow mDataEntryWorkflow;
   private List<BusinessObjectView> mCandidateBOViews = new ArrayList<BusinessObjectView>();
   private List<BusinessObjectView> mWorkflowBOViews = new ArrayList<BusinessObjectView>();

   public DefineDataEntryWorkflowBOViewsPage(IWorkUnit pWorkUnit, DataEntryWorkflow pDataEntryWorkflow) {
      super(DefineDataEntryWorkflowBOViewsPage.class.getSimpleName(),
          pWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(BusinessObjectView.class, RWT.getLocale()),
          pWorkUnit.getMetadataProvider().getMetaModel().getClassDescription(BusinessObjectView.class, RWT.getLocale()),
          Messages.getString("DefineDataEntryWorkflowBOViewsPage_AvailableBOViews", RWT.getLocale()),
          Messages.getString("DefineDataEntryWorkflowBOViewsPage_SelectedBOViews", RWT.getLocale()),
          ObjectUtils.<BusinessObjectView>propertyComparator("name"),
          AbstractDomainWizardPage.createDefaultDomainLabelProvider(pWorkUnit),
          true);

      this.mDataEntryWorkflow = pDataEntryWorkflow;
      // initialize swaps in new lists, so setInput has to follow it to receive the loaded lists.
      initialize();
      setInput(mCandidateBOViews, mWorkflowBOViews);
      this.setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(BusinessObjectView.class));
   }
   private void initialize() {
      Comparator<Object> comparator = ObjectUtils.<Object>propertyComparator("name");
      mCandidateBOViews = new ArrayList<BusinessObjectView>(mDataEntryWorkflow.getApplication().getBusinessObjectViews());
      Collections.sort(mCandidateBOViews, comparator);
      mWorkflowBOViews = new ArrayList<BusinessObjectView>();
      for (com.drarara.platform.md.domain.model.DataEntryWorkflowBOView workflowBOView : mDataEntryWorkflow.getBOViews())
         mWorkflowBOViews.add(workflowBOView.getBOView());
      // Sorting by name replaces the saved order, so finishing without moving anything rewrites
      // the positions in alphabetical order.
      Collections.sort(mWorkflowBOViews, comparator);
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
      // Asks the container to refresh its buttons so they follow validate after a change.
      getWizard().getContainer().updateButtons();
   }
   public void updateDataEntryWorkflowBOViews() {
      List<BusinessObjectView> newBOViews = getTargetList();
      // Existing links are keyed by their view, so a view that stays selected keeps its link and
      // only gets a new position.
      Map<BusinessObjectView, DataEntryWorkflowBOView> currentBOViews = new HashMap<BusinessObjectView, DataEntryWorkflowBOView>();
      for (DataEntryWorkflowBOView wflowBOView : mDataEntryWorkflow.getBOViews())
         currentBOViews.put(wflowBOView.getBOView(), wflowBOView);
      DataEntryWorkflowBOView wflowBoView = null;
      // A view new to the workflow gets a fresh link pointing at it.
      for (BusinessObjectView boView : newBOViews) {
         if (currentBOViews.containsKey(boView))
            wflowBoView = currentBOViews.get(boView);
         else {
            wflowBoView = this.mDataEntryWorkflow.addDataEntryWorkflowBOView();
            wflowBoView.setBOView(boView);
         }
         // The position is 1-based and follows the selection order: with selection [X, Y], Y is
         // stored at 2. indexOf finds only the first occurrence.
         wflowBoView.setPosInParent(newBOViews.indexOf(boView) + 1);
      }
      // Any link whose view was dropped from the selection is removed; with an empty selection
      // every link is removed.
      for (BusinessObjectView boView : currentBOViews.keySet()) {
         if (!newBOViews.contains(boView))
            mDataEntryWorkflow.removeDataEntryWorkflowBOView(currentBOViews.get(boView));
      }
   }
}

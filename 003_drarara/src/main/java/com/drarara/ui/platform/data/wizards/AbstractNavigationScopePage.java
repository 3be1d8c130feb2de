/*
 * Shows a one-column checkbox table that lists a "<Root>" entry for opening the page's view
 * directly, followed by each navigable one-to-many navigation node the data access model reports
 * for that view. Subclasses supply each entry's check state through isChecked and receive user
 * toggles through enabledStateChanged, and in both the root entry is passed as a null node.
 * createControl builds the table, sets its providers and then calls initContent to fill it and
 * apply the initial checks. setVisible calls initContent again each time the page is shown.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractNavigationScopePage extends WizardPage {

   private IView mView;
   /**
    * Stays null until createControl runs, so initContent checks it before setting input.
    */
   protected CheckboxTableViewer mCheckboxTableViewer;
   private IDataAccessModel mDataAccessModel;

   /**
    * Label provider for the root entry and the navigation nodes.
    */
   private static class TableLabelProvider extends LabelProvider implements
         ITableLabelProvider {

      private IView mCurrentView;
      private IRuntimeLabelProvider mDataAccessLabelProvider;
      private IDataAccessModel mDataAccessModel;

      public TableLabelProvider(IDataAccessModel pDataAccessModel,
            IView pCurrentView) {
         mDataAccessModel = pDataAccessModel;
         // The runtime label provider is taken from the model once, when this provider is
         // constructed.
         mDataAccessLabelProvider = mDataAccessModel.getLabelProvider();
         mCurrentView = pCurrentView;
      }

      @Override
      public String getText(Object pElement) {
         // The root entry is the plain string "<Root>", not a node, so it is tested before the
         // instanceof check; its text embeds the current view's label in the localized message.
         if (pElement.equals("<Root>")) {

            return Messages.getString(
                  "AbstractNavigationScopePage_WhenOpeningView", RWT
                        .getLocale(), mDataAccessLabelProvider.getLabel(
                        mCurrentView, RWT.getLocale()));
         } else if (pElement instanceof INavigationNode) {
            INavigationNode navNode = (INavigationNode) pElement;

            // For a node, the message combines the label of the node's own view (where navigation
            // starts) with the node's label.
            String fromViewLabel = mDataAccessLabelProvider.getLabel(navNode
                  .getView(), RWT.getLocale());
            String relLabel = mDataAccessLabelProvider.getLabel(navNode, RWT
                  .getLocale());

            String text = Messages.getString(
                  "AbstractNavigationScopePage_WhenNavigatingFromTo", RWT
                        .getLocale(), fromViewLabel, relLabel);
            return text;
         }
         // Any other element gets LabelProvider's default text.
         return super.getText(pElement);
      }

      @Override
      public Image getColumnImage(Object pElement, int pColumnIndex) {
         // Every column gets the same image.
         return getImage(pElement);
      }

      @Override
      public String getColumnText(Object pElement, int pColumnIndex) {
         // The table has a single column, so only index 0 gets text.
         if (pColumnIndex == 0) {
            return getText(pElement);
         }
         return null;
      }
   }

   /**
    * Constructs the wizard page.
    * 
    * @param pContext
    *           Data access context providing the data access model.
    * @param pView
    *           View whose navigation scope is edited.
    */
   protected AbstractNavigationScopePage(IDataAccessContext pContext,
         IView pView) {
      super("NavigationScope"); //$NON-NLS-1$

      mDataAccessModel = pContext.getDataAccessModel();
      mView = pView;

   }

   /**
    * {@inheritDoc}
    * 
    * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite pParent) {

      setTitle(Messages.getString(
            "AbstractNavigationScopePage_EnableByDefault", RWT.getLocale())); //$NON-NLS-1$

      setDescription(Messages.getString(
            "AbstractNavigationScopePage_EnableWhenDescription", RWT //$NON-NLS-1$
                  .getLocale()));
      Composite topContainer = new Composite(pParent, SWT.NONE);
      setControl(topContainer);
      topContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
      TableColumnLayout tableColumnLayout = new TableColumnLayout();
      topContainer.setLayout(tableColumnLayout);

      mCheckboxTableViewer = CheckboxTableViewer.newCheckList(topContainer,
            SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
      TableViewerColumn tableViewerColumn = new TableViewerColumn(
            mCheckboxTableViewer, SWT.NONE);
      // Weight 100 on the only column makes it take the full table width.
      tableColumnLayout.setColumnData(tableViewerColumn.getColumn(),
            new ColumnWeightData(100));
      mCheckboxTableViewer.setContentProvider(ArrayContentProvider
            .getInstance());

      mCheckboxTableViewer.setLabelProvider(new TableLabelProvider(
            mDataAccessModel, mView));
      // This must run after the content and label providers are set, because initContent sets the
      // viewer input; the returned list becomes the initial checks.
      List<Object> checked = initContent();
      mCheckboxTableViewer.setCheckedElements(checked.toArray());
      mCheckboxTableViewer.addCheckStateListener(new ICheckStateListener() {

         @Override
         public void checkStateChanged(CheckStateChangedEvent pEvent) {
            // The root string is turned into a null node, matching how isChecked is called for the
            // root.
            if (pEvent.getElement()
                  .equals("<Root>")) {

               enabledStateChanged(null, pEvent.getChecked());
            } else {
               enabledStateChanged((INavigationNode) pEvent.getElement(),
                     pEvent.getChecked());
            }
         }

      });
   }

   @Override
   public void setVisible(boolean pVisible) {
      super.setVisible(pVisible);
      // Reloads the table input from the model whenever the page becomes visible.
      if (pVisible) {
         initContent();
      }
   }

   /**
    * Builds the table input with "<Root>" always first, then the navigable nodes in model order,
    * and returns the subset the subclass reports as checked; non-navigable nodes are neither
    * listed nor checked.
    */
   public List<Object> initContent() {
      List<Object> list = new ArrayList<Object>();
      List<Object> checked = new ArrayList<Object>();
      list.add("<Root>");
      if (isChecked(null)) {
         checked.add("<Root>");
      }

      for (INavigationNode node : mDataAccessModel
            .getOneToManyNodesToView(mView)) {
         if (node.isNavigable()) {
            list.add(node);
            if (isChecked(node)) {
               checked.add(node);
            }
         }
      }
      if (mCheckboxTableViewer != null) {
         mCheckboxTableViewer.setInput(list);
      }
      return checked;

   }

   /**
    * A null node stands for the root entry.
    */
   protected abstract boolean isChecked(INavigationNode pNode);

   /**
    * Called on every check toggle; a null node means the root entry was toggled.
    */
   protected abstract void enabledStateChanged(INavigationNode pNode,
         boolean pChecked);

}

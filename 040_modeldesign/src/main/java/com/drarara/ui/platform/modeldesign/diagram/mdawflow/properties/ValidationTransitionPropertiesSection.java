/*
 * Shows the validations of a selected workflow transition in a four-column table inside a tabbed
 * property sheet, and lets the user set the behavior of each one. setInput stores the selected
 * DETransition, and refresh rebuilds the rows from it with
 * TempDETransitionValidation.computeTransitionValidation. Before it shows the rows, refresh drops
 * the stored configurations that getConfigurationToRemove reports. The behavior can be changed in
 * two ways: a read-only combo in the fourth column edits one row, and a context menu of
 * ConfigureAction items edits every selected row at once. Both ways write to the row objects and
 * then ask the viewer to redraw those rows. createControls must run before refresh, because
 * refresh uses the viewer that createControls builds.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.util.wflow.TempDETransitionValidation;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;
import com.drarara.ui.platform.modeldesign.properties.EnumLabelProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Section for the validation on transition
 */
public class ValidationTransitionPropertiesSection extends AbstractPropertySection {

  /**
   * Built in createControls and used by refresh, the cell editor, the context menu and
   * ConfigureAction, so it is null until createControls has run.
   */
  private TableViewer mTableViewer;

  /** Input of this section */
  private DETransition mInput = null;


  /**
   * {@inheritDoc}
   */
  @Override
  public void createControls(Composite pParent, TabbedPropertySheetPage pATabbedPropertySheetPage) {
    super.createControls(pParent, pATabbedPropertySheetPage);
    Composite mainComposite = getWidgetFactory().createComposite(pParent);
    // Leaves a 10 pixel margin on every side of the table area.
    GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(mainComposite);

    Composite composite = getWidgetFactory().createComposite(mainComposite);
    TableColumnLayout columnLayout = new TableColumnLayout();
    composite.setLayout(columnLayout);
    // grab lets the table take the free space, and the small 42x42 hint keeps its preferred size
    // from forcing the section to grow. TableColumnLayout then shares the width out by the column
    // weights.
    GridDataFactory.fillDefaults().grab(true, true).hint(42, 42).applyTo(composite);

    Table table = getWidgetFactory().createTable(composite, UIComponentLayoutFactory.getFormTableStyle(true));
    table.setLinesVisible(true);
    table.setHeaderVisible(true);

    mTableViewer = new TableViewer(table);

    MDADomainManager manager = MDAContext.instance().getDomainManager();
    // This domain's metamodel gives the localized header labels for Entity, ValidationType and
    // ValidationBehavior, and it also backs both enum label providers.
    IMDADomainMetadata metadata = manager.getMetadata("com.drarara.mda.domain.modeldesign");


    // Columns are created in the order entity, validation name, type, behavior, which must match
    // indexes 0 to 3 in InternalLabelProvider.getColumnText.
    TableViewerColumn colEntity = new TableViewerColumn(mTableViewer, SWT.NONE);
    colEntity.getColumn().setResizable(true);
    colEntity.getColumn().setText(metadata.getMetaModel().getClassLabel(Entity.class, RWT.getLocale()));
    // The weights 10, 15, 15 and 10 add up to 50, so the columns get 20%, 30%, 30% and 20% of the
    // width.
    columnLayout.setColumnData(colEntity.getColumn(), new ColumnWeightData(10));

    TableViewerColumn colName = new TableViewerColumn(mTableViewer, SWT.NONE);
    colName.getColumn().setResizable(true);
    colName.getColumn().setResizable(true);
    colName.getColumn().setText(Messages.getString("ValidationTaskPropertiesSection_ValidationNameColumn", RWT.getLocale()));
    columnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(15));

    TableViewerColumn colType = new TableViewerColumn(mTableViewer, SWT.NONE);
    colType.getColumn().setResizable(true);
    colType.getColumn().setResizable(true);
    colType.getColumn().setText(metadata.getMetaModel().getClassLabel(ValidationType.class, RWT.getLocale()));
    columnLayout.setColumnData(colType.getColumn(), new ColumnWeightData(15));

    TableViewerColumn colTrigger = new TableViewerColumn(mTableViewer, SWT.NONE);
    colTrigger.getColumn().setResizable(true);
    colTrigger.getColumn().setResizable(true);
    colTrigger.getColumn().setText(metadata.getMetaModel().getClassLabel(ValidationBehavior.class, RWT.getLocale()));
    columnLayout.setColumnData(colTrigger.getColumn(), new ColumnWeightData(10));

    // One instance serves the combo editor, the context menu labels and the table label, so a
    // behavior shows the same text in all three places.
    final EnumLabelProvider behaviorLabelProvider = new EnumLabelProvider(metadata, ValidationBehavior.class);

    final EnumLabelProvider vtLabelProvider = new EnumLabelProvider(metadata, ValidationType.class);


    // configure the edit support for the behavior column.
    colTrigger.setEditingSupport(new EditingSupport(mTableViewer) {

      // Created on the first edit and reused for every row after that.
      private ComboBoxViewerCellEditor mCellEditor = null;

      /**
       * {@inheritDoc}
       */
      @Override
      protected void setValue(Object pElement, Object pValue) {
        TempDETransitionValidation config = (TempDETransitionValidation) pElement;
        config.setBehavior((ValidationBehavior) pValue);
        // A null property list redraws the whole row, so the behavior column shows the new value
        // at once.
        getViewer().update(pElement, null);
      }


      /**
       * {@inheritDoc}
       */
      @Override
      protected Object getValue(Object pElement) {
        TempDETransitionValidation config = (TempDETransitionValidation) pElement;
        return config.getBehavior();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected CellEditor getCellEditor(Object pElement) {
        if (mCellEditor == null) {
          // READ_ONLY stops free text, so the user can only pick one of the ValidationBehavior
          // constants set as input below.
          mCellEditor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
          mCellEditor.setContentProvider(ArrayContentProvider.getInstance());
          mCellEditor.setLabelProvider(behaviorLabelProvider);
          mCellEditor.setInput(ValidationBehavior.values());
        }
        return mCellEditor;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected boolean canEdit(Object pElement) {
        // The behavior of every row can be edited.
        return true;
      }
    });

    mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
    // Rows are TempDETransitionValidation objects, and the label provider casts each one to that
    // type.
    mTableViewer.setLabelProvider(new InternalLabelProvider(behaviorLabelProvider, vtLabelProvider));


    // add a context menu to the table to configure the trigger of multiple rows.
    MenuManager mgr = new MenuManager();
    // The menu is emptied each time it opens, so the listener builds it fresh from the current
    // selection; without this, items from earlier openings would pile up.
    mgr.setRemoveAllWhenShown(true);
    mgr.addMenuListener(new IMenuListener() {

      @Override
      public void menuAboutToShow(IMenuManager manager) {
        IStructuredSelection selection = (IStructuredSelection) mTableViewer.getSelection();
        if (!selection.isEmpty()) {
          // The selection holds table rows, hence the unchecked cast. One action is added per
          // behavior; for example, with three rows selected, choosing an entry sets that behavior
          // on all three. With nothing selected the menu opens empty.
          List<TempDETransitionValidation> toConfigure = selection.toList();
          for (ValidationBehavior trigger : ValidationBehavior.values()) {
            mgr.add(new ConfigureAction(toConfigure, trigger, behaviorLabelProvider));
          }
        }
      }
    });

    mTableViewer.getControl().setMenu(mgr.createContextMenu(mTableViewer.getControl()));

  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void setInput(IWorkbenchPart pPart, ISelection pSelection) {
    super.setInput(pPart, pSelection);
    // Cleared first, so a selection that is empty, is not a DomainSubjectPropertiesProvider or is
    // not a transition leaves the table empty on the next refresh.
    mInput = null;
    if (!pSelection.isEmpty()) {
      // Only the first selected element is used, so a multiple selection shows the first
      // transition.
      StructuredSelection selection = (StructuredSelection) pSelection;
      Object first = selection.getFirstElement();
      if (first instanceof DomainSubjectPropertiesProvider) {
        IDomainSubject node = ((DomainSubjectPropertiesProvider)first).getDomainSubjectPropertiesSource();
        if (node instanceof DETransition) {
          mInput = (DETransition) node;
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void refresh() {
    super.refresh();
    if (mInput == null) {
      mTableViewer.setInput(Collections.EMPTY_LIST);
    } else {
      // The row list is computed again from the transition on each refresh.
      List<TempDETransitionValidation> list = TempDETransitionValidation.computeTransitionValidation(mInput);
      // The rows are shown first, and then the same list is compared with the transition to find
      // configurations to remove.
      mTableViewer.setInput(list);

      //remove the behavior of validation task that have been removed.
      mInput.removeDETransitionValidation(TempDETransitionValidation.getConfigurationToRemove(list, mInput));
    }

  }

  @Override
  public boolean shouldUseExtraSpace() {
    // Asks the property sheet to give this section the spare vertical space, which the grabbing
    // table then fills.
    return true;
  }

  /**
   * Action that applies a configuration to a list of validation task
   */
  private class ConfigureAction extends Action {

    /**
     * The row objects that were selected when the menu opened; run changes these very objects.
     */
    private List<TempDETransitionValidation> mToConfigure;
    private ValidationBehavior mTrigger;

    /**
     * Constructor.
     *
     * @param pToConfigure List of validation task to configure.
     * @param pTrigger Trigger to apply.
     * @param pLabelProvider Label provider used for the action text.
     */
    public ConfigureAction(List<TempDETransitionValidation> pToConfigure, ValidationBehavior pTrigger, EnumLabelProvider pLabelProvider) {
      // The text of the menu item is the localized behavior label. AS_PUSH_BUTTON makes it a plain
      // item with no check mark.
      super(pLabelProvider.getText(pTrigger), Action.AS_PUSH_BUTTON);
      mToConfigure = pToConfigure;
      mTrigger = pTrigger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
      for (TempDETransitionValidation config : mToConfigure) {
        config.setBehavior(mTrigger);
      }
      // Redraws only the changed rows rather than the whole table.
      mTableViewer.update(mToConfigure.toArray(), null);
    }
  }

  /**
   * Label provider for this section
   */
  private class InternalLabelProvider extends LabelProvider implements ITableLabelProvider {

    /**
     * The same providers that createControls shares with the combo editor and the context menu.
     */
    private EnumLabelProvider mTriggerLabelProvider;
    private EnumLabelProvider mValidationTypeLabelProvider;

    /**
     * Constructor
     */
    public InternalLabelProvider(EnumLabelProvider pTriggerLabelProvider, EnumLabelProvider pValidationTypeLabelProvider) {
      mTriggerLabelProvider = pTriggerLabelProvider;
      mValidationTypeLabelProvider = pValidationTypeLabelProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getColumnImage(Object pElement, int pColumnIndex) {
      // No column shows an image.
      return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnText(Object pElement, int pColumnIndex) {
      TempDETransitionValidation taskVal = (TempDETransitionValidation) pElement;
      switch (pColumnIndex) {
        case 0:
          // The entity column shows the entity's name.
          return taskVal.getEntity().getName();
        case 1:
          return taskVal.getValidationName();
        case 2:
          return mValidationTypeLabelProvider.getText(taskVal.getValidationType());
        case 3:
          return mTriggerLabelProvider.getText(taskVal.getBehavior());
        default:
          // Any other index falls back to LabelProvider.getText, which gives the element's
          // toString.
          return getText(pElement);
      }
    }
  }


}

/*
 * Shows, in a tabbed property sheet section, a table of the validations tied to the selected
 * workflow task and lets the user choose the trigger of each one. setInput keeps the DETask behind
 * the first selected element. refresh rebuilds the rows through
 * TempDETaskValidation.computeTaskValidation and then removes from the task the validations that
 * getConfigurationToRemove picks. Both depend on the viewer built by createControls. The trigger
 * can be changed in place through a read-only combo, or for several rows through context-menu
 * radio items; both write into the row objects and redraw only the changed rows.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.util.wflow.TempDETaskValidation;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;
import com.drarara.ui.platform.modeldesign.properties.EnumLabelProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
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

public class ValidationTaskPropertiesSection extends AbstractPropertySection {

	/**
	 * Built in createControls, so refresh and the menu actions need that call to have run first.
	 */
	private TableViewer mTableViewer;

	/**
	 * Task behind the current selection, or null when there is none; written by setInput and read
	 * by refresh.
	 */
	private DETask mInput = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControls(Composite pParent, TabbedPropertySheetPage pATabbedPropertySheetPage) {

		super.createControls(pParent,pATabbedPropertySheetPage);

		final Composite mainComposite = getWidgetFactory().createComposite(pParent);
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(mainComposite);

		final Composite composite = getWidgetFactory().createComposite(mainComposite);

		// Column weights 10, 15, 10 and 10 split the width, so 450 pixels give 150 to the
		// validation name and 100 to each other column; the layout needs the table as the only
		// child of this composite.
		final TableColumnLayout columnLayout = new TableColumnLayout();
		composite.setLayout(columnLayout);
		// The 42x42 hint takes the place of the table's preferred size, so the section height
		// follows the free space rather than the row count.
		GridDataFactory.fillDefaults().grab(true, true).hint(42, 42).applyTo(composite);

		final Table table = getWidgetFactory().createTable(composite, UIComponentLayoutFactory.getFormTableStyle(true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		mTableViewer = new TableViewer(table);

		final MDADomainManager manager = MDAContext.instance().getDomainManager();

		// The entity, validation type and trigger headers use localised class labels from the
		// model-design domain metamodel.
		final IMDADomainMetadata metadata = manager.getMetadata("com.drarara.mda.domain.modeldesign"); //$NON-NLS-1$
		TableViewerColumn colEntity = new TableViewerColumn(mTableViewer, SWT.NONE);
		colEntity.getColumn().setResizable(true);
		colEntity.getColumn().setText(metadata.getMetaModel().getClassLabel(Entity.class, RWT.getLocale()));
		columnLayout.setColumnData(colEntity.getColumn(), new ColumnWeightData(10));

		TableViewerColumn colName = new TableViewerColumn(mTableViewer, SWT.NONE);
		colName.getColumn().setResizable(true);
		colName.getColumn().setResizable(true);
		colName.getColumn().setText(Messages.getString("ValidationTaskPropertiesSection_ValidationNameColumn", RWT.getLocale())); //$NON-NLS-1$
		columnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(15));

		TableViewerColumn colType = new TableViewerColumn(mTableViewer, SWT.NONE);
		colType.getColumn().setResizable(true);
		colType.getColumn().setResizable(true);
		colType.getColumn().setText(metadata.getMetaModel().getClassLabel(ValidationType.class, RWT.getLocale()));
		columnLayout.setColumnData(colType.getColumn(), new ColumnWeightData(10));

		TableViewerColumn colTrigger = new TableViewerColumn(mTableViewer, SWT.NONE);
		colTrigger.getColumn().setResizable(true);
		colTrigger.getColumn().setResizable(true);
		colTrigger.getColumn().setText(metadata.getMetaModel().getClassLabel(DEWorkflowTaskTrigger.class, RWT.getLocale()));
		columnLayout.setColumnData(colTrigger.getColumn(), new ColumnWeightData(10));


		// Both providers map enum constants to localised labels. The combo, the table and the menu
		// share the trigger provider, so all three show the same wording.
		final EnumLabelProvider triggerLabelProvider = new EnumLabelProvider(metadata, DEWorkflowTaskTrigger.class);
		final EnumLabelProvider vtLabelProvider = new EnumLabelProvider(metadata, ValidationType.class);


		// Only the trigger column is editable; the other three are display only.
		colTrigger.setEditingSupport(new EditingSupport(mTableViewer) {

			private ComboBoxViewerCellEditor mCellEditor = null;
			@Override
			protected void setValue(Object pElement, Object pValue) {
				TempDETaskValidation config = (TempDETaskValidation)pElement;
				config.setTrigger((DEWorkflowTaskTrigger)pValue);
				// Null properties redraw the whole row, so the trigger text updates.
				getViewer().update(pElement, null);

			}

			@Override
			protected Object getValue(Object pElement) {
				// The current trigger preselects the matching combo entry.
				TempDETaskValidation config = (TempDETaskValidation)pElement;
				return config.getTrigger();
			}

			@Override
			protected CellEditor getCellEditor(Object pElement) {
				// The combo is built on the first edit, with every trigger constant as a choice,
				// and is then reused for all rows.
				if(mCellEditor == null){
					// READ_ONLY blocks free text, so only the listed triggers can be chosen.
					mCellEditor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
					mCellEditor.setContentProvider(ArrayContentProvider.getInstance());
					mCellEditor.setLabelProvider(triggerLabelProvider);
					mCellEditor.setInput(DEWorkflowTaskTrigger.values());
				}

				return mCellEditor;
			}

			@Override
			protected boolean canEdit(Object pElement) {
				return true;
			}
		});

		// Rows are the elements of the list set in refresh.
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setLabelProvider(new InternalLabelProvider(triggerLabelProvider, vtLabelProvider));


		// contextual menu
		final MenuManager mgr = new MenuManager();
		// The menu is emptied each time it opens and rebuilt from the current selection.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager pManager) {

				final IStructuredSelection selection = (IStructuredSelection) mTableViewer.getSelection();

				// With rows selected, the menu gets one radio item per trigger constant; an empty
				// selection leaves the menu empty.
				if( selection.isEmpty() == false ){
					@SuppressWarnings("unchecked")
					List<TempDETaskValidation> toConfigure = selection.toList();

					for (DEWorkflowTaskTrigger trigger : DEWorkflowTaskTrigger.values()) {
						mgr.add(new ConfigureAction(toConfigure, trigger, triggerLabelProvider));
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

		// Reset first, so a selection that is not a task leaves the table empty instead of showing
		// the previous task.
		mInput = null;

		if( pSelection.isEmpty() == false ){

			StructuredSelection selection = (StructuredSelection)pSelection;
			// Only the first selected element is considered.
			Object first = selection.getFirstElement();

			if( first instanceof DomainSubjectPropertiesProvider){
				IDomainSubject node = ((DomainSubjectPropertiesProvider) first).getDomainSubjectPropertiesSource();
				if( node instanceof DETask){
					mInput = (DETask) node;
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
		if( mInput == null ){
			mTableViewer.setInput(Collections.EMPTY_LIST);
		}else{
			// Rows are recomputed from the task on every refresh.
			List<TempDETaskValidation> list = TempDETaskValidation.computeTaskValidation(mInput);
			mTableViewer.setInput(list);

			// After the rows are set, the task drops the validations that getConfigurationToRemove
			// selects for this list, so refresh also changes the model.
			mInput.removeDETaskValidation(TempDETaskValidation.getConfigurationToRemove(list,mInput));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean shouldUseExtraSpace() {
		// Lets the section take the page's spare height so the table can grow.
		return true;
	}

	/**
	 * Columns follow the createControls order: 0 entity, 1 validation name, 2 validation type, 3
	 * trigger; no column has an image.
	 */
	private class InternalLabelProvider extends LabelProvider implements ITableLabelProvider {

		private EnumLabelProvider mTriggerLabelProvider;
		private EnumLabelProvider mValidationTypeLabelProvider;


		public InternalLabelProvider(EnumLabelProvider pTriggerLabelProvider, EnumLabelProvider pValidationTypeLabelProvider) {
			super();
			mTriggerLabelProvider = pTriggerLabelProvider;
			mValidationTypeLabelProvider = pValidationTypeLabelProvider;

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {

			TempDETaskValidation taskVal = (TempDETaskValidation) pElement;

			switch (pColumnIndex) {
			case 0: return taskVal.getEntity().getName();
			case 1: return taskVal.getValidationName();
			// Enum values go through the shared label providers, so these labels match the combo
			// and the menu.
			case 2: return mValidationTypeLabelProvider.getText(taskVal.getValidationType());
			case 3: return mTriggerLabelProvider.getText(taskVal.getTrigger());
			}

			// Any index past 3 falls back to LabelProvider's text.
			return getText(pElement);
		}

	}


	/**
	 * Menu radio item that applies one trigger to every selected row.
	 */
	private class ConfigureAction extends Action{

		private List<TempDETaskValidation> mToConfigure;

		private DEWorkflowTaskTrigger mTrigger;

		public ConfigureAction( List<TempDETaskValidation> pToConfigure, DEWorkflowTaskTrigger pTrigger, EnumLabelProvider pLabelProvider) {
			// The item label is the trigger's localised name from the shared provider.
			super(pLabelProvider.getText(pTrigger), IAction.AS_RADIO_BUTTON);
			mToConfigure = pToConfigure;
			mTrigger = pTrigger;
		}

		@Override
		public void run() {
			for (TempDETaskValidation config : mToConfigure) {

				config.setTrigger(mTrigger);

			}
			// Only the changed rows are redrawn.
			mTableViewer.update(mToConfigure.toArray(), null);
		}

	}
}

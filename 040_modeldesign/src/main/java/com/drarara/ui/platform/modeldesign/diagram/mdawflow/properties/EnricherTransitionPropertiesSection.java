/*
 * Shows, in a tabbed property sheet section, a table of the enrichments that apply to the selected
 * workflow transition, and lets the user switch the Execute flag of each one. setInput keeps the
 * DETransition behind the first selected element. refresh rebuilds the rows through
 * TempDETransitionEnrichment.computeTransitionEnrichment and then removes some of the transition's
 * stored enrichments. Both depend on the viewer that createControls builds, so createControls must
 * run first. Execute can be changed in place through a check-box cell, or for several rows at once
 * through a context-menu check item; both write into the row objects and redraw only the changed
 * rows.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.util.wflow.TempDETransitionEnrichment;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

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
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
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

public class EnricherTransitionPropertiesSection extends AbstractPropertySection {

	/**
	 * Built in createControls; refresh and the context-menu actions use it, so they need that call
	 * to have run first.
	 */
	private TableViewer mTableViewer;

	/**
	 * Transition behind the current selection, or null when the selection holds none; written by
	 * setInput and read by refresh.
	 */
	private DETransition mInput = null;


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControls(Composite pParent,
			TabbedPropertySheetPage pATabbedPropertySheetPage) {

		super.createControls(pParent, pATabbedPropertySheetPage);

		final Composite mainComposite = getWidgetFactory().createComposite(pParent);
		// The outer composite only adds a 10-pixel margin around the table.
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(mainComposite);

		final Composite composite = getWidgetFactory().createComposite(mainComposite);

		// TableColumnLayout splits the width by column weight and needs the table as the only
		// child of this composite. With weights 10, 15, 10 and 10, a 450-pixel table gives 150
		// pixels to the name column and 100 to each of the others.
		final TableColumnLayout columnLayout = new TableColumnLayout();
		composite.setLayout(columnLayout);
		// Grabbing both directions lets the table fill the section, and the 42x42 hint takes the
		// place of the table's preferred size, so the row count does not set the section height.
		GridDataFactory.fillDefaults().grab(true, true).hint(42, 42).applyTo(composite);

		final Table table = getWidgetFactory().createTable(composite,  UIComponentLayoutFactory.getFormTableStyle(true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		mTableViewer = new TableViewer(table);

		final MDADomainManager manager = MDAContext.instance().getDomainManager();

		// Column headers come from the model-design domain metamodel, localised with the RAP
		// session locale.
		final IMDADomainMetadata metadata = manager.getMetadata("com.drarara.mda.domain.modeldesign"); //$NON-NLS-1$
		TableViewerColumn colEntity = new TableViewerColumn(mTableViewer, SWT.NONE);
		colEntity.getColumn().setResizable(true);
		colEntity.getColumn().setText(metadata.getMetaModel().getClassLabel(Entity.class, RWT.getLocale()));
		columnLayout.setColumnData(colEntity.getColumn(), new ColumnWeightData(10));

		TableViewerColumn colName = new TableViewerColumn(mTableViewer, SWT.NONE);
		colName.getColumn().setResizable(true);
		colName.getColumn().setResizable(true);
		colName.getColumn().setText(Messages.getString("EnricherTaskPropertiesSection_EnricherNameColumn", RWT.getLocale())); //$NON-NLS-1$
		columnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(15));

		TableViewerColumn colType = new TableViewerColumn(mTableViewer, SWT.NONE);
		colType.getColumn().setResizable(true);
		colType.getColumn().setResizable(true);
		colType.getColumn().setText(Messages.getString("EnricherTaskPropertiesSection_EnricherTypeColumn", RWT.getLocale())); //$NON-NLS-1$
		columnLayout.setColumnData(colType.getColumn(), new ColumnWeightData(10));

		// The Execute property label is reused for the fourth column header and for the
		// context-menu item.
		final String labelExecute = metadata.getMetaModel().getPropDef(DETransitionEnrichment.class, "Execute").getLabel(RWT.getLocale()); //$NON-NLS-1$
		TableViewerColumn colTrigger = new TableViewerColumn(mTableViewer, SWT.NONE);
		colTrigger.getColumn().setResizable(true);
		colTrigger.getColumn().setResizable(true);
		colTrigger.getColumn().setText(labelExecute);
		columnLayout.setColumnData(colTrigger.getColumn(), new ColumnWeightData(10));
		// In-place editing of the Execute column; each edit writes straight into the row object.
		colTrigger.setEditingSupport(new EditingSupport(mTableViewer) {

			private CheckboxCellEditor mCellEditor = null;

			@Override
			protected void setValue(Object pElement, Object pValue) {
				TempDETransitionEnrichment config = (TempDETransitionEnrichment)pElement;

				// Any value that is not a Boolean, null included, clears the flag.
				if(pValue instanceof Boolean){
					config.setExecute((Boolean) pValue);
				}else{
					config.setExecute(false);
				}

				// Null properties redraw the whole row, so the check icon in column 3 follows the
				// new value.
				getViewer().update(pElement, null);

			}

			@Override
			protected Object getValue(Object pElement) {
				TempDETransitionEnrichment config = (TempDETransitionEnrichment)pElement;
				return config.isExecute();
			}

			@Override
			protected CellEditor getCellEditor(Object pElement) {

				// One check-box editor is created on first use and shared by every row.
				if( mCellEditor == null ){
					mCellEditor = new CheckboxCellEditor((Composite) getViewer().getControl() );
				}

				return mCellEditor;
			}

			@Override
			protected boolean canEdit(Object pElement) {
				return true;
			}

		});


		// Rows are the elements of the list passed to setInput in refresh.
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setLabelProvider(new InternalLabelProvider());

		// contextual menu
		final MenuManager mgr = new MenuManager();
		// The menu is emptied each time it opens so the listener can rebuild it from the current
		// selection.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager pManager) {

				final IStructuredSelection selection = (IStructuredSelection) mTableViewer.getSelection();

				// An empty selection adds nothing, which also keeps ConfigureAction's get(0) in
				// range.
				if( selection.isEmpty() == false ){

					@SuppressWarnings("unchecked")
					List<TempDETransitionEnrichment> toConfigure = selection.toList();

					mgr.add(new ConfigureAction(labelExecute, toConfigure));
				}

			}
		});

		mTableViewer.getControl().setMenu(mgr.createContextMenu(mTableViewer.getControl()));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean shouldUseExtraSpace() {
		// Lets the section take the spare height of the property page so the table can grow.
		return true;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setInput(IWorkbenchPart pPart, ISelection pSelection) {
		super.setInput(pPart, pSelection);

		// Reset first, so a selection that is not a transition leaves the table empty on the next
		// refresh instead of showing the previous transition.
		mInput = null;

		if( pSelection.isEmpty() == false ){

			StructuredSelection selection = (StructuredSelection)pSelection;
			// Only the first selected element is considered.
			Object first = selection.getFirstElement();

			if( first instanceof DomainSubjectPropertiesProvider){
				IDomainSubject node = ((DomainSubjectPropertiesProvider) first).getDomainSubjectPropertiesSource();
				if( node instanceof DETransition){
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
		if( mInput == null ){
			mTableViewer.setInput(Collections.EMPTY_LIST);
		}else{
			List<TempDETransitionEnrichment> list = TempDETransitionEnrichment.computeTransitionEnrichment(mInput);
			mTableViewer.setInput(list);

			// After the rows are set, the transition drops the enrichments that
			// getConfigurationToRemove picks for this list, so refresh changes the model as well
			// as the view.
			mInput.removeDETransitionEnrichment(TempDETransitionEnrichment.getConfigurationToRemove(list,mInput));
		}
	}

	/**
	 * Column indices follow the creation order in createControls: 0 entity, 1 enricher name, 2
	 * enricher type, 3 Execute.
	 */
	private class InternalLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {

			switch (pColumnIndex) {
				// Only the Execute column has an image, a checked or unchecked icon, and its text
				// is empty.
				case 3:
					TempDETransitionEnrichment taskEnrichment = (TempDETransitionEnrichment) pElement;
					if (taskEnrichment.isExecute()) {
						return CommonIcons.CHECKED.getImage();
					} else {
						return CommonIcons.UNCHECKED.getImage();
					}
				default:
					break;
			}

			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {

			TempDETransitionEnrichment taskEnrichment = (TempDETransitionEnrichment) pElement;

			switch (pColumnIndex) {
				case 0:
					return taskEnrichment.getEntity().getName();
				case 1:
					return taskEnrichment.getEnricher().getName();
				case 2:
					AbstractEnricher enricher = taskEnrichment.getEnricher();
					// A PluginEnricher gets the plugin label; every other enricher gets the SemQL
					// label.
					if( enricher instanceof PluginEnricher){
						return Messages.getString("EnricherType_Plugin", RWT.getLocale()); //$NON-NLS-1$
					}else{
						return Messages.getString("EnricherType_SemQL", RWT.getLocale()); //$NON-NLS-1$

					}

				case 3:
					return ""; //$NON-NLS-1$

				default:
					break;
			}

			// Indices past the four columns fall back to LabelProvider's text.
			return getText(pElement);
		}

	}

	/**
	 * Context-menu check item that sets Execute on every selected row at once.
	 */
	private class ConfigureAction extends Action{

		private List<TempDETransitionEnrichment> mToConfigure;

		public ConfigureAction( String pLabel, List<TempDETransitionEnrichment> pToConfigure) {
			super(pLabel,IAction.AS_CHECK_BOX) ;
			mToConfigure = pToConfigure;
			// The item opens checked when the first selected row has Execute on, whatever the
			// other rows hold. For example, with rows true and false the item shows checked; the
			// menu flips its state before run, so clicking turns both rows off.
			setChecked(mToConfigure.get(0).isExecute());
		}

		@Override
		public void run() {
			for (TempDETransitionEnrichment config : mToConfigure) {

				config.setExecute(isChecked());

			}
			// Only the changed rows are redrawn.
			mTableViewer.update(mToConfigure.toArray(), null);
		}
	}

}

/*
 * Property-sheet section that shows, for the selected DETask, a table of enrichment configurations
 * with four columns: entity, enricher name, enricher type and trigger. setInput keeps the selected
 * task, and refresh recomputes the rows from that task through TempDETaskEnrichment and drops the
 * task's enrichments that helper marks for removal. Triggers can be changed one row at a time
 * through a combo cell editor, or for several rows at once through a context menu. Both paths
 * write the trigger onto the row object and then update only the affected rows.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.util.wflow.TempDETaskEnrichment;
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
 * mInput is null whenever the current selection is not a task, and refresh then shows an empty
 * table.
 */
public class EnricherTaskPropertiesSection extends AbstractPropertySection {

	/** The table viewer. */
	private TableViewer mTableViewer;

	/** The current input. */
	private DETask mInput = null;

	@Override
	public void createControls(Composite pParent, TabbedPropertySheetPage pATabbedPropertySheetPage) {
		super.createControls(pParent, pATabbedPropertySheetPage);
		final Composite mainComposite = getWidgetFactory().createComposite(pParent);
		// The 10-pixel margins inset the table from the edges of the property sheet.
		GridLayoutFactory.fillDefaults().margins(10, 10).applyTo(mainComposite);

		final Composite composite = getWidgetFactory().createComposite(mainComposite);
		final TableColumnLayout columnLayout = new TableColumnLayout();

		composite.setLayout(columnLayout);
		// A small size hint combined with grab lets the table fill the available space instead of
		// asking for room for all its rows.
		GridDataFactory.fillDefaults().grab(true, true).hint(42, 42).applyTo(composite);
		final Table table = getWidgetFactory().createTable(composite, UIComponentLayoutFactory.getFormTableStyle(true));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		mTableViewer = new TableViewer(table);
		final MDADomainManager manager = MDAContext.instance().getDomainManager();
		final IMDADomainMetadata metadata = manager.getMetadata("com.drarara.mda.domain.modeldesign");

		// The order in which the columns are created sets the indexes 0 to 3 that
		// InternalLabelProvider.getColumnText switches on.
		final TableViewerColumn colEntity = new TableViewerColumn(mTableViewer, SWT.NONE);
		colEntity.getColumn().setResizable(true);
		colEntity.getColumn().setText(metadata.getMetaModel().getClassLabel(Entity.class, RWT.getLocale()));
		columnLayout.setColumnData(colEntity.getColumn(), new ColumnWeightData(10));

		final TableViewerColumn colName = new TableViewerColumn(mTableViewer, SWT.NONE);
		colName.getColumn().setResizable(true);
		colName.getColumn().setResizable(true);
		colName.getColumn().setText(Messages.getString("EnricherTaskPropertiesSection_EnricherNameColumn", RWT.getLocale()));
		columnLayout.setColumnData(colName.getColumn(), new ColumnWeightData(15));

		final TableViewerColumn colType = new TableViewerColumn(mTableViewer, SWT.NONE);
		colType.getColumn().setResizable(true);
		colType.getColumn().setResizable(true);
		colType.getColumn().setText(Messages.getString("EnricherTaskPropertiesSection_EnricherTypeColumn", RWT.getLocale()));
		columnLayout.setColumnData(colType.getColumn(), new ColumnWeightData(10));

		final TableViewerColumn colTrigger = new TableViewerColumn(mTableViewer, SWT.NONE);
		colTrigger.getColumn().setResizable(true);
		colTrigger.getColumn().setResizable(true);
		colTrigger.getColumn().setText(metadata.getMetaModel().getClassLabel(DEWorkflowTaskTrigger.class, RWT.getLocale()));
		columnLayout.setColumnData(colTrigger.getColumn(), new ColumnWeightData(10));
		// This one label provider is shared by the trigger column text, the combo entries and the
		// menu action labels, so all three show the same trigger names.
		final EnumLabelProvider triggerLabelProvider = new EnumLabelProvider(metadata, DEWorkflowTaskTrigger.class);
		// Only the trigger column is editable; the other three columns have no editing support.
		colTrigger.setEditingSupport(new EditingSupport(mTableViewer) {

			private ComboBoxViewerCellEditor mCellEditor = null;

			@Override
			protected void setValue(Object pElement, Object pValue) {
				final TempDETaskEnrichment config = (TempDETaskEnrichment) pElement;
				config.setEnricherTrigger((DEWorkflowTaskTrigger) pValue);
				// Passing null properties makes the viewer refresh the whole row so the new
				// trigger label shows at once.
				getViewer().update(pElement, null);
			}

			@Override
			protected Object getValue(Object pElement) {
				final TempDETaskEnrichment config = (TempDETaskEnrichment) pElement;
				return config.getEnricherTrigger();
			}

			@Override
			protected CellEditor getCellEditor(Object pElement) {
				// The combo editor is created on first use and then reused for every row.
				if (mCellEditor == null) {
					mCellEditor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
					mCellEditor.setContentProvider(ArrayContentProvider.getInstance());
					mCellEditor.setLabelProvider(triggerLabelProvider);
					// The combo offers every DEWorkflowTaskTrigger constant, and READ_ONLY keeps
					// users from typing other values.
					mCellEditor.setInput(DEWorkflowTaskTrigger.values());
				}
				return mCellEditor;
			}

			@Override
			protected boolean canEdit(Object pElement) {
				return true;
			}
		});

		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setLabelProvider(new InternalLabelProvider(triggerLabelProvider));

		final MenuManager mgr = new MenuManager();
		// The menu is emptied before each display so its actions always use the current selection.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				final IStructuredSelection selection = (IStructuredSelection) mTableViewer.getSelection();
				// With nothing selected the menu stays empty.
				if (!selection.isEmpty()) {
					final List<TempDETaskEnrichment> toConfigure = selection.toList();
					// One action per trigger constant, each applying that trigger to every
					// selected row.
					for (final DEWorkflowTaskTrigger trigger : DEWorkflowTaskTrigger.values()) {
						mgr.add(new ConfigureAction(toConfigure, trigger, triggerLabelProvider));
					}

				}
			}
		});
		mTableViewer.getControl().setMenu(mgr.createContextMenu(mTableViewer.getControl()));
	}

	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}

	@Override
	public void setInput(IWorkbenchPart pPart, ISelection pSelection) {
		super.setInput(pPart, pSelection);
		// Clearing first means a selection that is not a task leaves no stale task behind.
		mInput = null;

		if (!pSelection.isEmpty()) {
			final StructuredSelection selection = ((StructuredSelection) pSelection);
			// Only the first selected element is looked at; any further selected elements are
			// ignored.
			final Object first = selection.getFirstElement();
			if (first instanceof DomainSubjectPropertiesProvider) {
				final IDomainSubject node = ((DomainSubjectPropertiesProvider) first).getDomainSubjectPropertiesSource();
				if (node instanceof DETask) {
					mInput = (DETask) node;
				}
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (mInput == null) {
			// An empty list keeps the viewer valid when no task is selected.
			mTableViewer.setInput(Collections.emptyList());
		} else {
			final List<TempDETaskEnrichment> configs = TempDETaskEnrichment.computeTaskEnrichment(mInput);
			mTableViewer.setInput(configs);
			// refresh changes the model as well as the view: enrichments that
			// getConfigurationToRemove picks from the computed rows are taken off the task.
			mInput.removeDETaskEnrichment(TempDETaskEnrichment.getConfigurationToRemove(configs, mInput));
		}
	}

	/**
	 * The class actioning the update of a Table of config to a given trigger.
	 */
	private class ConfigureAction extends Action {

		/** The selected configs. */
		private List<TempDETaskEnrichment> mToConfigure;

		/** The trigger. */
		private DEWorkflowTaskTrigger mTrigger;

		/**
		 * Instantiates a new configure action.
		 *
		 * @param pToConfigure
		 *            the to configure
		 * @param pTrigger
		 *            the trigger
		 * @param pLabelProvider
		 *            the label provider
		 */
		public ConfigureAction(List<TempDETaskEnrichment> pToConfigure, DEWorkflowTaskTrigger pTrigger, EnumLabelProvider pLabelProvider) {
			// Each trigger appears as a radio-style item labelled with its display name.
			super(pLabelProvider.getText(pTrigger), AS_RADIO_BUTTON);
			mToConfigure = pToConfigure;
			mTrigger = pTrigger;
		}

		@Override
		public void run() {
			for (final TempDETaskEnrichment config : mToConfigure) {
				config.setEnricherTrigger(mTrigger);
			}
			// Only the changed rows are redrawn, not the whole table.
			mTableViewer.update(mToConfigure.toArray(), null);
		}

	}

	private class InternalLabelProvider extends LabelProvider implements ITableLabelProvider {

		private EnumLabelProvider mTriggerLabelProvider;

		public InternalLabelProvider(EnumLabelProvider pTriggerLabelProvider) {
			this.mTriggerLabelProvider = pTriggerLabelProvider;
		}

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			final TempDETaskEnrichment taskEnrichment = (TempDETaskEnrichment) pElement;
			// Index 0 is the entity, 1 the enricher name, 2 the enricher type and 3 the trigger,
			// matching the order in which the columns were created.
			switch (pColumnIndex) {
			case 0:
				return taskEnrichment.getEntity().getName();
			case 1:
				return taskEnrichment.getEnricher().getName();
			case 2:
				final AbstractEnricher enricher = taskEnrichment.getEnricher();
				// Only PluginEnricher gets the plugin label; any other enricher subtype is
				// labelled SemQL.
				if (enricher instanceof PluginEnricher) {
					return Messages.getString("EnricherType_Plugin", RWT.getLocale());
				} else {
					return Messages.getString("EnricherType_SemQL", RWT.getLocale());
				}
			case 3:
				return mTriggerLabelProvider.getText(taskEnrichment.getEnricherTrigger());
			default:
				// Any index outside 0 to 3 falls back to the element's default text.
				return getText(pElement);
			}
		}

	}

}

/*
 * Wizard page that lets the user tick which filters from a given list are currently enabled. A
 * two-column table shows each filter with a check icon and its localized display name. Ticks are
 * kept as filter IDs in a set, not on the filters themselves. The inner EditingSupport flips an ID
 * in that set when a checkbox cell is edited, and the column's label provider reads the same set
 * to pick the checked or unchecked icon. The wizard reads the result through getCurrentEnabledIDs.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class SelectFilterPage extends WizardPage {
	private List<AbstractFilter> mFilters;
	
 
	private TableViewer mTableViewer;
	/**
	 * Filter IDs the user has ticked; it starts empty, so no filter is shown as enabled at first.
	 */
	private Set<Object> mCurrentEnabledIDs;

	/**
	 * Lets the enabled column be edited with a checkbox. The set of IDs is the only state it reads
	 * or changes.
	 */
	private class EnabledCurrentEditingSupport extends EditingSupport {
		private Table mTable;
		private CheckboxCellEditor mCellEditor;

		public EnabledCurrentEditingSupport(TableViewer viewer) {
			super(viewer);
			this.mTable = viewer.getTable();
			this.mCellEditor = new CheckboxCellEditor(mTable);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return this.mCellEditor;
		}

		/**
		 * Filters that are not valid can't be toggled, so their tick stays as it is.
		 */
		@Override
		protected boolean canEdit(Object element) {
			return ((AbstractFilter) element).isValid();
		}

		@Override
		protected Object getValue(Object element) {
			// Reports the tick as a Boolean, the value type the checkbox cell editor works with.
			return mCurrentEnabledIDs.contains(((AbstractFilter) element).getFilterID());
		}

		/**
		 * Adds or removes the filter's ID, then refreshes the viewer so the label provider redraws
		 * the icon. It also asks the wizard container to update its buttons, which needs the page
		 * to be attached to a wizard.
		 */
		@Override
		protected void setValue(Object element, Object value) {
			boolean boolValue = (Boolean) value;
			if (boolValue) {
				mCurrentEnabledIDs.add(((AbstractFilter) element).getFilterID());
			} else {
				mCurrentEnabledIDs.remove(((AbstractFilter) element).getFilterID());
			}
			getViewer().refresh();
			getWizard().getContainer().updateButtons();
		}
	}


	protected SelectFilterPage(List<AbstractFilter> pFilters) {
        super("ManageUserFilters"); //$NON-NLS-1$
        this.mFilters = pFilters;
        this.mCurrentEnabledIDs = new HashSet<Object>();
    }
	
	@Override
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("SelectFilterPage_Label",RWT.getLocale()) );//$NON-NLS-1$
		setDescription(Messages.getString("SelectFilterPage_Label",RWT.getLocale()) ); //$NON-NLS-1$
        final Composite container = new Composite(pParent, SWT.NONE);
        GridDataFactory.fillDefaults().applyTo(container);
        // TableColumnLayout sizes the columns by weight, and it only works on a composite whose
        // single child is the table, as it is here.
        TableColumnLayout columnLayout = new TableColumnLayout();
        mTableViewer = new TableViewer(container, SWT.MULTI|SWT.H_SCROLL| SWT.V_SCROLL|SWT.BORDER);
        Table table = mTableViewer.getTable();
        container.setLayout(columnLayout);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // Columns
        TableViewerColumn columnActivated = new TableViewerColumn(mTableViewer, SWT.NONE);
        columnActivated.getColumn().setText(Messages.getString("ManageUserFilterPage_Current",RWT.getLocale()));
        columnActivated.getColumn().setToolTipText(Messages.getString("ManageUserFilterPage_CurrentTooltip",RWT.getLocale()));
        columnActivated.getColumn().setResizable(true);
        columnActivated.setLabelProvider(new ColumnLabelProvider() {


			@Override
			public String getText(Object element) {
				// No text in this column; the tick is drawn only as an icon.
				return null;
			}

			@Override
			public Image getImage(Object pElement) {
				if (mCurrentEnabledIDs.contains(((AbstractFilter) pElement).getFilterID()))
					return CommonIcons.CHECKED.getImage();
				else
					return CommonIcons.UNCHECKED.getImage();
			}
			
		   });
        columnActivated.setEditingSupport(new EnabledCurrentEditingSupport(mTableViewer));
        // Weights 20 and 80 give the check column a fifth of the table width and the name column
        // the rest.
        columnLayout.setColumnData(columnActivated.getColumn(), new ColumnWeightData(20));


        TableViewerColumn columnName = new TableViewerColumn(mTableViewer, SWT.NONE);
        columnName.getColumn().setText(Messages.getString("ManageUserFilterPage_Name",RWT.getLocale()));
        columnName.getColumn().setResizable(true);
        columnName.setLabelProvider(new ColumnLabelProvider() {


			@Override
			public String getText(Object element) {
				AbstractFilter filter = (AbstractFilter)element;
				return filter.getDisplayName(RWT.getLocale());
			}

			@Override
			public Image getImage(Object pElement) {
				return null;
			}

		   });
        columnLayout.setColumnData(columnName.getColumn(), new ColumnWeightData(80));
        
        // ArrayContentProvider accepts the List directly, and each row element is an
        // AbstractFilter, as the casts above expect.
        mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
        mTableViewer.setInput(mFilters);
        
        setControl(container);
        // The page is complete from the start, even with nothing ticked.
        setPageComplete(true);
        table.pack();
	}


	/**
	 * Returns the live set the table edits, not a copy.
	 */
	public Set<Object> getCurrentEnabledIDs() {
		return mCurrentEnabledIDs;
	}
	
}

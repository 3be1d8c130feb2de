/*
 * Shows a role's platform privilege grants as a table, with one text column for the privilege and
 * one checkbox-like column per access type, and lets the user pick one access type per grant.
 * createContent must run before setInput, because doSetInput fills the mTableViewer that
 * createTable builds. A grant's access type can change in two ways: by clicking a cell, through
 * the EditingSupport built in createColumn, or through a context menu item that applies one type
 * to every selected row. Edits go straight into the role's PlatformPrivGrant objects. Once input
 * is set, the menu items' enabled state follows the component's enabled state.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.platform.repository.domain.repository.PlatformAccessType;
import com.drarara.platform.repository.domain.repository.PlatformPrivGrant;
import com.drarara.platform.repository.domain.repository.PlatformPrivilegeType;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

/**
 * Form Section listing the platform privileges granted to a role.
 */
public class PlatformGrantPrivsSection extends
		AbstractUIComponentViewer<Object, IDomainSubject> {

	private IMDADomainMetadata mMetaData;
	private TableViewer mTableViewer;
	/**
	 * Localized labels and descriptions for each PlatformAccessType, read once with the session
	 * locale when the section is constructed; they supply the access column headers, tooltips and
	 * menu item texts.
	 */
	private Map<Enum<?>, EnumValDef> mPlatformAccessEnumValDefs;

	/**
	 * Supplies the privilege label in column 0 and checked or unchecked images in the access
	 * columns. It reads mMetaData from the outer instance, so it is only created in createTable,
	 * after construction.
	 */
	public class PrivLabelProvider extends LabelProvider implements ITableLabelProvider {
		private Map<Enum<?>, EnumValDef> mPrivTypeEnumValues;
		public PrivLabelProvider() {
			mPrivTypeEnumValues = mMetaData.getMetaModel().getEnumValues(PlatformPrivilegeType.class,RWT.getLocale());
		}
		public Image getColumnImage(Object pElement, int pColumnIndex) {
		   PlatformPrivGrant pie= (PlatformPrivGrant) pElement;
		   switch (pColumnIndex) {
		    case 0 : return null;
		    // Columns 1 to 3 are taken to be DENIED, READ and READ_WRITE. createTable adds the
		    // access columns in PlatformAccessType.values() order, so the two orderings must
		    // agree.
		    case 1 : return getCheckboxImage(pie.getPlatformAccessType()==PlatformAccessType.DENIED);
		    case 2 : return getCheckboxImage(pie.getPlatformAccessType()==PlatformAccessType.READ);
		    case 3 : return getCheckboxImage(pie.getPlatformAccessType()==PlatformAccessType.READ_WRITE);
		   }
		   return null;
		}
		public String getColumnText(Object pElement, int pColumnIndex) {
	         PlatformPrivGrant pie= (PlatformPrivGrant) pElement;
	         switch (pColumnIndex) {
	              // The map built in the constructor must hold an entry for every privilege shown;
	              // otherwise get returns null and getLabel is called on null.
	              case 0 : return mPrivTypeEnumValues.get(pie.getPlatformPrivilege()).getLabel();
	              default : 
	         }
	         return null;
		}
		@Override
		public String getText(Object pElement) {
			PlatformPrivGrant pie= (PlatformPrivGrant) pElement;
			return pie.getPlatformPrivilege().name();
		}
	}
	/**
	 * Enabled-state observables of the context menu items, filled by createMenuItem and bound to
	 * the component's enabled state in doSetInput.
	 */
	private List<IObservableValue> mUIEnableObservables = new ArrayList<>();
	public PlatformGrantPrivsSection(MDAUIComponentContext pContext) {
		super(pContext,PlatformGrantPrivsSection.class);
		mMetaData = pContext.getMetaData();
		mPlatformAccessEnumValDefs = mMetaData.getMetaModel().getEnumValues(PlatformAccessType.class,RWT.getLocale());
	}

	public Image getCheckboxImage(boolean pChecked) {
		if (pChecked) { return CommonIcons.CHECKED.getImage(); }
		return CommonIcons.UNCHECKED.getImage();
	}

	public void createContent(Composite pParent) {
		// The table goes into the section's content composite, whose layout createTable replaces
		// with a TableColumnLayout.
		Composite sectionContent = MDAUIComponentUtils.createSection(pParent, getContext(), Messages.getString("PlatformGrantPrivsSection_Privileges", RWT.getLocale()), true, null, 200, 300);
		createTable( sectionContent);
	}

	public void createTable(Composite content) {
		TableColumnLayout tableLayout = new TableColumnLayout();
		content.setLayout(tableLayout);

		// MULTI selection lets one context menu action change several grants at once.
		Table table = new Table(content, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		mTableViewer = new TableViewer (table);
		TableViewerColumn privTypeColumn = new TableViewerColumn (mTableViewer, SWT.LEFT);
		privTypeColumn.getColumn().setText(mMetaData.getMetaModel().getClassPluralLabel(PlatformPrivilegeType.class, RWT.getLocale()));
		privTypeColumn.getColumn().setToolTipText(mMetaData.getMetaModel().getClassDescription(PlatformPrivilegeType.class, RWT.getLocale()));
		// Weight 70 with a minimum width of 150 gives the privilege column most of the width, next
		// to access columns of weight 3 each.
		tableLayout.setColumnData(privTypeColumn.getColumn(), new ColumnWeightData(70,150));
		
		PlatformAccessType[] accessTypes = PlatformAccessType.values();

		Menu contextMenu = new Menu(mTableViewer.getControl());

		// Each access type gets both a column and a menu item, but the image logic in
		// PrivLabelProvider covers only columns 1 to 3.
		for (PlatformAccessType platformAccessType : accessTypes) {
			createColumn(tableLayout, mTableViewer, mPlatformAccessEnumValDefs, platformAccessType);
			createMenuItem(contextMenu, platformAccessType);
		}
		
		mTableViewer.setComparator(new ViewerComparator());
		mTableViewer.setLabelProvider(new PrivLabelProvider ());
		mTableViewer.setContentProvider(new ArrayContentProvider());

	}

	private void createMenuItem(Menu pContextMenu, final PlatformAccessType pEnumValue) {
		MenuItem menuItem = new MenuItem(pContextMenu, SWT.PUSH);
		menuItem.setText(mPlatformAccessEnumValDefs.get(pEnumValue).getLabel());		
		menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Applies the chosen access type to every selected grant; an empty selection
				// changes nothing but still refreshes.
				IStructuredSelection sel = (IStructuredSelection) mTableViewer.getSelection();
				Iterator<?> iterator = sel.iterator();
				while (iterator.hasNext()) {
					PlatformPrivGrant grant = (PlatformPrivGrant) iterator.next();					
					grant.setPlatformAccessType(pEnumValue);				
				}
				// A full refresh is needed because several rows may have changed.
				mTableViewer.refresh();				
			}
		});
		// Only collected here; the binding happens in doSetInput, so before input is set the items
		// keep the enabled state they were created with.
		mUIEnableObservables.add(SWTObservables.observeEnabled(menuItem));
	}

	private TableViewerColumn createColumn(TableColumnLayout pTableLyout, final TableViewer tableViewer, 
			Map<Enum<?>, EnumValDef> values, final PlatformAccessType pRepresentedValue) {
		TableViewerColumn column = new TableViewerColumn (tableViewer, SWT.LEFT);
		column.getColumn().setText(values.get(pRepresentedValue).getLabel());
		column.getColumn().setToolTipText(values.get(pRepresentedValue).getDescription());
		// One cell editor is shared by every row of this column.
		final CheckboxCellEditor cellEditor = new CheckboxCellEditor (tableViewer.getTable());
		column.setEditingSupport(new EditingSupport (column.getViewer()) {
			@Override
			protected void setValue(Object pElement, Object pValue) {
				PlatformPrivGrant pie =  (PlatformPrivGrant) pElement;
				pie.setPlatformAccessType(pRepresentedValue);
				tableViewer.refresh(pElement);
			}
			@Override
			protected Object getValue(Object pElement) {
				PlatformPrivGrant pie =  (PlatformPrivGrant) pElement;
				if (pie.getPlatformAccessType() == pRepresentedValue) {
					return true;
				}
				else {
					return false;
				}
			}
			@Override
			protected CellEditor getCellEditor(Object pElement) {
				return cellEditor;
			}
			@Override
			protected boolean canEdit(Object pElement) {
				PlatformPrivGrant pie =  (PlatformPrivGrant) pElement;
				// Editing is refused in the column that already matches, so a checked cell can't
				// be unchecked; choosing another column is the only way to change the value.
				if (pie.getPlatformAccessType() != pRepresentedValue) {
					return true;
				} else {
					return false;
				}
			}
		});
		// Access columns have weight 3 and a minimum width of 70, and the user can't resize them.
		pTableLyout.setColumnData(column.getColumn(), new ColumnWeightData(3,70, false));
		return column;
	}
	@Override
	protected void doSetInput(IDomainSubject pInput) {
		Role role = (Role) pInput;
		// A new list holding the same grant objects, so edits in the table change the role's
		// grants directly.
		List<PlatformPrivGrant> grants = new ArrayList<>(role.getPlatformGrants());
		mTableViewer.setInput(grants);
		// Bindings are made on each call and tie each menu item's enabled state to the
		// component's.
		for (IObservableValue uiObs : mUIEnableObservables) {
			bindValue(uiObs, getComponentEnabledObservable());
		}
	}

	@Override
	public Control getControl() {
		// Valid only after createContent, since mTableViewer is created there.
		return mTableViewer.getTable();
	}
}

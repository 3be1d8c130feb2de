package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.ui.platform.data.editors.AbstractNavigationEditor;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Wraps a table viewer with the view item currently shown and the editor to refresh after column
 * changes.
 */
public class TableViewerHelper {
	
	/** The viewer display. */
	private TableViewer mTableViewer;
	/** autojustify the column */
	private ToolItem mAutofitToolItem;
	/** Current view item where row come from */
	private UIViewItem mCurrentViewItem;
	/** the current edior **/
	private AbstractNavigationEditor mEditor;

	/**
	 * Constructor.
	 * 
	 * @param pTableViewer   The  <code>TableViewer</code> 
	 * @param pAutofitToolItem  the autofit item.
	 * @param pEditor the editor.
	 */
	public TableViewerHelper(final TableViewer pTableViewer, final ToolItem pAutofitToolItem, final AbstractNavigationEditor pEditor) {
		this.mTableViewer = pTableViewer;
		this.mAutofitToolItem = pAutofitToolItem;
		this.mEditor = pEditor;
	}

	/**
	 * Set the tableviewer input using a UiViewItem object
	 * @param pObject the UIViewItem : contains data and structure row.
	 */
	public void setInput(final UIViewItem pObject){
		// The item is kept before the input is set, because the column and provider methods use
		// it; before the first setInput they have no item to work on.
		this.mCurrentViewItem = pObject;
		mTableViewer.setInput(pObject.getChilds());
		// Widths are refitted on each new input only while the autofit toggle is selected.
		if (mAutofitToolItem.getSelection()) {
			autofitColumnWidth();
		}
	}
	
	/**
	 * Gets the current viewitem of the table viewer.
	 * @return UIViewItem.
	 */
	public UIViewItem getCurrentViewItem(){
		return mCurrentViewItem;
	}
	
	/**
	 * Auto adjusts columns widths.
	 */
	public void autofitColumnWidth() {
		TableColumn[] columns = mTableViewer.getTable().getColumns();
		for (TableColumn column : columns) {
			// Each column is sized to its header and current rows, so this must run after the
			// input is set.
			column.pack();
		}
	}
	
	/**
	 * Asks the current component page to add or remove columns to the current layout according to the given list.
	 * @param pList attributes that will be shown in table
	 * @param pQualifiedNames path of attribute
	 */
	public void refreshCurrentComponentPage(List<IViewAttribute<?>> pList,List<String> pQualifiedNames){
		mCurrentViewItem.customizeTableColumns(pList,pQualifiedNames);
		// The editor page is refreshed after the layout changes so the table rebuilds with the new
		// columns.
		mEditor.refreshPage();
	}
	
	/**
	 * Passes the attribute provider to the current view item.
	 * @param pAttributeProvider the attribute provider to set
	 */
	public void setAttributeProvider (ISemQLAttrProvider pAttributeProvider) {
		mCurrentViewItem.setAttributeProvider(pAttributeProvider);
	}
}

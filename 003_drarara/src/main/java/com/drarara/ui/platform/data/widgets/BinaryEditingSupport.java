/*
 * Supplies JFace editing support for a table column that shows a data row's long text or binary
 * value. Each element is first resolved to an entity data row. The value at the select expression
 * decides whether the cell can be edited and which adapter goes to the BinaryCellEditor. The
 * cell's value is the label provider's display text, and edits are never written back.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.grid.IBinaryData;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.rap.rwt.RWT;

public class BinaryEditingSupport extends EditingSupport{

	private String mSelectExpression;
	private String mTitle;

	public BinaryEditingSupport(ColumnViewer pViewer, String pSelectExpression, String pTitle) {
		super(pViewer);
		mSelectExpression=pSelectExpression;
		mTitle=pTitle;
	}

	@Override
	protected CellEditor getCellEditor(Object pElement) {
		// If the value is none of the three handled types, binary stays null and isBin stays true.
		IBinaryData binary=null;
		//create the adapters 
        Object val=getDataRow(pElement).getValue(mSelectExpression);
        boolean isBin=true;
        // Strings and long texts are wrapped as non-binary data; only ILongBinary values are built
        // through AttrBinaryViewer.
        if (val instanceof String){
            binary=new String2BinaryDataAdapter(val.toString());
            isBin=false;
        }else if (val instanceof ILongText){
            binary=new LongText2BinaryDataAdapter((ILongText)val);
            isBin=false;
        }else if (val instanceof ILongBinary){
            binary = AttrBinaryViewer.createBinaryData((ILongBinary)val);
            isBin=true;
        }
		return new BinaryCellEditor(getViewer(), binary, isBin, mTitle);
	}


	/**
	 * An IUIDataInput element is unwrapped with getAdapter; any other element is cast directly.
	 */
	private IEntityDataRow getDataRow(Object pElement) {
        IEntityDataRow dataRow=null;
        
        if (pElement instanceof IUIDataInput){
            dataRow=    ((IUIDataInput)pElement)
                    .getAdapter(IEntityDataRow.class); 
            
        }else{
            dataRow=(IEntityDataRow)pElement;
        }
        return dataRow;
    }

    @Override
	protected boolean canEdit(Object pElement) {
		// JFace asks canEdit before getCellEditor, so a null value never reaches the editor.
		if (getDataRow(pElement).getValue(mSelectExpression)!=null) {
			return true;
		}
		return false;
	}

	@Override
	protected Object getValue(Object pElement) {
        Object val=getDataRow(pElement).getValue(mSelectExpression);
        // The display text is formatted for the current RWT session locale.
        return DataRowTableLabelProvider.getTextToDisplayForBinary(val, RWT.getLocale());
	}

	/**
	 * The edited value is discarded, so the row is never changed from this column.
	 */
	@Override
	protected void setValue(Object pElement, Object pValue) {
		//do nothing
		
	}

}

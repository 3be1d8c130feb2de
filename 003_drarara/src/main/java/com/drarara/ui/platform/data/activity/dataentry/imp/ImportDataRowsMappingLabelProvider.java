package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;

/**
 * Label provider with custom colors (font & background).
 *
 */
public class ImportDataRowsMappingLabelProvider extends ImportDataRowsLabelProvider{

	/**
	 * Creates the label provider for one column of the mapping viewer.
	 * 
	 * @param pViewer
	 *            the viewer displaying the data
	 * @param pMappings
	 *            mapping configuration
	 * @param pColumnIndex
	 *            index of the column
	 */
	public ImportDataRowsMappingLabelProvider(TableViewer pViewer, ImportDataRowsProperties pMappings, int pColumnIndex) {
		super(pViewer, pMappings, pColumnIndex);
	}
	
	/**
	 * In the mapping viewer the mapping row keeps default colors while preview rows are greyed to
	 * keep the focus on the mapping.
	 */
	@Override
	public Color getForeground(Object pElement){
		if(pElement instanceof ImportDataRowsProperties){
			return null;
		}else if(pElement instanceof IImportPreviewRow){
			return new Color(mViewer.getControl().getDisplay(), 180,180,180);
		}else{
			return null;
		}
	}
	
	@Override
	public Color getBackground(Object pElement){
		if( pElement instanceof ImportDataRowsProperties ){
			return null;
		} else if( pElement instanceof IImportPreviewRow ) {
			return null;
		} else {
			return null;
		}
	}

}

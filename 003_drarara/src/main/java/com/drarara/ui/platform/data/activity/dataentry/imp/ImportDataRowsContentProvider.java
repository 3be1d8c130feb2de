/*
 * Turns an import preview into the element array of a table viewer, optionally putting the mapping
 * properties first as an element that label providers recognise by its type. It also stores the
 * element count minus one in mLimit for getLimit.
 */
package com.drarara.ui.platform.data.activity.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ImportDataRowsContentProvider implements IStructuredContentProvider {
	
	private ImportDataRowsProperties mMappings;
	/**
	 * Holds 0 until getElements runs; after that it is the number of returned elements minus one.
	 */
	private long mLimit;
	
	/**
	 * Supplies the data for the viewer.
	 * 
	 * @param pNbCol
	 *            number of columns for the mapping data
	 * @param pMappings
	 *            all the mappings of the import
	 */
	public ImportDataRowsContentProvider(int pNbCol,
			ImportDataRowsProperties pMappings) {
		super();
		mMappings = pMappings;
		mLimit = 0;
	}
	
	public long getLimit(){
		return mLimit;
	}
	
	public void dispose() {
	}
	  
	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
	}

	@Override
	/*
	 * Gets all the rows of the preview
	 */
	public Object[] getElements(Object pInputElement) {
		// Any other input gives null rather than an empty array.
		if(!(pInputElement instanceof IImportPreview)){
			return null;
		}
		IImportPreview preview = (IImportPreview)pInputElement;
		Object[] returnArray = preview.getRows().toArray();
		ArrayList<Object> returnList = new ArrayList<Object>();
		if(mMappings != null){
			// With a header line, the first preview row is skipped because the mapping element
			// takes the top place; e.g. 5 preview rows give the mapping plus rows 1 to 4, so 5
			// elements and a limit of 4.
			if(mMappings.isUseHeader()){
				returnList.add(mMappings);
				for(int i=1;i<returnArray.length;i++){
					returnList.add((IImportPreviewRow)returnArray[i]);
				}
			}else{
				returnList.add(mMappings);
				for(int i=0;i<returnArray.length;i++){
					returnList.add((IImportPreviewRow)returnArray[i]);
				}
			}
		}else{
			for(int i=0;i<returnArray.length;i++){
				returnList.add((IImportPreviewRow)returnArray[i]);
			}
		}
		// Minus one discounts the mapping element; without mappings it is one less than the row
		// count, so -1 for an empty preview.
		mLimit = returnList.size()-1;

		return returnList.toArray();
	}
	
}

/*
 * Supplies the elements of the import preview table: the mapping properties object first, when one
 * is given, followed by the preview rows cast to IImportPreviewRow. When the mappings use a
 * header, the first preview row is left out. Each call also records the index of the last element,
 * which getLimit returns.
 */
package com.drarara.mdm.dataui.dataentry.imp;

import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportPreviewRow;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ImportDataContentProvider implements IStructuredContentProvider {

	private ImportDataRowsProperties mMappings;
	private long mLimit;
	
	public ImportDataContentProvider(int pNbCol, ImportDataRowsProperties pMappings) {
		mMappings = pMappings;
		mLimit = 0;
	}
	
	public long getLimit(){
		return mLimit;
	}
	
	@Override
	public void dispose() {
	}
	
	@Override
	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
	}

	@Override
	public Object[] getElements(Object pInputElement) {
		if(pInputElement instanceof IImportPreview){
			IImportPreview preview = (IImportPreview) pInputElement;
			Object[] returnArray = preview.getRows().toArray();
			ArrayList<Object> returnList = new ArrayList<Object>();
			
			if(mMappings != null){
				// With a header, row 0 is the header, so the copy starts at index 1; for example,
				// 5 preview rows give the mapping plus 4 rows.
				if(mMappings.isUseHeader()){
					returnList.add(mMappings);
					for(int i = 1; i <returnArray.length;i++){
						returnList.add((IImportPreviewRow)returnArray[i]);
					}
				}
				else {
					returnList.add(mMappings);
					for(int i = 0; i <returnArray.length;i++){
						returnList.add((IImportPreviewRow)returnArray[i]);
					}
				}
			}
			else {
				for(int i = 0; i <returnArray.length;i++){
					returnList.add((IImportPreviewRow)returnArray[i]);
				}
			}
			// This is the index of the last element; the mapping plus 4 rows gives 4, and no
			// mapping with no rows gives -1.
			mLimit = returnList.size()-1;
			return returnList.toArray();
		}
	// Input of any other type yields null.
	return null;
	}

}

package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Only column 1 has content; the element must be a DataBranch or getText throws a cast error.
 */
public class DataBranchLabelProvider extends LabelProvider implements ITableLabelProvider{
	
	
	public DataBranchLabelProvider() {
	}

	@Override
	public String getText(Object pElement) {
		DataBranch db = (DataBranch) pElement;
	
		
		// The label combines the data location name with the branch id.
		return DataBranchID.getDataBranchName(db.getDataLocation().getName(), db.getBranchID());
	}
	
	@Override
	public Image getColumnImage(Object pElement, int pColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object pElement, int pColumnIndex) {
		if (pColumnIndex==1) {
			return getText(pElement);
		}
		
		return null;
	}
	
}

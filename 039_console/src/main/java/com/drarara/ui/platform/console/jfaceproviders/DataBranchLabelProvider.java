package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider for DataBranch rows: only column 1 carries text, and no column has an
 * image.
 * <p>
 * Only column 1 has content; the element must be a DataBranch or getText throws a cast error.
 */
public class DataBranchLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public String getText(final Object pElement) {
		// Cast without a check, so any element that is not a DataBranch throws ClassCastException.
		final DataBranch branch = (DataBranch) pElement;
		// The label combines the data location name with the branch id.
		return DataBranchID.getDataBranchName(branch.getDataLocation().getName(), branch.getBranchID());
	}

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		return null;
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		// Columns other than 1 get null, which leaves those cells empty.
		if (pColumnIndex == 1) {
			 return getText(pElement);
		}
		return null;
	}

}

/*
 * Turns each DataBranchID row of the purge scheduler table into cells: column 0 shows a checkbox
 * icon for whether purging is active, column 1 the branch name, column 2 the cron expression, and
 * column 3 a checkbox icon for purging repository logs. Each lookup goes through
 * PurgeSchedulerConfigurationHelper with the dictionary last passed to setConfigurationProperties.
 */
package com.drarara.ui.platform.console.jfaceproviders;

import com.drarara.platform.management.config.PurgeSchedulerConfigurationHelper;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;

import java.util.Dictionary;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PurgeSchedulerConfigurationLabelProvider extends LabelProvider implements ITableLabelProvider {

	private Dictionary<String, ?> mConfigurationProperties;

	@Override
	public Image getColumnImage(final Object pElement, final int pColumnIndex) {
		final DataBranchID dataEdition = (DataBranchID)pElement;
		boolean res=false;
		switch (pColumnIndex) {
		case 0:
			// isActive can return null; null leaves res false, so the cell shows the unchecked
			// icon.
			final Boolean active = PurgeSchedulerConfigurationHelper.isActive(dataEdition.getDataLocationName(), dataEdition.getDataBranchID(), mConfigurationProperties);
			if(active != null){
				res=active;
			}
			break;
		case 3:
			res = PurgeSchedulerConfigurationHelper.isPurgeRepositoryLogs(dataEdition.getDataLocationName(),
					dataEdition.getDataBranchID(), mConfigurationProperties);
			break;
		// Columns 1 and 2 are text-only, so they get no image.
		default:
			return null;
		}
		if (res) {
			return CommonIcons.CHECKED.getImage();
		} else {
			return CommonIcons.UNCHECKED.getImage();
		}
	}

	@Override
	public String getColumnText(final Object pElement, final int pColumnIndex) {
		final DataBranchID dataEdition = (DataBranchID)pElement;
		switch (pColumnIndex) {
		case 0:
		case 3:
			// Checkbox columns show only their icon, so their text stays empty.
			// Checkbox columns carry only an icon, so their text is blank.
			return "";
		case 1:
			return dataEdition.getDataBranchName();
		case 2:
			return PurgeSchedulerConfigurationHelper.getCronSyntax(dataEdition.getDataLocationName(),dataEdition.getDataBranchID(), mConfigurationProperties);
		// Any column past 3 falls back to LabelProvider's default text for the element.
		default:
			return super.getText(pElement);
		}

	}


	public void setConfigurationProperties(final Dictionary<String, ?> pConfigurationProperties) {
		mConfigurationProperties=pConfigurationProperties;
	}

}

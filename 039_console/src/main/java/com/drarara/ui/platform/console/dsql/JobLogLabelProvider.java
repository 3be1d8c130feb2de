/*
 * Supplies table labels and status icons for job-log rows. Its column names are JobLogAdapter's
 * aliases plus UUID, the same keys as the row maps getRows builds. An image is found by turning a
 * value's text into a JobLogStatus constant: null gives no image, and unrecognised text gives the
 * missing-icon image.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;
import com.drarara.ui.platform.product.ProductUIActivator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class JobLogLabelProvider extends TableLabelProvider {

	public JobLogLabelProvider() {
		super(JobLogLabelProvider.getColNames());
	}

	@Override
	protected Image doGetImage(Object pObject) {
		if (pObject == null) {
			return null;
		}
		try {
			JobLogStatus status = JobLogStatus.valueOf(pObject.toString());
			return ProductUIActivator.instance().getImageProvider().getImageForEnumValueDecorator(status);
		} catch (IllegalArgumentException e) {
			return ImageRegistryUtil.getMissingIconImage();
		}
	}

	public static List<String> getColNames() {
		List<String> list = new ArrayList<String>(Arrays.asList(JobLogAdapter.COL_NAMES));
		list.add("UUID");
		return list;
	}
}

/*
 * Keeps deprecated static entry points that open activity-related editors by delegating straight
 * to DatabenchUtil, which does the opening and returns the editor part. The
 * openActivityListEditor, openActivityEditor and openCertifQueueEditor methods each return
 * whatever DatabenchUtil returns.
 */
package com.drarara.ui.platform.data.views.activity;

import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.activity.ActivityTaskEditor;

import java.util.UUID;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

public class ActivityEditorsUtil {

	@Deprecated
	public static IEditorPart openActivityListEditor(
			final IWorkbenchPage pPage, final ActivityList pActivityList,
			final DataUIContext pDataUIContext) {
		return DatabenchUtil.openActivityListEditor(pActivityList);
	}

	@Deprecated
	public static ActivityTaskEditor openActivityEditor(
			final IWorkbenchPage pPage,
			final IDataAccessContext pDataAccessContext,
			final UUID pActivityUUID, final DataUIContext pDataUIContext,
			final IBusinessObjectView pBOView) {
		// Returns the ActivityTaskEditor that DatabenchUtil opens for the given activity UUID and
		// business object view.
		return DatabenchUtil.openActivityEditor(pActivityUUID,
				pBOView);
	}

	@Deprecated
	public static IEditorPart openCertifQueueEditor(final IWorkbenchPage pPage,
			final DataUIContext pDataUIContext) {
		return DatabenchUtil.openCertifQueueEditor();
	}

}

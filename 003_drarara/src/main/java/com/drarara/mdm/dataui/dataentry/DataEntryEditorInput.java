/*
 * Identifies a data entry editor by the UUID of its activity alone. equals, hashCode and the UUID
 * adapter all use only that ID, so two inputs for the same activity compare equal. Name and
 * tooltip are computed on each call from the activity's current task, the logical model's label
 * provider and the locale. These are fetched through services looked up when the input is
 * constructed.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;

import java.util.UUID;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Data entry editor input
 */
public class DataEntryEditorInput implements IEditorInput {

	private final UUID dataEntryActivityId;

	/**
	 * Resolved from the application service locator at construction, once per input.
	 */
	private final DataUiApplicationServicesSupport applicationServicesSupport = new DataUiApplicationServicesSupport(
			ApplicationServicesLocator.services());

	public DataEntryEditorInput(UUID dataEntryActivityId) {
		this.dataEntryActivityId = Assert.assertArgumentNotNull(dataEntryActivityId, "dataEntryActivityId");
	}

	public UUID getDataEntryActivityId() {
		return dataEntryActivityId;
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter == UUID.class) {
			return dataEntryActivityId;
		}
		return null;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getName() {
		final IActivity activity = getActivityService().getActivity(dataEntryActivityId);
		// Null when the activity no longer exists; getToolTipText then also returns null.
		if (activity == null) {
			return null;
		}
		return ActivityLabelUtils.getTaskFullLabel(getLogicalModel().getLabelProvider(), activity,
				activity.getCurrentTask(), getLocaleContext().getLocale());
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The ID is never null after the constructor, so this is 31 + id.hashCode(); an ID hashing
		// to 5 gives 36.
		result = prime * result + (dataEntryActivityId == null ? 0 : dataEntryActivityId.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DataEntryEditorInput other = (DataEntryEditorInput) obj;
		if (dataEntryActivityId == null) {
			if (other.dataEntryActivityId != null) {
				return false;
			}
		} else if (!dataEntryActivityId.equals(other.dataEntryActivityId)) {
			return false;
		}
		return true;
	}

	private IAdvancedActivityService getActivityService() {
		return applicationServicesSupport.getActivityService();
	}

	private IModel getLogicalModel() {
		return applicationServicesSupport.getLogicalModel();
	}

	private LocaleContext getLocaleContext() {
		return applicationServicesSupport.getLocaleContext();
	}
}

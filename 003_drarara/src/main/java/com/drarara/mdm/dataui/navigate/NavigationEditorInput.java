package com.drarara.mdm.dataui.navigate;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the {@link NavigationEditor}: the business object view to navigate. Two inputs on the
 * same view are equal, so opening a view a second time brings its editor back.
 */
public class NavigationEditorInput implements IEditorInput {

	private final BusinessObjectViewId businessObjectViewId;

	public NavigationEditorInput(BusinessObjectViewId businessObjectViewId) {
		// Required, since equals, hashCode and getName use the id without a null check.
		this.businessObjectViewId = Assert.assertArgumentNotNull(businessObjectViewId, "businessObjectViewId");
	}

	public BusinessObjectViewId getBusinessObjectViewId() {
		return businessObjectViewId;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	/**
	 * The editor is always built anew, so the input is kept out of the recently opened list.
	 */
	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * The editor shows the label of the view instead, once opened.
	 */
	@Override
	public String getName() {
		return businessObjectViewId.toString();
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench does not restore this editor on restart.
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NavigationEditorInput
				&& businessObjectViewId.equals(((NavigationEditorInput) obj).businessObjectViewId);
	}

	@Override
	public int hashCode() {
		// Hashes the view id alone, matching equals, so equal inputs hash alike.
		return businessObjectViewId.hashCode();
	}

}

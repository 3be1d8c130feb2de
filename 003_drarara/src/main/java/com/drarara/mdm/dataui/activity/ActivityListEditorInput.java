package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.Assert;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Input of the {@link ActivityListEditor}: the category of activities to list. Two inputs on the
 * same category are equal, so each category has at most one editor.
 */
public class ActivityListEditorInput implements IEditorInput {

	private final Category category;

	public ActivityListEditorInput(Category category) {
		// A null category is rejected here, so equals, hashCode and getName never meet one.
		this.category = Assert.assertArgumentNotNull(category, "category");
	}

	public Category getCategory() {
		return category;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// No adapters are offered.
		return null;
	}

	/**
	 * The list is always read anew, so the input is kept out of the recently opened list.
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
	 * The editor shows the localized title of the category instead, once opened.
	 */
	@Override
	public String getName() {
		return category.name();
	}

	@Override
	public IPersistableElement getPersistable() {
		// Null keeps the editor from being saved and restored with the workbench.
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		// Categories compare by identity. hashCode uses the same category, so equal inputs share a
		// hash.
		return obj instanceof ActivityListEditorInput && category == ((ActivityListEditorInput) obj).category;
	}

	@Override
	public int hashCode() {
		return category.hashCode();
	}

}

package com.drarara.mdm.dataui.binding.form;

/**
 * A Hierarchical form model has parents and children. This object has got a {@link #getParent()} reference
 * related to potential parent.
 */
public interface HierarchycalFormModel extends FormModel {

	/**
	 * Sets the parent of this form model
	 * @param parentFormModel the parent form model.
	 */
	void setParent(HierarchycalFormModel parentFormModel);
	
	/**
	 * Gets the parent of this form model
	 * @return the parent of this form model.
	 */
	HierarchycalFormModel getParent();

	/**
	 * Allows to remove the current parent
	 */
	void removeParent();

	/**
	 * Adds a child form model.
	 * @param child the child form model.
	 */
	void addChild(HierarchycalFormModel child);

	/**
	 * Remove the specified form model.
	 * @param formModel the form model to remove from children.
	 */
	void removeChild(HierarchycalFormModel formModel);

	/**
	 * Gets an array of children form model. This array might be shared internally,
	 * its content should not be modified, or reordered, etc.
	 * @return children form model.
	 */
	FormModel[] getChildren();

}

/*
 * Sets up the shared attribute-group-attribute reordering behaviour to move the selected element
 * up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpAttrGroupAttributeAction extends AbstractAttrGroupAttributeReorderingAction {

	public MoveUpAttrGroupAttributeAction() {
		super(MoveType.UP);
	}

}

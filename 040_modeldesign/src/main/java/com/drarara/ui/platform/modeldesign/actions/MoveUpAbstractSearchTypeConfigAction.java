/*
 * Sets up the shared search-type-config reordering behaviour to move the selected element up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpAbstractSearchTypeConfigAction extends SearchTypeConfigReorderingAction {

	public MoveUpAbstractSearchTypeConfigAction() {
		super(MoveType.UP);
	}

}

package com.drarara.ui.platform.modeldesign.actions;

/**
 * Moves an object property one place up among its siblings.
 */
public class MoveUpObjectPropertyAction extends AbstractObjectPropertyReorderingAction {

	public MoveUpObjectPropertyAction() {
		super(MoveType.UP);
	}

}

/*
 * Sets up the shared enricher reordering behaviour to move the selected enricher up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpEnricherAction extends AbstractEnricherReorderingAction {

	public MoveUpEnricherAction() {
		super(MoveType.UP);
	}

}

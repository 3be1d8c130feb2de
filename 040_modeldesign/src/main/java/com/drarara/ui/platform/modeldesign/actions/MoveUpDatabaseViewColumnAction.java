/*
 * Sets up the shared database-view-column reordering behaviour to move the selected column up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpDatabaseViewColumnAction extends AbstractDatabaseViewColumnReorderingAction {

	public MoveUpDatabaseViewColumnAction() {
		super(MoveType.UP);
	}

}

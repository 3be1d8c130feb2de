/*
 * Sets up the shared subject-name-attribute behaviour to move the selected attribute up.
 */
package com.drarara.ui.platform.modeldesign.actions;

public class MoveUpSubjectNameAttributeAction extends AbstractSubjectNameAttributeAction {

	public MoveUpSubjectNameAttributeAction() {
		super(MoveType.UP);
	}

}

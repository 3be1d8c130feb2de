/*
 * Removes the bend point at the command's index from the command's link.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

public class RemoveBendPointCommand extends AbstractBendpointCommand {

    @Override
    public void execute() {
    	getLink().removeBendPoint(getIndice());
    }

}

/*
 * Moves the link's bend point at the command's index to the widths and heights of both relative
 * dimensions.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

public class MoveBendPointCommand extends AbstractBendpointCommand {

    @Override
    public void execute() {
        getLink().moveBendPoint(
                getIndice(), 
                getRelativeDimension1().width, 
                getRelativeDimension1().height, 
                getRelativeDimension2().width, 
                getRelativeDimension2().height);
        // Runs the inherited execute step only after the move is applied.
        super.execute();
    }

}

/*
 * Command that inserts a bend point into a link at the stored index, using the two relative
 * dimensions from its base class.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

public class CreateBendPointCommand extends AbstractBendpointCommand {

    /** {@inheritDoc} */
    @Override
    public boolean canExecute() {
    	// Creation is refused once the link already holds 100 bend points.
    	if(getLink().getBendPointsSize() < 100) {    		    	
    		return true;
    	} else {
    		return false;
    	} 
    }

    /** {@inheritDoc} */
    @Override
    public void execute() {
    	getLink().addBendPoint(getIndice(), getRelativeDimension1().width, getRelativeDimension1().height, 
    			getRelativeDimension2().width, getRelativeDimension2().height);
    	super.execute();
    }
}

// Stand-in for GEF's EditPart (GEF is not served for RAP): the controller of one model object in a viewer.
package org.eclipse.gef;

import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * Controls one model object: builds its children from the model, answers requests through its
 * edit policies, and carries its selection state.
 */
public interface EditPart {

	int SELECTED_NONE = 0;

	int SELECTED = 1;

	int SELECTED_PRIMARY = 2;

	Object getModel();

	void setModel(Object pModel);

	EditPart getParent();

	void setParent(EditPart pParent);

	List<EditPart> getChildren();

	RootEditPart getRoot();

	EditPartViewer getViewer();

	Command getCommand(Request pRequest);

	void performRequest(Request pRequest);

	EditPolicy getEditPolicy(Object pRole);

	void installEditPolicy(Object pRole, EditPolicy pPolicy);

	boolean isActive();

	void activate();

	void deactivate();

	/** Called once the part is in the viewer: it registers itself and builds its children. */
	void addNotify();

	/** Called before the part leaves the viewer. */
	void removeNotify();

	int getSelected();

	void setSelected(int pValue);

	void refresh();

	/** The tracker that handles a mouse press on this part, or null for plain selection and dragging. */
	DragTracker getDragTracker(Request pRequest);
}

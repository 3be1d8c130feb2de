// Stand-in for GEF's DeleteAction (GEF is not served for RAP): deletes the selected edit parts' objects.
package org.eclipse.gef.ui.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Sends one delete request, listing all the selected parts, to each selected part, and runs the
 * commands they give together. It is enabled when that joint command can run.
 */
public class DeleteAction extends SelectionAction {

	public DeleteAction(IWorkbenchPart pPart) {
		super(pPart);
		setId(ActionFactory.DELETE.getId());
		setText("Delete");
		setToolTipText("Delete");
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
		setEnabled(false);
	}

	public Command createDeleteCommand(List<?> pObjects) {
		// An empty selection still builds a command here; GEF returns null for it.
		List<EditPart> parts = new ArrayList<>();
		for (Object object : pObjects) {
			if (!(object instanceof EditPart)) {
				return null;
			}
			parts.add((EditPart) object);
		}
		GroupRequest request = new GroupRequest(RequestConstants.REQ_DELETE);
		request.setEditParts(parts);
		CompoundCommand all = new CompoundCommand();
		for (EditPart part : parts) {
			all.add(part.getCommand(request));
		}
		return all.unwrap();
	}

	@Override
	protected boolean calculateEnabled() {
		Command command = createDeleteCommand(getSelectedObjects());
		return command != null && command.canExecute();
	}

	@Override
	public void run() {
		execute(createDeleteCommand(getSelectedObjects()));
	}
}

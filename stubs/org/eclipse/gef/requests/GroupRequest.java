// Stand-in for GEF's GroupRequest (GEF is not served for RAP): a request about several edit parts at once.
package org.eclipse.gef.requests;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

/**
 * A request about a group of edit parts, such as deleting the selection; every part of the group
 * is asked with this same request.
 */
public class GroupRequest extends Request {

	private List<EditPart> mEditParts = new ArrayList<>();

	public GroupRequest() {
	}

	public GroupRequest(Object pType) {
		super(pType);
	}

	public List<EditPart> getEditParts() {
		// A read-only copy; GEF returns its own list.
		return Collections.unmodifiableList(mEditParts);
	}

	public void setEditParts(List<? extends EditPart> pEditParts) {
		mEditParts = new ArrayList<>(pEditParts);
	}

	public void setEditParts(EditPart pEditPart) {
		mEditParts = new ArrayList<>(Collections.singletonList(pEditPart));
	}
}

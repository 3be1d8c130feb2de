// Stand-in for GEF's NonResizableEditPolicy (GEF is not served for RAP): selection box and dragging of a node.
package org.eclipse.gef.editpolicies;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.GC;

/**
 * Draws a box round its selected host, and, when dragging is allowed, turns a move of the host into
 * a move-children request to the host's parent.
 */
public class NonResizableEditPolicy extends SelectionEditPolicy {

	private boolean mDragAllowed = true;

	private IFigure mBox;

	public void setDragAllowed(boolean pDragAllowed) {
		mDragAllowed = pDragAllowed;
	}

	@Override
	protected void showSelection() {
		mBox = new SelectionBox(getHostFigure());
		getLayer(LayerConstants.HANDLE_LAYER).add(mBox);
	}

	@Override
	protected void hideSelection() {
		if (mBox != null) {
			getLayer(LayerConstants.HANDLE_LAYER).remove(mBox);
			mBox = null;
		}
	}

	@Override
	public Command getCommand(Request pRequest) {
		// Unlike GEF's NonResizableEditPolicy, orphan and align requests get null here.
		if (REQ_MOVE.equals(pRequest.getType()) && mDragAllowed) {
			return forwardToParent((ChangeBoundsRequest) pRequest, REQ_MOVE_CHILDREN);
		}
		return null;
	}

	/** Asks the host's parent to change the host's bounds by the request's deltas. */
	protected Command forwardToParent(ChangeBoundsRequest pRequest, Object pType) {
		if (getHost().getParent() == null) {
			return null;
		}
		// Only the deltas are copied; GEF's version also passes location and extended data.
		ChangeBoundsRequest request = new ChangeBoundsRequest(pType);
		request.setEditParts(getHost());
		request.setMoveDelta(pRequest.getMoveDelta());
		request.setSizeDelta(pRequest.getSizeDelta());
		return getHost().getParent().getCommand(request);
	}

	/**
	 * The frame drawn round a selected figure; it follows the figure and lets the mouse through.
	 */
	static class SelectionBox extends Figure {

		private final IFigure mOwner;

		SelectionBox(IFigure pOwner) {
			mOwner = pOwner;
		}

		@Override
		public void validate() {
			setBounds(mOwner.getBounds().getCopy());
			super.validate();
		}

		@Override
		protected Dimension getOwnPreferredSize() {
			return new Dimension();
		}

		@Override
		public boolean containsPoint(int pX, int pY) {
			return false;
		}

		@Override
		protected void paintFigure(GC pGC) {
			Rectangle r = getBounds();
			pGC.setForeground(ColorConstants.blue);
			pGC.setLineWidth(1);
			pGC.drawRectangle(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
		}
	}
}

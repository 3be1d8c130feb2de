// Stand-in for GEF's AbstractConnectionEditPart (GEF is not served for RAP): edit parts of links between nodes.
package org.eclipse.gef.editparts;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.RootEditPart;

/**
 * The part of a link. It joins the viewer once both its source and target parts are known: its
 * figure goes into the connection layer, anchored on the two end parts, and leaves when either end
 * goes.
 */
public abstract class AbstractConnectionEditPart extends AbstractGraphicalEditPart implements ConnectionEditPart {

	private EditPart mSource;

	private EditPart mTarget;

	private RootEditPart mRoot;

	private boolean mInViewer;

	@Override
	protected IFigure createFigure() {
		return new PolylineConnection();
	}

	public Connection getConnectionFigure() {
		return (Connection) getFigure();
	}

	@Override
	public RootEditPart getRoot() {
		if (mRoot == null) {
			EditPart end = mSource != null ? mSource : mTarget;
			return end == null ? null : end.getRoot();
		}
		return mRoot;
	}

	@Override
	public EditPart getSource() {
		return mSource;
	}

	@Override
	public EditPart getTarget() {
		return mTarget;
	}

	@Override
	public void setSource(EditPart pSource) {
		mSource = pSource;
		update();
	}

	@Override
	public void setTarget(EditPart pTarget) {
		mTarget = pTarget;
		update();
	}

	private void update() {
		if (mSource != null && mTarget != null && !mInViewer) {
			mRoot = mSource.getRoot();
			mInViewer = true;
			addNotify();
			if (mSource.isActive()) {
				activate();
			}
		} else if ((mSource == null || mTarget == null) && mInViewer) {
			if (isActive()) {
				deactivate();
			}
			removeNotify();
			mInViewer = false;
			mRoot = null;
		} else if (mInViewer) {
			refreshAnchors();
		}
	}

	@Override
	public void addNotify() {
		getLayer(LayerConstants.CONNECTION_LAYER).add(getFigure());
		refreshAnchors();
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		IFigure layer = getLayer(LayerConstants.CONNECTION_LAYER);
		super.removeNotify();
		layer.remove(getFigure());
	}

	private void refreshAnchors() {
		getConnectionFigure().setSourceAnchor(mSource instanceof NodeEditPart
				? ((NodeEditPart) mSource).getSourceConnectionAnchor(this) : defaultAnchor(mSource));
		getConnectionFigure().setTargetAnchor(mTarget instanceof NodeEditPart
				? ((NodeEditPart) mTarget).getTargetConnectionAnchor(this) : defaultAnchor(mTarget));
	}

	private static ConnectionAnchor defaultAnchor(EditPart pEnd) {
		return new ChopboxAnchor(((GraphicalEditPart) pEnd).getFigure());
	}
}

// Stand-in for GEF's AbstractGraphicalEditPart (GEF is not served for RAP): edit parts that build figures from the model.
package org.eclipse.gef.editparts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * An edit part shown by the figure it creates. Its children's figures go into its content pane,
 * and the connections of its model are shared with the part at their other end: the first end
 * makes the connection part, the second one finds it in the viewer's registry.
 */
public abstract class AbstractGraphicalEditPart extends AbstractEditPart implements GraphicalEditPart {

	protected IFigure figure;

	private final List<ConnectionEditPart> mSourceConnections = new ArrayList<>();

	private final List<ConnectionEditPart> mTargetConnections = new ArrayList<>();

	protected abstract IFigure createFigure();

	@Override
	public IFigure getFigure() {
		if (figure == null) {
			figure = createFigure();
		}
		return figure;
	}

	@Override
	public IFigure getContentPane() {
		return getFigure();
	}

	/** The layer of the root edit part under the key, such as the connection layer. */
	protected IFigure getLayer(Object pKey) {
		// Needs a ScalableRootEditPart root here; GEF finds layers through a LayerManager.
		return ((ScalableRootEditPart) getRoot()).getLayer(pKey);
	}

	@Override
	protected void register() {
		super.register();
		getViewer().getVisualPartMap().put(getFigure(), this);
	}

	@Override
	protected void unregister() {
		if (getViewer() != null) {
			getViewer().getVisualPartMap().remove(getFigure());
		}
		super.unregister();
	}

	@Override
	protected void addChildVisual(EditPart pChild, int pIndex) {
		getContentPane().add(((AbstractGraphicalEditPart) pChild).getFigure(), null, pIndex);
	}

	@Override
	protected void removeChildVisual(EditPart pChild) {
		getContentPane().remove(((AbstractGraphicalEditPart) pChild).getFigure());
	}

	@Override
	public void refresh() {
		super.refresh();
		refreshSourceConnections();
		refreshTargetConnections();
	}

	@Override
	public void activate() {
		super.activate();
		for (ConnectionEditPart connection : new ArrayList<>(mSourceConnections)) {
			if (connection.getTarget() != null && !connection.isActive()) {
				connection.activate();
			}
		}
	}

	@Override
	public void deactivate() {
		for (ConnectionEditPart connection : new ArrayList<>(mSourceConnections)) {
			if (connection.isActive()) {
				connection.deactivate();
			}
		}
		super.deactivate();
	}

	@Override
	public void removeNotify() {
		for (ConnectionEditPart connection : new ArrayList<>(mSourceConnections)) {
			detach(connection, true);
		}
		for (ConnectionEditPart connection : new ArrayList<>(mTargetConnections)) {
			detach(connection, false);
		}
		mSourceConnections.clear();
		mTargetConnections.clear();
		super.removeNotify();
	}

	protected List getModelSourceConnections() {
		return Collections.EMPTY_LIST;
	}

	protected List getModelTargetConnections() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public List<ConnectionEditPart> getSourceConnections() {
		return Collections.unmodifiableList(mSourceConnections);
	}

	@Override
	public List<ConnectionEditPart> getTargetConnections() {
		return Collections.unmodifiableList(mTargetConnections);
	}

	protected void refreshSourceConnections() {
		refreshConnections(getModelSourceConnections(), mSourceConnections, true);
	}

	protected void refreshTargetConnections() {
		refreshConnections(getModelTargetConnections(), mTargetConnections, false);
	}

	private void refreshConnections(List<?> pModel, List<ConnectionEditPart> pParts, boolean pSource) {
		List<ConnectionEditPart> kept = new ArrayList<>();
		for (Object model : pModel) {
			EditPart part = getViewer().getEditPartRegistry().get(model);
			if (!(part instanceof ConnectionEditPart)) {
				part = getViewer().getEditPartFactory().createEditPart(this, model);
				getViewer().getEditPartRegistry().put(model, part);
			}
			ConnectionEditPart connection = (ConnectionEditPart) part;
			kept.add(connection);
			if (!pParts.contains(connection)) {
				// New connections are appended here; GEF reorders them to the model's order.
				pParts.add(connection);
				if (pSource) {
					connection.setSource(this);
				} else {
					connection.setTarget(this);
				}
			}
		}
		for (ConnectionEditPart connection : new ArrayList<>(pParts)) {
			if (!kept.contains(connection)) {
				pParts.remove(connection);
				detach(connection, pSource);
			}
		}
	}

	/** Takes this part off one end of a connection; a connection left with no end leaves the registry. */
	private void detach(ConnectionEditPart pConnection, boolean pSource) {
		if (pSource) {
			pConnection.setSource(null);
		} else {
			pConnection.setTarget(null);
		}
		if (pConnection.getSource() == null && pConnection.getTarget() == null
				&& getViewer().getEditPartRegistry().get(pConnection.getModel()) == pConnection) {
			getViewer().getEditPartRegistry().remove(pConnection.getModel());
		}
	}
}

// Stand-in for GEF's ScalableRootEditPart (GEF is not served for RAP): the zoomable root of a graphical viewer.
package org.eclipse.gef.editparts;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;

/**
 * The root of a graphical viewer. Its figure stacks three layers of the same size: the primary
 * layer holding the contents figure, the connection layer, and the handle layer on top. It owns the
 * viewer's zoom manager, published as the viewer property keyed by
 * {@code ZoomManager.class.toString()}.
 */
public class ScalableRootEditPart extends AbstractGraphicalEditPart implements RootEditPart {

	private final Map<Object, IFigure> mLayers = new HashMap<>();

	private final ZoomManager mZoomManager = new ZoomManager(this);

	private EditPartViewer mViewer;

	@Override
	protected IFigure createFigure() {
		Figure root = new Figure();
		root.setLayoutManager(new StackLayout());
		Figure primary = new Figure();
		primary.setLayoutManager(new StackLayout());
		Figure handles = new Figure() {
			@Override
			protected Dimension getOwnPreferredSize() {
				return new Dimension();
			}

			@Override
			public boolean containsPoint(int pX, int pY) {
				return false;
			}
		};
		mLayers.put(LayerConstants.PRIMARY_LAYER, primary);
		mLayers.put(LayerConstants.CONNECTION_LAYER, new ConnectionLayer());
		mLayers.put(LayerConstants.HANDLE_LAYER, handles);
		root.add(primary);
		root.add(mLayers.get(LayerConstants.CONNECTION_LAYER));
		root.add(handles);
		return root;
	}

	public IFigure getLayer(Object pKey) {
		getFigure();
		return mLayers.get(pKey);
	}

	@Override
	public IFigure getContentPane() {
		return getLayer(LayerConstants.PRIMARY_LAYER);
	}

	@Override
	protected void createEditPolicies() {
		// the root takes no part in editing
	}

	public ZoomManager getZoomManager() {
		return mZoomManager;
	}

	@Override
	public RootEditPart getRoot() {
		return this;
	}

	@Override
	public EditPartViewer getViewer() {
		return mViewer;
	}

	@Override
	public void setViewer(EditPartViewer pViewer) {
		if (mViewer != null) {
			mViewer.setProperty(ZoomManager.class.toString(), null);
		}
		mViewer = pViewer;
		if (pViewer != null) {
			pViewer.setProperty(ZoomManager.class.toString(), mZoomManager);
		}
	}

	@Override
	public EditPart getContents() {
		return getChildren().isEmpty() ? null : getChildren().get(0);
	}

	/** The figure of the contents part, or null. */
	IFigure getContentsFigure() {
		return getContents() == null ? null : ((AbstractGraphicalEditPart) getContents()).getFigure();
	}

	@Override
	public void setContents(EditPart pContents) {
		if (getContents() != null) {
			removeChild(getContents());
		}
		if (pContents != null) {
			addChild(pContents, 0);
		}
	}

	/**
	 * Registers nothing here; GEF's root registers itself under LayerManager.ID.
	 */
	@Override
	protected void register() {
		// the root is no model object's part
	}

	@Override
	protected void unregister() {
		// see register
	}
}

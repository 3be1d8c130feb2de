/*
 * Root edit part for a diagram canvas. It creates the main figure, routes connections with a
 * shortest-path router around that figure's children, and picks the drag tool from the mouse
 * button. Edit policies are created only when the editor grants write access, with subclasses
 * supplying them through doCreateEditPolicies.
 */
package com.drarara.ui.platform.modeldesign.diagram.part;

import com.drarara.ui.platform.commons.draw2d.MainFigure;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.DeselectAllTracker;
import org.eclipse.gef.tools.MarqueeDragTracker;
import org.eclipse.gef.tools.MarqueeSelectionTool;

public abstract class AbstractRootPart<T> extends AbstractDomainSubjectPart<T> {
	public AbstractRootPart(AbstractDiagramEditor<?> editor,boolean observeLabel,boolean observeLayout,boolean observeLinks) {
		super(editor,observeLabel,observeLayout,observeLinks);
	}
	protected IFigure createFigure() {
		MainFigure fig = new MainFigure();
		// The router is built on the main figure so connections route around the figures placed in
		// it.
		ConnectionLayer connLayer = (ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER);
		connLayer.setConnectionRouter(new ShortestPathConnectionRouter(fig));
		return fig;
	}

	public DragTracker getDragTracker(Request request) {
		// right click deselects everything, otherwise marquee selection
		if(request instanceof SelectionRequest && ((SelectionRequest)request).getLastButtonPressed()==3){
			return new DeselectAllTracker(this);
		}
		MarqueeDragTracker marquee = new MarqueeDragTracker();
		// The marquee selects nodes lying entirely inside it plus the connections related to them.
		marquee.setMarqueeBehavior(MarqueeSelectionTool.BEHAVIOR_NODES_CONTAINED_AND_RELATED_CONNECTIONS);
		return marquee;
	}

	/**
	 * This method is final so subclasses cannot skip the write check; they override
	 * doCreateEditPolicies instead.
	 */
	protected final void createEditPolicies() {
		if(mEditor.isWriteAuthorized()){
			doCreateEditPolicies();
		}
	}

	protected void doCreateEditPolicies() {

	}
}

/*
 * Base connection edit part for a diagram link. It listens through the editor's work unit for
 * changes to the link's bend points and line color, and redraws on any such change. refreshVisuals
 * turns the stored bend point coordinates into draw2d routing constraints, choosing absolute or
 * relative bend points from the link's flags, and applies the link's color or a default. Bend
 * point editing is installed only when the editor allows writing.
 */
package com.drarara.ui.platform.modeldesign.diagram.part;

import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.policies.ConnectionSelectionFeedbackPolicy;
import com.drarara.ui.platform.modeldesign.diagram.policies.LinkBendpointEditPolicy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public abstract class AbstractLinkEditPart<T extends AbstractLink> extends  AbstractConnectionEditPart implements IPojoNestedPropertyListener {

	/**
	 * These are the model property names watched between activate and deactivate.
	 */
	private static final String PROPERTY="bendPoints";
	private static final String LINE_COLOR="lineColor";
	
	protected AbstractDiagramEditor<?> mEditor;

	public AbstractLinkEditPart(AbstractDiagramEditor<?> editor) {
		mEditor=editor;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ConnectionSelectionFeedbackPolicy(this));
		if (mEditor.isWriteAuthorized()) {
			installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new LinkBendpointEditPolicy());
		}
	}

	protected void refreshVisuals() {
		Connection connection = getConnectionFigure();
		// A null device makes SWT use the default display.
		Color color = new Color(null,getLineColor());
		connection.setForegroundColor(color);
		List<Bendpoint> figureConstraint = new ArrayList<Bendpoint>();
		AbstractLink link=getCastedModel();
		// Self-referencing absolute links use each stored (x1,y1) as the same offset from both
		// ends with weight 0, so the point sits at that offset from the source anchor. For
		// example, (40,-30) lands 40 right of and 30 above the source anchor.
		if(link.isAbsoluteBendPoints()){
			if(link instanceof ReferenceLink && ((ReferenceLink) link).isSelfReference()){
				for (int i = 0; i < link.getBendPointsSize(); i++) {
					Dimension dim1 = new Dimension(link.getX1(i), link.getY1(i));
					RelativeBendpoint bendpoint = new RelativeBendpoint(connection);
					bendpoint.setRelativeDimensions(dim1, dim1);
					bendpoint.setWeight(0f);
					figureConstraint.add(bendpoint);
				}
			}else{
				// Other absolute links place each point directly at (x1,y1).
				for (int i = 0; i < link.getBendPointsSize(); i++) {
					figureConstraint.add(new AbsoluteBendpoint(link.getX1(i), link.getY1(i)));
				}
			}
		}else{
			// Relative links store an offset from each end, and weight 0.5 averages the two
			// positions. For example, a source at (0,0) with offset (10,10) and a target at
			// (100,0) with offset (-10,10) give (10,10) and (90,10), so the point lands at
			// (50,10).
			for (int i = 0; i < link.getBendPointsSize(); i++) {
				RelativeBendpoint bendpoint = new RelativeBendpoint(connection);
				bendpoint.setRelativeDimensions(new Dimension(link.getX1(i),link.getY1(i)), new Dimension(link.getX2(i), link.getY2(i)));
				bendpoint.setWeight(0.5f);
				figureConstraint.add(bendpoint);
			}
		}
		connection.setRoutingConstraint(figureConstraint);
	}
	public void activate() {
		if (isActive())
			return;
		super.activate();
		// deactivate removes these two listeners in reverse order before the superclass
		// deactivates.
		mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), LINE_COLOR);
	}
	public void deactivate() {
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), LINE_COLOR);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY);
		super.deactivate();
	}

	@Override
	public void propertyChanged(NestedPropChangedEvent changeEvent) {
		refreshVisuals();
	}

	public void bold() {
	}
	public void normal() {
	}

	@SuppressWarnings("unchecked")
	public T getCastedModel(){
		return (T)getModel();
	}
	
	public RGB getLineColor(){
		// The stored string is parsed by JFace StringConverter.asRGB, so "255,0,0" gives red. A
		// null color falls back to getDefaultLineColor, which is black unless overridden.
		String color = getCastedModel().getLineColor();
		if(color==null){
			return getDefaultLineColor();
		}
		return StringConverter.asRGB(color);
	}
	
	protected RGB getDefaultLineColor(){
		return new RGB(0, 0, 0);
	}
}

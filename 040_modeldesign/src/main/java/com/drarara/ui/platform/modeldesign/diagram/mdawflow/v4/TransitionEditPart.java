/*
 * Draws a workflow transition link as a polyline with an arrow at its target end and a text label
 * near its middle. createFigure builds the figure once; refreshVisuals fills the label from the
 * transition's name and label through the diagram's cached name format, and blanks it when the
 * diagram hides transition labels. activate registers listeners on the transition and the diagram,
 * deactivate removes them in reverse order, and propertyChanged keeps the cached format current
 * before handing every event to the superclass.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * A workflow transition link in the diagram editor.
 * 
 */
public class TransitionEditPart extends AbstractLinkEditPart<WorkflowTransitionLink> implements
		DomainSubjectPropertiesProvider {

	/**
	 * Watched property names; the format property is the diagram's task name format, the same one
	 * task shapes watch.
	 */
	public static final String PROPERTY_FORMAT = "taskNameFormat";
	public static final String PROPERTY_SHOW = "showTransitionLabel";
	public static final String PROPERTY_LAB = "label";
	public static final String PROPERTY_NAME = "name";

	/** Transition name label */
	private Label labelRefName;

	/** Name format type */
	private DiagElemNameFormatType formatType = null;

	/**
	 * Constructor.
	 * 
	 * @param pEditor
	 *            the Editor.
	 */
	public TransitionEditPart(WorkflowDiagramEditor pEditor) {
		super(pEditor);
	}

	@Override
	protected IFigure createFigure() {
		
		WorkflowTransitionLink model = getCastedModel();
		PolylineConnection connection = (PolylineConnection) super.createFigure();

		// Transition name
		labelRefName = new Label();
		// Opaque, so the line is not drawn through the text.
		labelRefName.setOpaque(true);
		// Integer division picks a middle segment index: with 4 bend points the label sits at the
		// midpoint of segment 2, with 0 or 1 at segment 0.
		int point = getCastedModel().getBendPointsSize() / 2;
		connection.add(labelRefName, new MidpointLocator(connection, point));

		// Line width
		Integer width = model.getWidth();
		// A stored width of -1 keeps the connection's default line width; a null width would throw
		// on unboxing.
		if (width.intValue() != -1) {
			connection.setLineWidth(width);
		}

		// Arrow at the transition end
		PolygonDecoration decoration = new PolygonDecoration();
		decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP);
		connection.setTargetDecoration(decoration);

		return connection;
	}

	@Override
	protected void createEditPolicies() {
		super.createEditPolicies();
		// The endpoint policy provides the handles for dragging a transition's ends; the
		// connection policy builds delete commands with the editor's shared pending request set.
		installEditPolicy("Connection Endpoint Policy", new ConnectionEndpointEditPolicy());
		installEditPolicy("ConnectionEditPolicy", new WorkflowConnectionEditPolicy(mEditor.getCurrentPendingRequest()));
	}

	@Override
	public void performRequest(Request pReq) {
		
		// An open request opens the transition itself after the editor status check passes; other
		// requests are ignored.
		if (pReq.getType() == RequestConstants.REQ_OPEN) {
			ActionSelection selection = new ActionSelection(new Object[] { getCastedModel().getTransition() });
			if (MDAActionAdapter.checkDiagramEditorStatus(mEditor, getCastedModel().getTransition())) {
				GenericOpenAction.openObjects(selection, mEditor.getSite());
			}
		}
		
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// Only non-builtin transitions with a target task get a label; a blank label leaves the
		// text empty even when the name is set, so a named but unlabeled transition shows nothing.
		if (getCastedModel().getWorkflowDiagram().isShowTransitionLabel()) {			
			WorkflowTransition trans = getCastedModel().getTransition();
			String name = trans.getName();
			String label = "";
			if (!trans.isBuiltin() && trans.getToTask() != null) {
				label = trans.getLabel();
			}
						
			if (StringUtils.hasText(label)) {
				labelRefName.setText(getFormatType().format(name, label));
			} else {
				labelRefName.setText("");
			}

		} else {
			labelRefName.setText("");
		}
	}

	/**
	 * 
	 * @return the diagram format type
	 */
	private DiagElemNameFormatType getFormatType() {
		if (formatType == null) {
			formatType = getCastedModel().getWorkflowDiagram().getTaskNameFormat();
			if (formatType == null) {
				formatType = AbstractNameFormatAction.DEFAULT_TYPE;
			}
		}
		return formatType;
	}

	@Override
	public void activate() {
		super.activate();
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getTransition(), PROPERTY_NAME);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getTransition(), PROPERTY_LAB);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getWorkflowDiagram(),
				PROPERTY_FORMAT);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getWorkflowDiagram(),
				PROPERTY_SHOW);
	}

	@Override
	public void deactivate() {
		// Reverse of the registration order in activate.
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getWorkflowDiagram(),
				PROPERTY_SHOW);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getWorkflowDiagram(),
				PROPERTY_FORMAT);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getTransition(), PROPERTY_LAB);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getTransition(), PROPERTY_NAME);
		super.deactivate();
	}

	@Override
	public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
		if (PROPERTY_FORMAT.equals(pChangeEvent.getObservedPropertyName())) {
			// Cached before delegating, so the format is current when the superclass handles the
			// same event; a null value makes getFormatType read the diagram again.
			formatType = (DiagElemNameFormatType) pChangeEvent.getObservedPropertyNewValue();
		}
		super.propertyChanged(pChangeEvent);
	}

	@Override
	public IDomainSubject getDomainSubjectPropertiesSource() {
		WorkflowTransition transition = getCastedModel().getTransition();
		// Builtin transitions return null, so only other transitions are offered as a properties
		// source.
		if (transition.isBuiltin()) {
			return null;
		}
		return transition;
	}
}

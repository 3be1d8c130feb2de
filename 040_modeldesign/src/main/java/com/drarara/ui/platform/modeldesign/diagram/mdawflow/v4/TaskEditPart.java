/*
 * Draws one workflow task shape in the diagram editor and keeps it in step with the model.
 * createFigure picks a figure by task type, refreshVisuals writes the formatted name, role and
 * layout bounds, and the four anchor methods let transitions attach to the figure's box. activate
 * registers nested property listeners on the task and its diagram, deactivate removes them in
 * reverse order, and propertyChanged sends a change to refreshVisuals when it can alter the shown
 * text. The diagram's name format is cached in formatType, read lazily and replaced by format
 * change events.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.mdm.runtime.model.i18n.Messages;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.util.ColorUtil;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.draw2d.BPMNImages;
import com.drarara.ui.platform.commons.draw2d.EventFigure;
import com.drarara.ui.platform.commons.draw2d.TaskFigure;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;
import com.drarara.ui.platform.modeldesign.diagram.command.MDAActionAdapter;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractDomainSubjectPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.List;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Color;

/**
 * Workflow Tasks in the Diagram editor {@link WorkflowDiagramEditor}
 * 
 */
public class TaskEditPart extends AbstractDomainSubjectPart<WorkflowTaskShape> implements NodeEditPart,
		DomainSubjectPropertiesProvider {

	/**
	 * Property names watched through the work unit; propertyChanged compares each event's observed
	 * property name against these strings.
	 */
	public static final String PROPERTY_FORMAT = "taskNameFormat";
	public static final String PROPERTY_LAB = "label";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_ASSIGNED = "assignedToRole";

	/**
	 * Task name format type
	 */
	private DiagElemNameFormatType formatType = null;

	/**
	 * Default Constructor
	 * 
	 * @param pEditor
	 */
	public TaskEditPart(AbstractDiagramEditor<?> pEditor) {
		super(pEditor, false, true, true);
	}

	/**
	 * Chooses the figure once, by task type: authoring tasks get a human-task figure with their
	 * label, cancel and submit get a service figure with a localized fixed text, start and end
	 * become event figures (the boolean is true only for start), and any other type gets an
	 * unlabeled service figure. A null task type throws NullPointerException at the switch.
	 */
	@Override
	protected IFigure createFigure() {		
		WorkflowTask node = getCastedModel().getWorkflowTask();
		switch (node.getTaskType()) {
		case AUTHORING_TASK:
			TaskFigure f = new TaskFigure(BPMNImages.HUMAN.getImage(), node.getLabel(), getShapesBackgroundColor());
			return f;
		case BUILTIN_CANCEL:
			return new TaskFigure(BPMNImages.SERVICE.getImage(), Messages.getString("IBuiltInNode_CANCEL_Label", RWT
					.getLocale()), getShapesBackgroundColor());
		case BUILTIN_END:
			return new EventFigure("", ColorConstants.black(), false);
		case BUILTIN_START:
			return new EventFigure("", ColorConstants.black(), true);
		case BUILTIN_SUBMIT:			
			return new TaskFigure(BPMNImages.SERVICE.getImage(), Messages.getString("IBuiltInNode_SUBMIT_Label", RWT
					.getLocale()), getShapesBackgroundColor());
		default:
			return new TaskFigure(BPMNImages.SERVICE.getImage(), "", getShapesBackgroundColor());
		}
	}

	/**
	 * @return background of task shapes
	 */
	private Color getShapesBackgroundColor() {
		// RGB 242, 242, 242, a light grey used by all TaskFigure shapes built in createFigure.
		return ColorUtil.getColor(242, 242, 242);
	}

	@Override
	protected void createEditPolicies() {
		// Every task gets the reconnect policy under the GraphicalNodeEditPolicy role; only
		// authoring tasks also get the component policy, built with the editor's shared set of
		// pending requests.
		installEditPolicy("GraphicalNodeEditPolicy", new GraphicalTaskReconnectEditPolicy((WorkflowDiagramEditor) mEditor));
		if (WorkflowTaskType.AUTHORING_TASK.equals(getCastedModel().getWorkflowTask().getTaskType())) {
			installEditPolicy("ComponentEditPolicy", new WorkflowNodeEditPolicy(mEditor.getCurrentPendingRequest()));
		}
	}

	@Override
	protected void refreshVisuals() {

		WorkflowTaskShape model = getCastedModel();
		WorkflowTask task = getCastedModel().getWorkflowTask();
		
		// Name and label are combined by the cached diagram format. Builtin tasks skip the figure
		// update below and keep the text they were given in createFigure.
		String label = getFormatType().format(task.getName(), task.getLabel());
		if (!task.isBuiltin()) {
			TaskFigure taskFigure = (TaskFigure)getFigure();
			taskFigure.setTaskLabel(label);
			taskFigure.setRoleLabel(task.getAssignedToRole());
		}

		// Places and sizes the figure in its parent from the shape's stored layout constraint;
		// this runs for builtin tasks too, and needs the figure to already have a parent.
		getFigure().getParent().setConstraint(getFigure(), AbstractDomainSubjectPart.getLayoutConstraint(model));
	}

	@Override
	protected List getModelSourceConnections() {
		// Snapshot copies, so GEF works on a fixed list even if the shape's links change
		// meanwhile; copyOf throws on a null element.
		return ImmutableList.copyOf(getCastedModel().getLinksFrom());
	}

	@Override
	protected List getModelTargetConnections() {
		return ImmutableList.copyOf(getCastedModel().getLinksTo());
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart pConnection) {
		// A ChopboxAnchor clips the line at the figure's bounding box, aimed at its centre; all
		// four anchor methods return a new one, so existing connections and connection requests
		// attach the same way.
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart pConnection) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getSourceConnectionAnchor(Request pRequest) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public ConnectionAnchor getTargetConnectionAnchor(Request pRequest) {
		return new ChopboxAnchor(getFigure());
	}

	@Override
	public void performRequest(Request pReq) {
		
		// Only an open request on an authoring task opens the task, and only when the diagram
		// editor status check passes; other requests and task types do nothing.
		if (pReq.getType() == RequestConstants.REQ_OPEN) {
			if (WorkflowTaskType.AUTHORING_TASK.equals(getCastedModel().getWorkflowTask().getTaskType())) {
				ActionSelection selection = new ActionSelection(new Object[] { getCastedModel().getWorkflowTask() });
				if (MDAActionAdapter.checkDiagramEditorStatus(mEditor, getCastedModel().getWorkflowTask())) {
					GenericOpenAction.openObjects(selection, mEditor.getSite());
				}
			}
		}
		
	}

	@Override
	public void activate() {
		super.activate();
		// Each listener added here has a matching removal in deactivate; the assignedToRole
		// listener depends on the task type, so both methods must see the same type to stay
		// balanced.
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getWorkflowDiagram(),
				PROPERTY_FORMAT);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getWorkflowTask(), PROPERTY_LAB);
		mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getWorkflowTask(), PROPERTY_NAME);
		if (WorkflowTaskType.AUTHORING_TASK.equals(getCastedModel().getWorkflowTask().getTaskType())) {
			mEditor.getWorkUnit().registerNestedPropertyListener(this, this.getCastedModel().getWorkflowTask(), PROPERTY_ASSIGNED);
		}
	}

	@Override
	public void deactivate() {
		// Removes listeners in the reverse order of activate, and before super.deactivate.
		if (WorkflowTaskType.AUTHORING_TASK.equals(getCastedModel().getWorkflowTask().getTaskType())) {
			mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getWorkflowTask(), PROPERTY_ASSIGNED);
		}
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getWorkflowTask(), PROPERTY_NAME);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getWorkflowTask(), PROPERTY_LAB);
		mEditor.getWorkUnit().unregisterNestedPropertyListener(this, this.getCastedModel().getWorkflowDiagram(),
				PROPERTY_FORMAT);
		super.deactivate();
	}

	@Override
	public void propertyChanged(NestedPropChangedEvent pChangeEvent) {		
		// A format change replaces the cached format and always refreshes; a new value of null
		// makes getFormatType read the diagram again. Label changes are skipped under NAME and
		// name changes under LABEL, so renaming a task while the format is LABEL leaves the figure
		// untouched. Role changes always refresh; anything else goes to the superclass.
		if (PROPERTY_FORMAT.equals(pChangeEvent.getObservedPropertyName())) {
			formatType = (DiagElemNameFormatType) pChangeEvent.getObservedPropertyNewValue();
			refreshVisuals();
		} else if (PROPERTY_LAB.equals(pChangeEvent.getObservedPropertyName())) {
			if (!getFormatType().equals(DiagElemNameFormatType.NAME)) {
				refreshVisuals();
			}
		} else if (PROPERTY_NAME.equals(pChangeEvent.getObservedPropertyName())) {
			if (!getFormatType().equals(DiagElemNameFormatType.LABEL)) {
				refreshVisuals();
			}
		} else if (PROPERTY_ASSIGNED.equals(pChangeEvent.getObservedPropertyName())) {
			refreshVisuals();
		} else {
			super.propertyChanged(pChangeEvent);
		}
	}

	/**
	 * 
	 * @return the diagram format type
	 */
	private DiagElemNameFormatType getFormatType() {
		// Reads the diagram's task name format on first use and falls back to the default type
		// when the diagram has none; the result stays cached until a format event replaces it.
		if (formatType == null) {
			formatType = getCastedModel().getWorkflowDiagram().getTaskNameFormat();
			if (formatType == null) {
				formatType = AbstractNameFormatAction.DEFAULT_TYPE;
			}
		}
		return formatType;
	}

	@Override
	public IDomainSubject getDomainSubjectPropertiesSource() {
		// Authoring and submit tasks offer the task itself as the properties source; every other
		// type returns null.
		switch (getCastedModel().getWorkflowTask().getTaskType()) {
		case AUTHORING_TASK :
		case BUILTIN_SUBMIT :
			return getCastedModel().getWorkflowTask();
		default :
			return null;
		}
	}

}

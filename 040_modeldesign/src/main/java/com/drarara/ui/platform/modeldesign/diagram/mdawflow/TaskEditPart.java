/*
 * Displays one workflow node (a TaskShape) as a draw2d figure and keeps that figure in step with
 * the model. createFigure picks the figure from the node's kind, and refreshVisuals rewrites the
 * texts of a human task's figure and places the figure from the shape's layout constraint.
 * activate registers nested property listeners on the diagram's name format, the shape's label and
 * name, and a human task's assigned role. propertyChanged turns those events into refreshVisuals
 * calls, and deactivate removes the listeners in reverse order. The diagram's name format is
 * cached in mFormatType, which getFormatType fills on first use and format-change events
 * overwrite.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.i18n.Messages;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.TaskShape;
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
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Color;

/**
 * Class for the Task Edit Part
 *
 *
 */
public class TaskEditPart extends AbstractDomainSubjectPart<TaskShape>
                          implements NodeEditPart, DomainSubjectPropertiesProvider {
    /**
     * Property names handed to the work unit's nested listeners; the format name is observed on
     * the workflow diagram, label and name on this part's model, and the assigned role on a human
     * task.
     */
    public static final String PROPERTY_FORMAT = "taskNameFormat";
    public static final String PROPERTY_LAB = "label";
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_ASSIGNED = "assignedToRoleName";

    /**
     * Cached name format; null means it has not been read yet, so getFormatType reads it from the
     * diagram on the next call.
     */
    private DiagElemNameFormatType mFormatType = null;

    /**
     * Constructs a new TaskEditPart instance.
     *
     * @param pEditor The EditParts editor.
     */
    public TaskEditPart(AbstractDiagramEditor<?> pEditor) {
        super(pEditor, false, true, true);
    }

    @Override
    protected IFigure createFigure() {
        // Built-in nodes are matched by type: CANCEL and SUBMIT get a service-image TaskFigure
        // with a localized label for the RWT session locale, END and START get EventFigures that
        // differ only in the boolean argument, and any other built-in type gets a service figure
        // with an empty label.
        AbstractNode abstractNode = getCastedModel().getAbstractNode();
        if (abstractNode instanceof BuiltInNode) {
            BuiltInNode node = (BuiltInNode) abstractNode;
            switch (node.getType()) {
            case CANCEL:
                TaskFigure tf = new TaskFigure(BPMNImages.SERVICE.getImage(),
                                               Messages.getString("IBuiltInNode_CANCEL_Label", RWT.getLocale()),
                                               getShapesBackgroundColor());
                return tf;
            case END:
                EventFigure ef = new EventFigure("", ColorConstants.black, false);
                return ef;
            case START:
                EventFigure ef2 = new EventFigure("", ColorConstants.black, true);
                return ef2;
            case SUBMIT:
                TaskFigure tf2 =new TaskFigure(BPMNImages.SERVICE.getImage(),
                                               Messages.getString("IBuiltInNode_SUBMIT_Label", RWT.getLocale()),
                                               getShapesBackgroundColor());
                return tf2;
            default:
                return new TaskFigure(BPMNImages.SERVICE.getImage(), "", getShapesBackgroundColor());
            }
        } 
        // Every node that is not a BuiltInNode must be a HumanTask here, because the cast accepts
        // nothing else; its figure starts with the task label and the human-task image.
        TaskFigure tf =new TaskFigure(BPMNImages.HUMAN.getImage(), ((HumanTask)abstractNode).getLabel(),
                getShapesBackgroundColor()); 
        return tf;
    }

    /**
     * Light grey (RGB 242, 242, 242) shared by every task figure's background, looked up through
     * ColorUtil on each call.
     */
    private Color getShapesBackgroundColor() {
        return ColorUtil.getColor(242, 242, 242);
    }

    @Override
    protected void createEditPolicies() {
        // The cast requires that this part was created by a WorkflowDiagramEditor.
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalTaskReconnectEditPolicy((WorkflowDiagramEditor)mEditor));
        AbstractNode node = getCastedModel().getAbstractNode();
        // The component policy gets the editor's set of pending requests, so deletes started on
        // nodes are tracked in the same set.
        if (node instanceof HumanTask) {
            // Built-in nodes get no component policy
            installEditPolicy(EditPolicy.COMPONENT_ROLE, new WorkflowNodeEditPolicy(mEditor.getCurrentPendingRequest()));
        }
    }


    @Override
    protected void refreshVisuals() {
        // Only human tasks get new texts; built-in figures keep the texts from createFigure, but
        // all nodes still get their position and size updated below.
        TaskShape taskShape = getCastedModel();
        TaskFigure taskFigure;
        AbstractNode abstractNode = getCastedModel().getAbstractNode();
        String figureLabel = null;
        if (abstractNode instanceof HumanTask) {
            HumanTask task = (HumanTask) abstractNode;
            // The text depends on the diagram's format: the task's name and label are both passed,
            // and the format decides which of them appear.
            figureLabel = getFormatType().format(task.getName(), task.getLabel());
            // createFigure builds a TaskFigure for every HumanTask, so this cast matches.
            taskFigure = (TaskFigure) getFigure();
            taskFigure.setTaskLabel(figureLabel);
            taskFigure.setRoleLabel(task.getAssignedToRoleName());
        }
        // The figure must already be in its parent; the constraint is derived from the shape, so
        // moving or resizing the shape shows up on each refresh.
        getFigure().getParent().setConstraint(getFigure(), AbstractDomainSubjectPart.getLayoutConstraint(taskShape));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List getModelSourceConnections() {
        // Outgoing links of the shape become the source connections, for which GEF builds the
        // connection parts.
        return ListUtil.asList(getCastedModel().getLinksFrom());
    }

    /**
     * Return the links to this node
     *
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    protected List getModelTargetConnections() {
        return ListUtil.asList(getCastedModel().getLinksTo());
    }

    /**
    *
    * {@inheritDoc}
    */
   @Override
   public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
       // Every anchor, source or target, whether for an existing connection or a pending request,
       // is a new ChopboxAnchor, which attaches the line where it meets the figure's bounding box.
       return new ChopboxAnchor(getFigure());
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
       return new ChopboxAnchor(getFigure());
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public ConnectionAnchor getSourceConnectionAnchor(Request pRequest) {
	   
       return new ChopboxAnchor(getFigure());
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public ConnectionAnchor getTargetConnectionAnchor(Request pRequest) {
       return new ChopboxAnchor(getFigure());
   }

    @Override
    public void performRequest(Request pReq) {
        // Only an open request (such as a double-click) is handled; only human tasks are opened,
        // and only when the editor status check passes.
        if (pReq.getType() == RequestConstants.REQ_OPEN) {
            AbstractNode subject = getCastedModel().getAbstractNode();
            if (subject instanceof HumanTask) {
                ActionSelection s = new ActionSelection(new Object[] {subject});
                if (MDAActionAdapter.checkDiagramEditorStatus(mEditor, subject)) {
                    GenericOpenAction.openObjects(s, mEditor.getSite());
                }
            }
        }
    }

    @Override
    public void activate() {
        // The parent's activation runs first; each listener added here has a matching removal in
        // deactivate.
        super.activate();
        mEditor.getWorkUnit().registerNestedPropertyListener(this, getCastedModel().getWorkflowDiagram(), PROPERTY_FORMAT);
        mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY_LAB);
        mEditor.getWorkUnit().registerNestedPropertyListener(this, getModel(), PROPERTY_NAME);
        // The assigned-role listener only goes on human tasks, since built-in nodes show no role
        // label.
        if (getCastedModel().getAbstractNode() instanceof HumanTask) {
            mEditor.getWorkUnit().registerNestedPropertyListener(this,
                                                                 getCastedModel().getAbstractNode(),
                                                                 PROPERTY_ASSIGNED);
        }
    }

    @Override
    public void deactivate() {
        // This instanceof test must stay identical to the one in activate so that each
        // registration is paired with exactly one removal.
        if (getCastedModel().getAbstractNode() instanceof HumanTask) {
            mEditor.getWorkUnit().unregisterNestedPropertyListener(this,
                                                                   getCastedModel().getAbstractNode(),
                                                                   PROPERTY_ASSIGNED);
        }
        mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY_NAME);
        mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getModel(), PROPERTY_LAB);
        mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getCastedModel().getWorkflowDiagram(), PROPERTY_FORMAT);
        // The parent's deactivation runs last, after all listeners of this class are gone.
        super.deactivate();
    }

    @Override
    public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
        // A format change stores the event's new value directly, so the cache is updated without
        // reading the diagram again.
        if (PROPERTY_FORMAT.equals(pChangeEvent.getObservedPropertyName())) {
            mFormatType = (DiagElemNameFormatType)pChangeEvent.getObservedPropertyNewValue();
            refreshVisuals();
        } else if (PROPERTY_LAB.equals(pChangeEvent.getObservedPropertyName())) {
            // A label change is skipped while the format is NAME, because the label is not shown
            // then; for example, with format NAME, editing the label causes no redraw.
            if (!getFormatType().equals(DiagElemNameFormatType.NAME)) {
                refreshVisuals();
            }
        } else if (PROPERTY_NAME.equals(pChangeEvent.getObservedPropertyName())) {
            // Likewise a name change is skipped while the format is LABEL.
            if (!getFormatType().equals(DiagElemNameFormatType.LABEL)) {
                refreshVisuals();
            }

        } else if (PROPERTY_ASSIGNED.equals(pChangeEvent.getObservedPropertyName())) {
            refreshVisuals();
        } else
            super.propertyChanged(pChangeEvent);
    }

    /**
     * Reads the diagram's format once and falls back to AbstractNameFormatAction.DEFAULT_TYPE when
     * the diagram has none; if a format event carries null, the cache becomes null again and the
     * next call reads the diagram.
     */
    private DiagElemNameFormatType getFormatType() {
        if (mFormatType == null) {
            mFormatType =
                    getCastedModel().getWorkflowDiagram().getTaskNameFormat();
            if (mFormatType == null)
                mFormatType = AbstractNameFormatAction.DEFAULT_TYPE;
        }
        return mFormatType;
    }

    @Override
    public IDomainSubject getDomainSubjectPropertiesSource() {
        // Only a human task supplies the properties view; built-in nodes yield null.
        AbstractNode n = getCastedModel().getAbstractNode();
        if (n instanceof HumanTask)
            return n;
        return null;
    }


}

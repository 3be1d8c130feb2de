/*
 * Displays one workflow transition (a TaskTransitionLink) as an arrowed polyline. For human task
 * transitions it also keeps a label at the middle of the line. refreshVisuals fills that label
 * from the transition's name and label, formatted by the diagram's task name format and shown only
 * while the diagram's show-label flag is set. Listeners on those two diagram properties are
 * registered only for human task transitions and call refreshVisuals through propertyChanged.
 * mFormatType is cached the same way as in TaskEditPart.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.i18n.Messages;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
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
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.rap.rwt.RWT;

/**
 * Class for the Transition Edit Part
 *
 */
public class TransitionEditPart extends AbstractLinkEditPart<TaskTransitionLink>
                                implements DomainSubjectPropertiesProvider {

    /**
     * Same property name as in TaskEditPart, so nodes and transitions react to the same diagram
     * format setting.
     */
    public static final String PROPERTY_FORMAT = "taskNameFormat";
    public static final String PROPERTY_SHOW = "showTransitionLabel";

    /**
     * Created only for human task transitions; every use sits behind the same instanceof test, and
     * it stays null for built-in transitions.
     */
    private Label mLabelRefName;
    /**
     * Cached name format; null until getFormatType reads it or a format event sets it.
     */
    private DiagElemNameFormatType mFormatType = null;

    /**
     * Constructs a new TransitionEditPart instance.
     *
     * @param pEditor The EditPart editor.
     */
    public TransitionEditPart(WorkflowDiagramEditor pEditor) {
        super(pEditor);
    }


    protected IFigure createFigure() {
        TaskTransitionLink transitionAdapter = getCastedModel();
        
        // The parent's figure must be a PolylineConnection, since decorations and child labels are
        // added to it.
        PolylineConnection connection = (PolylineConnection)super.createFigure();

        if( getCastedModel().getAbstractTransition() instanceof HumanTaskTransition ) {
            mLabelRefName = new Label();
            mLabelRefName.setOpaque(true);
            // The label is placed on segment number bend points divided by two (integer division);
            // with 4 bend points the line has 5 segments and index 2 is the middle one. The index
            // is fixed here, so later bend point changes do not move it to another segment.
            int point = getCastedModel().getBendPointsSize()/2;
            MidpointLocator useMidPoint = new MidpointLocator(connection, point);
            connection.add(mLabelRefName, useMidPoint);
        }

        Integer width = transitionAdapter.getWidth();
        // A width of -1 keeps the connection's default line width.
        if (width!=-1) {
			connection.setLineWidth(width);
		}
        
        // A triangle tip at the target end shows the direction of the transition.
        PolygonDecoration decoration = new PolygonDecoration();
        decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP);
        connection.setTargetDecoration(decoration);
        return connection;
    }


    @Override
    protected void createEditPolicies() {
        // Only human task transitions get endpoint handles, so only they can be reconnected.
        super.createEditPolicies();
        if( getCastedModel().getAbstractTransition() instanceof HumanTaskTransition ) {
            installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
        }
        // allows the removal of the connection model element
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new WorkflowConnectionEditPolicy(mEditor.getCurrentPendingRequest()));
    }

    @Override
    public void performRequest(Request pReq) {
        // An open request opens only human task transitions, and only when the editor status check
        // passes.
        if (pReq.getType() == RequestConstants.REQ_OPEN) {
            AbstractTransition subject = getCastedModel().getAbstractTransition();
            if (subject instanceof HumanTaskTransition) {
                ActionSelection s = new ActionSelection(new Object[] {subject});
                if (MDAActionAdapter.checkDiagramEditorStatus(mEditor, subject)) {
                    GenericOpenAction.openObjects(s, mEditor.getSite());
                }
            }
        }
    }

    @Override
    protected void refreshVisuals() {
        // The parent refreshes first; only the label of a human task transition is updated after
        // that.
        super.refreshVisuals();
        if( getCastedModel().getAbstractTransition() instanceof HumanTaskTransition ) {
            if(getCastedModel().getWorkflowDiagram().isShowTransitionLabel()) {
                HumanTaskTransition t = (HumanTaskTransition) getCastedModel().getAbstractTransition();
                String name = t.getName();
                String label = t.getLabel();
                AbstractNode toNode = t.getToNode();
                // If the label is not set or not custom, use the built-in
                // transitions labels (Submit or Cancel)
                if (!StringUtils.hasText(label) || !t.getUseCustomLabel()) {
                    // For example, with an empty label and a SUBMIT target node, the localized
                    // SUBMIT text becomes the label. Other targets keep the original label, even
                    // if it is empty.
                    if (toNode instanceof BuiltInNode) {
                        BuiltInNode toNode2 = (BuiltInNode) toNode;
                        switch (toNode2.getType()) {
                            case SUBMIT:
                                label = Messages.getString("IBuiltInNode_SUBMIT_Label", RWT.getLocale());
                                break;
                            case CANCEL:
                                label = Messages.getString("IBuiltInNode_CANCEL_Label", RWT.getLocale());
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The format decides whether the name, the label or both appear.
                mLabelRefName.setText(getFormatType().format(name, label));
            } else {
                // Hiding means an empty text; the label figure stays on the connection.
                mLabelRefName.setText("");
            }
        }
    }

    /**
     * Reads the diagram's format once, with the same fallback to DEFAULT_TYPE as TaskEditPart; a
     * null carried by a format event makes it read the diagram again.
     */
    private DiagElemNameFormatType getFormatType() {
        if (mFormatType == null) {
            mFormatType = getCastedModel().getWorkflowDiagram().getTaskNameFormat();
            if (mFormatType == null)
                mFormatType = AbstractNameFormatAction.DEFAULT_TYPE;

        }
        return mFormatType;

    }

    @Override
    public void activate() {
        super.activate();
        // Only human task transitions have a label, so only they need to hear about format or
        // show-flag changes.
        if( getCastedModel().getAbstractTransition() instanceof HumanTaskTransition ) {
            mEditor.getWorkUnit().registerNestedPropertyListener(this, getCastedModel().getWorkflowDiagram(),
                                                                 PROPERTY_FORMAT);
            mEditor.getWorkUnit().registerNestedPropertyListener(this, getCastedModel().getWorkflowDiagram(),
                                                                 PROPERTY_SHOW);
        }
    }

    @Override
    public void deactivate() {
        // Must use the same instanceof test as activate so that every listener added there is
        // removed here.
        if( getCastedModel().getAbstractTransition() instanceof HumanTaskTransition ) {
            mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getCastedModel().getWorkflowDiagram(),
                                                                   PROPERTY_SHOW);
            mEditor.getWorkUnit().unregisterNestedPropertyListener(this, getCastedModel().getWorkflowDiagram(),
                                                                   PROPERTY_FORMAT);
        }
        super.deactivate();
    }

    @Override
    public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
        if (PROPERTY_FORMAT.equals(pChangeEvent.getObservedPropertyName())) {
            // The event's new value replaces the cached format before the redraw.
            mFormatType = (DiagElemNameFormatType)pChangeEvent.getObservedPropertyNewValue();
            refreshVisuals();
        } else if (PROPERTY_SHOW.equals(pChangeEvent.getObservedPropertyName())) {
            // The show flag is read again inside refreshVisuals, so no state is stored here.
            refreshVisuals();
        } else
            super.propertyChanged(pChangeEvent);
    }


    @Override
    public IDomainSubject getDomainSubjectPropertiesSource() {
        // Only human task transitions supply the properties view; built-in transitions yield null.
        AbstractTransition n = getCastedModel().getAbstractTransition();
        if (n instanceof HumanTaskTransition)
            return n;
        return null;
    }

}

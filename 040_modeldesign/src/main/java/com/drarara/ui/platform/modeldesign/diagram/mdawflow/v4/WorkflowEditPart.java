/*
 * Root edit part for a workflow diagram: its children are the diagram's task shapes, its links are
 * the transition links, and it installs the layout policy that handles task creation and shape
 * moves. Property sheets show the workflow rather than the diagram.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.WorkflowDiagram2;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractRootPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.EditPolicy;

public class WorkflowEditPart extends AbstractRootPart<WorkflowDiagram2> implements DomainSubjectPropertiesProvider {

    private static final String CHILDREN_PROPERTY = "workflowTaskShapes";

    public WorkflowEditPart(AbstractDiagramEditor<?> pEditor) {
        super(pEditor, false, false, false);
    }

    @Override
    protected String getChildrenProperty() {
        return CHILDREN_PROPERTY;
    }

    @Override
    protected void doCreateEditPolicies() {
        installEditPolicy(EditPolicy.LAYOUT_ROLE, new WorkflowEditLayoutPolicy());
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected List getModelChildren() {
        // Returns an immutable snapshot of the shape list, so the children GEF works with do not
        // change even if the model list is modified during a refresh.
        return ImmutableList.copyOf(this.getCastedModel().getWorkflowTaskShapes());
    }

    @Override
    protected Collection<AbstractLink> getModelLinks() {
        // Copied into a set, so a link held twice in the model is returned once.
        final Set<AbstractLink> col = new HashSet<AbstractLink>(
                this.getCastedModel().getWorkflowTransitionLinks());
        return col;
    }

    @Override
    public IDomainSubject getDomainSubjectPropertiesSource() {
        return getCastedModel().getWorkflow();
    }

}

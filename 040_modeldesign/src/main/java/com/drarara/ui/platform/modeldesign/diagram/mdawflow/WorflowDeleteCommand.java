/*
 * Deletes a workflow diagram element by removing the domain object behind it from the diagram's
 * human workflow. The pending-request set and the current request are passed on to
 * AbstractDeleteMDACommand, which calls remove for each parent and child pair.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.ui.commons.mda.graphical.command.AbstractDeleteMDACommand;

import java.util.Set;

import org.eclipse.gef.requests.GroupRequest;

/**
 * Command to handle the workflow deletion/removal operation.
 */
public class WorflowDeleteCommand extends AbstractDeleteMDACommand<IDomainSubject, IDomainSubject> {

    public WorflowDeleteCommand(final Set<GroupRequest> pCurrentPendingRequest, final GroupRequest currentRequest) {
        super(pCurrentPendingRequest, currentRequest);
    }

    @Override
    protected void remove(IDomainSubject pParent, IDomainSubject pChild) {
        // The parent must be a WorkflowDiagram, because the cast accepts nothing else.
        WorkflowDiagram dd = (WorkflowDiagram) pParent;

        AbstractHumanWorkflow workflow = dd.getHumanWorkflow();

        // A shape removes its node and a link removes its transition, both from the workflow, not
        // the diagram element itself. Any other child type is silently ignored.
        if (pChild instanceof TaskShape) {
            workflow.removeAbstractNode(((TaskShape) pChild).getAbstractNode());
        } else if (pChild instanceof TaskTransitionLink) {
            workflow.removeAbstractTransition(((TaskTransitionLink) pChild).getAbstractTransition());
        }

    }

}

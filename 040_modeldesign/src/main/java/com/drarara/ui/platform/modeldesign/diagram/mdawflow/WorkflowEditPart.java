/*
 * Root edit part for a workflow diagram. Its children are the diagram's task shapes, its links are
 * the task transition links, and its property sheet shows the underlying human workflow. It
 * installs WorkflowEditLayoutPolicy so creation and move requests on the canvas are handled there.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.ui.platform.modeldesign.diagram.editor.AbstractDiagramEditor;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractRootPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.EditPolicy;

public class WorkflowEditPart extends AbstractRootPart<WorkflowDiagram>
		implements DomainSubjectPropertiesProvider {

	/** Property Name. */
	private static final String CHILDREN_PROPERTY = "taskShapes"; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param pEditor
	 *            The editor
	 */
	public WorkflowEditPart(AbstractDiagramEditor<?> pEditor) {
		super(pEditor, false, false, false);
	}

	@Override
	protected String getChildrenProperty() {
		// Name of the diagram model property reported to the base class as the one holding the
		// children.
		return CHILDREN_PROPERTY;
	}

	@Override
	protected void doCreateEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new WorkflowEditLayoutPolicy());
	}

	/**
	 * Gets the models Children of the diagram.
	 * 
	 * @return List The list of children
	 */
	@Override
	protected List getModelChildren() {
		// Children are the task shapes only; transitions are supplied separately through
		// getModelLinks.
		return ListUtil.asList(getCastedModel().getTaskShapes());
	}

	/**
	 * Gets the diagram model links.
	 * 
	 * @return Collection The links
	 */
	@Override
	protected Collection<AbstractLink> getModelLinks() {
		// Copying into a HashSet drops duplicate links, and the returned order is unspecified.
		Set<AbstractLink> col = new HashSet<AbstractLink>(getCastedModel()
				.getTaskTransitionLinks());
		return col;
	}

	@Override
	public IDomainSubject getDomainSubjectPropertiesSource() {
		// Properties shown for the diagram background come from the human workflow, not the
		// diagram object.
		return getCastedModel().getHumanWorkflow();
	}

}

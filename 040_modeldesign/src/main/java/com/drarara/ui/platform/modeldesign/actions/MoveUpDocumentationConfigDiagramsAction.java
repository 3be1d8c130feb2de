/*
 * Moves a documentation config diagram up among the diagrams of its documentation config. The base
 * reordering action reads and writes each diagram's position field through the two hooks. It
 * reorders the diagram within the collection that its owning config returns.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Move Up Action Strategy.
 */
public class MoveUpDocumentationConfigDiagramsAction extends AbstractReorderingAction<DocumentationConfigDiagram> {

	public MoveUpDocumentationConfigDiagramsAction() {
		super(MoveType.UP);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { DocumentationConfigDiagram.class };
	}

	@Override
	protected int getSubjectPosition(final DocumentationConfigDiagram pSubject) {
		return pSubject.getPosition();
	}

	@Override
	protected void setSubjectPosition(final DocumentationConfigDiagram pSubject, final int pNewPosition) {
		pSubject.setPosition(pNewPosition);

	}

	@Override
	protected Collection<? extends DocumentationConfigDiagram> getAllSubjects(
			final DocumentationConfigDiagram pSubjectToMove) {
		// The siblings are all diagrams held by this diagram's own documentation config, so a
		// diagram only ever moves within its config.
		return pSubjectToMove.getDocumentationConfig().getDocumentationConfigDiagrams();
	}

}

/*
 * Moves a documentation diagram down within its documentation config's list of diagrams. The
 * constructor fixes DOWN and only DocumentationConfigDiagram is accepted. The position property is
 * the ordering key for both reads and writes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public class MoveDownDocumentationConfigDiagramsAction extends AbstractReorderingAction<DocumentationConfigDiagram> {

	public MoveDownDocumentationConfigDiagramsAction() {
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { DocumentationConfigDiagram.class };
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final DocumentationConfigDiagram pSubject) {
		// The ordering key here is position, not posInParent as in the step and entity action
		// commands.
		return pSubject.getPosition();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final DocumentationConfigDiagram pSubject, final int pNewPosition) {
		pSubject.setPosition(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends DocumentationConfigDiagram> getAllSubjects(
			final DocumentationConfigDiagram pSubjectToMove) {
		// There is no null guard here: if getDocumentationConfig() returns null the chained call
		// throws a NullPointerException. The diagram must therefore already belong to a
		// documentation config.
		return pSubjectToMove.getDocumentationConfig().getDocumentationConfigDiagrams();
	}
}

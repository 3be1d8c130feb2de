/*
 * Removes a DocumentationConfigDiagram from the DocumentationConfig that owns it by calling the
 * parent's remove method. Only DocumentationConfigDiagram objects are accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DocumentationConfig;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDocumentationConfigDiagramWizAction extends AbstractPojoRemoveAction {

    /**
     * Explicit no-argument constructor with no body; it creates the action without setting any
     * state.
     */
    public RemoveDocumentationConfigDiagramWizAction() {
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { DocumentationConfigDiagram.class };
    }

    @Override
    public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
        // The owner is used without a null check. A null owner throws NullPointerException on the
        // remove call, and a non-DocumentationConfig owner throws ClassCastException.
        DocumentationConfig lParent = (DocumentationConfig) pOwner;
        lParent.removeDocumentationConfigDiagram((DocumentationConfigDiagram) pObjectToRemove);

    }

}

/*
 * Moves an application action one place down among its siblings, with the generic reordering
 * handled by AbstractReorderingAction in DOWN mode. Positions are read and written as posInFolder.
 * The sibling set is the parent folder's child actions.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

public class MoveDownAbstractAppAction
        extends AbstractReorderingAction<AbstractAppAction> {

    public MoveDownAbstractAppAction() {
        super(AbstractReorderingAction.MoveType.DOWN);
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // The abstract base and each listed concrete action type are accepted, so the move is
        // offered for every one of them.
        return new Class[] { AbstractAppAction.class, //
                BrowseBusinessViewAction.class, //
                FolderAction.class, //
                GlobalSearchAction.class, //
                MyTasksAction.class, //
                UrlAction.class, //
                ViewProfileAction.class, //
                ImportDataAppAction.class, //
                CreateDataAppAction.class, //
                BrowseEntitiesFolderAction.class, //
                OpenDashboardAction.class, //
                OpenDocumentationAction.class, //
                StartWorkflowAction.class,//
        };
    }

    @Override
    protected int getSubjectPosition(final AbstractAppAction pSubject) {
        return pSubject.getPosInFolder();
    }

    @Override
    protected void setSubjectPosition(final AbstractAppAction pSubject,
            final int pNewPosition) {
        pSubject.setPosInFolder(pNewPosition);
    }

    @Override
    protected Collection<? extends AbstractAppAction> getAllSubjects(
            final AbstractAppAction pSubjectToMove) {
        final FolderAction parentFolder = pSubjectToMove.getParentFolder();
        if (parentFolder != null) {
            return parentFolder.getChildActions();
        }
        // An action with no parent folder gets an empty sibling collection.
        return Collections.emptyList();
    }

}

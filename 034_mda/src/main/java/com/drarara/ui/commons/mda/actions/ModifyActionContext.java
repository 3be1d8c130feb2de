/*
 * Mutable holder for what a data-modifying action works with: the work unit, the owning domain
 * subject, the domain editor, the action selection and whether the work unit was created for this
 * action. Each value is only stored and returned, with no checks or derived state. Callers fill it
 * through the setters before reading it; fields never set stay null, or false for the created
 * flag.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Context of an action modifying the data: work unit, owner, editor and selection.
 */
public class ModifyActionContext
{

    private IWorkUnit workUnit;
    private IDomainSubject owner;
    private AbstractDomainEditor editor;
    /**
     * Read back through isNewWorkUnit and false until setWorkUnitCreated is called.
     */
    private boolean workUnitCreated;
    private ActionSelection actionSelection;

    public ActionSelection getActionSelection()
    {
        return actionSelection;
    }

    public void setActionSelection(ActionSelection actionSelection)
    {
        this.actionSelection = actionSelection;
    }

    public IWorkUnit getWorkUnit()
    {
        return workUnit;
    }

    public IDomainSubject getOwner()
    {
        return owner;
    }

    public AbstractDomainEditor getEditor()
    {
        return editor;
    }

    public boolean isNewWorkUnit()
    {
        return workUnitCreated;
    }

    public void setWorkUnit(IWorkUnit workUnit)
    {
        this.workUnit = workUnit;
    }

    public void setOwner(IDomainSubject owner)
    {
        this.owner = owner;
    }

    public void setEditor(AbstractDomainEditor editor)
    {
        this.editor = editor;
    }

    public void setWorkUnitCreated(boolean workUnitCreated)
    {
        this.workUnitCreated = workUnitCreated;
    }

}

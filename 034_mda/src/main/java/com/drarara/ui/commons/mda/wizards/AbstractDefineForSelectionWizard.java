package com.drarara.ui.commons.mda.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that edits a copy of the first selected object in a nested work unit, then copies the
 * result onto every selected object.
 */
public abstract class AbstractDefineForSelectionWizard<T extends IDomainSubject> extends Wizard
{
    private ActionSelection mActionSelection;
    private IWorkUnit mNestedWorkUnit;
    private T mCurrentObject;

    protected AbstractDomainEditor mEditor;

    public T getCurrentObject()
    {
        return this.mCurrentObject;
    }

	/**
	 * The selection must hold at least one IDomainSubject. Its first element is reloaded by ID
	 * from the nested work unit, so edits do not touch the editor's instance until finish.
	 */
	public void init(ActionSelection pActionSelection,
                     AbstractDomainEditor pEditor)
    {
        this.mActionSelection = pActionSelection;
        this.mEditor = pEditor;
        this.mNestedWorkUnit = pEditor.getWorkUnit().getOrCreateNestedWorkUnit();
        IDomainSubject subject = (IDomainSubject) getActionSelection().getFirstElement();
        this.mCurrentObject = (T) mNestedWorkUnit.getObjectByID(subject.getClass(), subject.getIDValue());
    }

    /**
     * Any validated page that fails disables Finish, even one not yet shown.
     */
    @Override
    public boolean canFinish()
    {
        for (IWizardPage page : getPages())
        {
            if (page instanceof IValidatedWizardPage)
            {
                if (!((IValidatedWizardPage) page).validate())
                {
                    return false;
                }
            }
        }
        return super.canFinish();
    }

    public IWorkUnit getWorkUnit()
    {
        return mNestedWorkUnit;
    }

    /**
     * Closes the nested work unit so the edited copy is discarded.
     */
    @Override
    public boolean performCancel()
    {
        if (mEditor.getWorkUnit().hasNested())
        {
            mEditor.getWorkUnit().getNestedWorkUnit().close();
        }
        return super.performCancel();

    }

    /**
     * The copy runs before the nested work unit is closed, while the edited object can still be
     * read; unlike AbstractDomainWizard, nothing is persisted here.
     */
    @Override
    public boolean performFinish()
    {
        for (Object object : getActionSelection().getElements())
        {
            copyCurrentObjectInSelectionInstance(mCurrentObject, object);
        }

        if (mEditor.getWorkUnit().hasNested())
        {
            mEditor.getWorkUnit().getNestedWorkUnit().close();
        }

        return true;
    }

    /**
     * Method to copy the properties of the sourceObject modified by the wizard in the target (pTargetObjectInSelection) that is currently still open
     * in the editor.
     * 
     * Here nothing is done, but concrete classes should do the copy between the properties of sourceObject and pTargetObjectInSelection
     * 
     * @param sourceObject
     *            source object
     * @param pTargetObjectInSelection
     *            object in the selection, that is currently still open in the editor, where we copy the attribute values modified by the wizard.
     */
    protected void copyCurrentObjectInSelectionInstance(T sourceObject, Object pTargetObjectInSelection)
    {
        // Nothing

    }

    public ActionSelection getActionSelection()
    {
        return mActionSelection;
    }

}

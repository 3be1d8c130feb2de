package com.drarara.ui.commons.mda.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;

import org.eclipse.jface.wizard.Wizard;

/**
 * Base wizard for a mda wizard that is launched on a Domain object.
 */
public abstract class AbstractDomainWizard<T extends IDomainSubject> extends Wizard
{
    private IWorkUnit mParentWorkUnit;
    private IWorkUnit mNestedWorkUnit;

    private IDomainSubject mOwnerSubject;

    /**
     * Initialise the wizard and create if needed the nested work unit
     * 
     * @param workUnit
     *            work unit in which the edit/create operation is launched
     * @param ownerSubject
     *            owner in which we add new object
     */
    public void init(IWorkUnit workUnit,
                     IDomainSubject ownerSubject)
    {
        // When the given work unit is already nested, the caller owns it, so mParentWorkUnit stays
        // null and finish and cancel leave it open.
        if (workUnit.isNested())
        {
            this.mNestedWorkUnit = workUnit;
        }
        else
        {
            this.mParentWorkUnit = workUnit;
            this.mNestedWorkUnit = mParentWorkUnit.getOrCreateNestedWorkUnit();
        }
        // The owner is reloaded from the nested work unit so that changes are made against the
        // nested copies.
        if (ownerSubject != null)
        {
            this.mOwnerSubject = (IDomainSubject) mNestedWorkUnit.getObjectByID(ownerSubject.getClass(), ownerSubject.getIDValue());
        }
    }

    /**
     * @return current work unit
     */
    public IWorkUnit getWorkUnit()
    {
        return mNestedWorkUnit;
    }

    /**
     * @return the owner domain subject in the nested work unit
     */
    public IDomainSubject getOwnerSubject()
    {
        return mOwnerSubject;
    }

    /**
     * Closes the nested work unit if it was created by this wizard.
     */
    public final void releaseNestedWorkUnit()
    {
        // mParentWorkUnit is not null only when this wizard created the nested unit, so a borrowed
        // unit is never closed.
        if (this.mParentWorkUnit != null && this.mNestedWorkUnit != null)
        {
            this.mNestedWorkUnit.close();
        }
    }

    @Override
    public boolean performFinish()
    {

        // The finally block closes the nested unit even if persist throws; the exception still
        // propagates.
        if (this.mParentWorkUnit != null)
        {
            try
            {
                this.mNestedWorkUnit.persist();
            }
            finally
            {
                releaseNestedWorkUnit();
            }
        }
        return true;
    }

    @Override
    public boolean performCancel()
    {
        releaseNestedWorkUnit();
        return true;
    }

    public abstract T getObject();

    /**
     * @return object in the parent work unit.
     */
    public final T getReturnedDomainSubject()
    {
        T returnedObject = getObject();
        if (returnedObject != null)
        {
            if (mParentWorkUnit != null)
            {
                T newGuy = (T) mParentWorkUnit.getObjectByID(returnedObject.getClass(), returnedObject.getIDValue());
                return newGuy;
            }
            return returnedObject;
        }
        return null;
    }

}

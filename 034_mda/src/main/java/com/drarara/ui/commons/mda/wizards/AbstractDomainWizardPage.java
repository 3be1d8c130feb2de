/*
 * Ties an MDA wizard page to an AbstractDomainWizard: the work unit and edited object come from
 * the owning wizard. The page must be added to that wizard type before these run, or the casts
 * fail. Constructors forward to AbstractMDAWizardPage.
 */
package com.drarara.ui.commons.mda.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;

public abstract class AbstractDomainWizardPage<T extends IDomainSubject> extends AbstractMDAWizardPage<T>
{

    protected AbstractDomainWizardPage(Class<T> pObjectClass)
    {
        super(pObjectClass);
    }

    protected AbstractDomainWizardPage(String pPageName,
                                    Class<T> pObjectClass)
    {
        super(pPageName, pObjectClass);
    }

    @Override
    protected IWorkUnit getWorkUnit()
    {
        return ((AbstractDomainWizard<?>) getWizard()).getWorkUnit();
    }

    @Override
    protected T getDomainObjectForPage()
    {
        // The cast is unchecked, so getObject must return an instance of this page's T.
        return (T) ((AbstractDomainWizard<?>) getWizard()).getObject();
    }

}

/*
 * Placeholder domain subject for a missing value in lists: it shows <null> and has no ID value or
 * owner. Every instance equals every other instance and all share hash code 1, so a new
 * placeholder matches one already held in a viewer or collection.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;

public class DomainEmptyElement implements IDomainSubject
{

    @Override
    public String getDisplayName()
    {
        return "<null>"; //$NON-NLS-1$
    }

    @Override
    public IDValue getIDValue()
    {
        return null;
    }

    @Override
    public IDomainSubject getOwner()
    {
        return null;
    }

    @Override
    public boolean equals(Object pObj)
    {
        if (pObj == null)
            return false;
        if (pObj instanceof DomainEmptyElement)
            return true;
        return super.equals(pObj);
    }

    @Override
    public int hashCode()
    {
        return 1;
    }

    @Override
    public RealmID getRealmID()
    {
        // A new realm ID is built on each call from a fixed class name and qualifier.
        return new RealmID("com.drarara.ui.platform.modeldesign.databinding.DomainEmptyElement", "NO-QUALIFIER"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}

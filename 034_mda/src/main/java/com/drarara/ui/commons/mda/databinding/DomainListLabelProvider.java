package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

/**
 * Gets the label to associate to an object to be displayed in a list
 * 
 * <ul>
 * <li>The object's display name, e.g. "Address Entity (Name:AddCustAddList00)
 * <li>The type of the object (e.g. Entity in "Address Entity (Name:AddCustAddList00)" is a suffix to display the type of the
 * object with the label.
 * <li>For a null object, a localized "none" label 
 * <ul>
 */
public class DomainListLabelProvider extends LabelProvider
{

    private Locale mCurrentLocale;
    private IMDADomainMetadata mDomainMetaData;

    public DomainListLabelProvider(IMDADomainMetadata pDomainMetaData, Locale pCurrentLocale)
    {
        this.mDomainMetaData = pDomainMetaData;
        this.mCurrentLocale = pCurrentLocale;
    }
    
    public DomainListLabelProvider(IMDADomainMetadata pDomainMetaData)
    {
        this(pDomainMetaData,RWT.getLocale());
    }

    @Override
    public String getText(Object pElement)
    {
        if (pElement instanceof DomainEmptyElement)
        {
            DomainEmptyElement emptyElement = (DomainEmptyElement) pElement;
            return emptyElement.getDisplayName();
        }
        else if (pElement instanceof IDomainSubject)
        {
            // The class label comes from the element's runtime class, for example "Name [Entity]".
            String classLabel = mDomainMetaData.getMetaModel().getClassLabel(pElement.getClass(), mCurrentLocale);
            return ((IDomainSubject) pElement).getDisplayName() + " [" + classLabel + "]";
        }
        else if (pElement == null)
        {
            // Localized with RWT's current locale, not with the locale given to the constructor.
            return Messages.getString("DomainListLabelProvider_NONE", RWT.getLocale()); //$NON-NLS-1$
        }
        else
        {
            return super.getText(pElement);
        }
    }

}

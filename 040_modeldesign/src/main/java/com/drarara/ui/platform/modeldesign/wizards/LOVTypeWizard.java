/*
 * Wizard that creates an LOV type in the model it was opened on. init adds the new LOVType to the
 * model at once with autoCalc set, the single name page then edits it, and getObject returns that
 * object.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class LOVTypeWizard  extends AbstractDomainWizard<LOVType>
{
    private Model mModel;
    private LOVType mLOVType = null;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
    {
        super.init(pWorkUnit, pOwnerSubject);
        mModel = (Model)getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                RWT.getLocale(),  metaModel.getClassLabel(LOVType.class, RWT.getLocale())));
        
        
        // The type is added before any page is shown, so the page works on an object already in
        // the model.
        mLOVType = mModel.addLOVType();
        mLOVType.setAutoCalc(true);
        
    }
    
    @Override
    public void addPages()
    {
        super.addPages();
        addPage(new LOVTypeNamePage());
    }

    @Override
    public LOVType getObject()
    {
        return mLOVType;
    }

}

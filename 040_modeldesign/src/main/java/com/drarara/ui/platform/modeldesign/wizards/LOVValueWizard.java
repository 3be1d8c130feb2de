/*
 * Wizard that creates a value in the LOV type it was opened on. init adds the LOVValue to the type
 * at once, sets autoCalc, and titles the window with the LOVValue class label. The single page is
 * a form-section page built from the model-design UI metamodel for the "FormSection_LOVValue_Name"
 * section. getObject returns the value created in init.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class LOVValueWizard  extends AbstractDomainWizard<LOVValue>
{
    private LOVType mLov;
    private LOVValue mLOVValue = null;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
    {
        super.init(pWorkUnit, pOwnerSubject);
        mLov = (LOVType)getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                RWT.getLocale(),  metaModel.getClassLabel(LOVValue.class, RWT.getLocale())));
        
        
        // Created in init, before addPages, so the page has an object to edit from the start.
        mLOVValue = mLov.addLOVValue();
        mLOVValue.setAutoCalc(true);
    }
    

    @Override
    public void addPages()
    {
        super.addPages();
        addPage(new MDAFormSectionBasedWizardPage( ModelDesignContext.getMdaUiMetaModel(),"FormSection_LOVValue_Name", true));
    }


    @Override
    public LOVValue getObject()
    {
        return mLOVValue;
    }

}

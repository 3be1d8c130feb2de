/*
 * Wizard that imports values into the LOV type it was opened on. init takes that type from the
 * owner subject and titles the window with the value class's plural label. addPages creates the
 * first page on that type, then the statistics page, which reads from the first. Finishing is
 * allowed once the first page reports ready; finishing then runs the first page's importer with
 * its merge flag and false as second argument, where the statistics page passes true.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ImportLOVValueWizard extends AbstractDomainWizard<LOVType>
{
    private LOVType                     mLOV;
    private ImportLOVValuePage1            mImportPage;
    private ImportLOVValuePage2            mImportPage2;
    
    
    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
    {
        super.init(pWorkUnit, pOwnerSubject);
        
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        mLOV = (LOVType)getOwnerSubject();
      
        setWindowTitle(Messages.getString("Wizards_ImportTitle",  RWT.getLocale(), metaModel.getClassPluralLabel( LOVValue.class, RWT.getLocale())));
    }
    
    @Override
    public void addPages()
    {
        super.addPages();
        
        mImportPage = new ImportLOVValuePage1(mLOV);
        addPage( mImportPage );
        
        // Page two reads the importer and merge flag from page one, so page one must be created
        // first.
        mImportPage2 = new ImportLOVValuePage2(mImportPage);
        addPage( mImportPage2 );
    }

    @Override
    public boolean canFinish()
    {
        return mImportPage.isReady();
    }

    @Override
    public boolean performFinish()
    {
        mImportPage.getImporter().importValues( mImportPage.isMerge(), false );
        return super.performFinish();
    }

    @Override
    public LOVType getObject()
    {
        return mLOV;
    }
}

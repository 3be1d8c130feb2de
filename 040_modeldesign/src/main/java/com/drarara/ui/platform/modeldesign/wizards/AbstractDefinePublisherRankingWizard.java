/*
 * Wizard with a single publisher-ranking page for the owner subject, which it treats as the
 * consolidator CONSO and returns as its result. performFinish first lets the page write the
 * ranking changes and then runs the base finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public abstract class AbstractDefinePublisherRankingWizard<CONSO extends IDomainSubject, PR extends AbstractPublisherRanking>
        extends AbstractDomainWizard<CONSO>
{
    protected CONSO mConso;

    protected AbstractDefinePublisherRankingPage<CONSO, PR> mPage;

    @Override
    public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
    {
        super.init( pWorkUnit, pOwnerSubject );
        // Unchecked cast: the owner must already be a CONSO, since the erased generic type is not
        // checked here and a mismatch only shows up where the owner is used as one.
        init2( pWorkUnit, ( CONSO ) pOwnerSubject );
    }

    public void init2( IWorkUnit pWorkUnit, CONSO pOwnerSubject )
    {
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

        mConso = pOwnerSubject;

        setWindowTitle(
                Messages.getString( "Wizards_ManageTitle", //$NON-NLS-1$
                        RWT.getLocale(),
                        metaModel.getClassLabel( getConsoClass( mConso ),
                                RWT.getLocale() ) ) );
    }

    @Override
    public void addPages()
    {
        super.addPages();

        mPage = createPage();
        addPage( mPage );
    }

    protected abstract Class<CONSO> getConsoClass( CONSO pConso );

    protected abstract AbstractDefinePublisherRankingPage<CONSO, PR> createPage();

    @Override
    public boolean performFinish()
    {
        // Ranks are written before super.performFinish, so the base finish works with the updated
        // rankings.
        mPage.updatePublisherRanking();
        return super.performFinish();
    }

    @Override
    public CONSO getObject()
    {
        return mConso;
    }

}

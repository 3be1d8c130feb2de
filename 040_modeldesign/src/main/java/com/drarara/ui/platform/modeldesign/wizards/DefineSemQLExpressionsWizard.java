/*
 * Edits the SemQL expressions of an existing enricher, which is the owner subject passed to init.
 * init must run before addPages because the page is built from getObject. performFinish applies
 * the page's selection to the enricher before delegating to the base class finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for defining the SemQL expressions of a SemQL enricher.
 */
public class DefineSemQLExpressionsWizard extends AbstractDomainWizard<SemQLEnricher> {

    /**
     * The SemQLEnricher to define.
     */
    private SemQLEnricher mObject;

    /**
     * The page to define SemQL expressions
     */
    private DefineSemQLExpressionsPage mDefinePage;


    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        // Throws ClassCastException if the owner subject is not a SemQLEnricher.
        mObject = (SemQLEnricher) getOwnerSubject();

        final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_DefineTitle", RWT.getLocale(), metaModel.getClassPluralLabel(SemQLEnricherExpression.class, RWT.getLocale()))); //$NON-NLS-1$        
    }

    @Override
    public void addPages() {
        super.addPages();

        mDefinePage = new DefineSemQLExpressionsPage(getWorkUnit(), getObject());
        addPage(mDefinePage);
    }

    @Override
    public SemQLEnricher getObject() {
        return mObject;
    }

    @Override
    public boolean performFinish() {
        // Must come before super.performFinish so the added and removed expressions are already on
        // the enricher when the base class finishes.
        mDefinePage.updateSemQLExpressions();
        return super.performFinish();
    }

}

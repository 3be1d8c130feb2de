/*
 * Wizard that creates a new QueryParameter inside a NamedQuery. init must run first: it sets a
 * localized window title and immediately adds the parameter to the owning named query, so
 * getObject has a value before any page is shown. addPages appends one form-section page after the
 * base wizard's pages.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * The Class QueryParamWizard.
 */
public class QueryParamWizard extends AbstractDomainWizard<QueryParameter> {
    
    /** The new created object. */
    private QueryParameter newObject;
    
    /** The model's metamodel. */
    private MetaModel metaModel;
    
    /**
     * Constructor.
     */
    public QueryParamWizard() {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        // The metamodel comes from the work unit's metadata provider and is used for the class
        // label in the title.
        this.metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
                this.metaModel.getClassLabel(QueryParameter.class, RWT.getLocale())));
        
        // The owner subject must be a NamedQuery. Any other type fails this cast.
        final NamedQuery model = (NamedQuery) this.getOwnerSubject();
        // The parameter is created when init runs, not on finish, so every page edits this one
        // instance.
        this.newObject = model.addQueryParameter();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
     */
    @Override
    public QueryParameter getObject() {
        // Null until init has run.
        return this.newObject;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
     */
    @Override
    public void addPages() {
        super.addPages();
        // The extra page shows the form section with ID "FormSection_QueryParameter_Name" from the
        // model-design UI metamodel.
        final MDAFormSectionBasedWizardPage specificPage =
                new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_QueryParameter_Name");
        this.addPage(specificPage);
    }
}

/*
 * Creates a SemQLEnricher on the Entity that owns the wizard and edits it on three pages in order:
 * name and label, SemQL expressions, and the enricher condition. init must run before addPages,
 * because the expressions page is built from the work unit and the enricher that init creates. On
 * finish the expressions page writes its expressions into the enricher before the base finish
 * runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This is the class that implements the wizard creating a new SemQLEnricher in an Entity
 */
public class SemQLEnricherWizard extends AbstractDomainWizard<SemQLEnricher> {
	private SemQLEnricher mObject;
	private DefineSemQLExpressionsPage mDefinePage;
	
	
	@Override
	public void init( IWorkUnit pWorkUnit , IDomainSubject pOwnerSubject ) {
		super.init( pWorkUnit , pOwnerSubject );
		
		// The owner subject must be an Entity, or the cast fails.
		Entity entity = (Entity) getOwnerSubject();
		mObject = entity.addSemQLEnricher();
		mObject.setAutoCalc(true);		
    	MetaModel domainModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), domainModel.getClassLabel(SemQLEnricher.class, RWT.getLocale())) );
	}
	
	

	/**
	 * Create the pages of this wizard
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(new SemQLEnricherPage());
    	// The page is kept in a field so that performFinish can reach it later.
    	this.mDefinePage = new DefineSemQLExpressionsPage(getWorkUnit(), getObject());
		addPage(this.mDefinePage);
		addPage(new AbstractEnricherConditionPage<SemQLEnricher>(SemQLEnricher.class));		
	}
	
	
	
	@Override
	public boolean performFinish() {
		// Runs before the base finish so that the expressions typed on the page are part of what
		// the base class completes.
		this.mDefinePage.updateSemQLExpressions();
		return super.performFinish();
	}


	@Override
	public SemQLEnricher getObject() {
		return this.mObject;
	}
}

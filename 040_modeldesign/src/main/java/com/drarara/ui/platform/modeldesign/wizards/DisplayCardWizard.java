/*
 * Drives the creation of a display card under an entity. init casts the owner subject to Entity,
 * sets a localized window title from the display card's class label and creates the card on the
 * entity right away, so it exists before any page is shown. addPages then adds a name form-section
 * page, the text page and the image page, which all edit that card. getObject returns it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This wizard allows to create a display card.
 * 
 */
public class DisplayCardWizard extends AbstractDomainWizard<DisplayCard> {
  
	private Entity entity;
	private DisplayCard displayCard;
	
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		
		// Throws ClassCastException if the wizard is opened on an owner that is not an Entity.
		entity = (Entity) getOwnerSubject();
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(DisplayCard.class, RWT.getLocale())));

		displayCard = entity.addDisplayCard();
	}

	@Override
	public void addPages() {
		
		super.addPages();
		
		final MDAFormSectionBasedWizardPage firstPage = new MDAFormSectionBasedWizardPage(
				ModelDesignContext.getMdaUiMetaModel(), "FormSection_DisplayCard_Name");
		
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
	
		addPage(new DisplayCardTextPage());
		addPage(new DisplayCardImagePage());
	}

	@Override
	public DisplayCard getObject() {
		return displayCard;
	}
}

/*
 * Creates a new integration job notification policy under a DataLocation through a wizard of
 * form-section pages built from the repository UI meta model. init creates the policy on the
 * owning data location with auto-calc switched on. addPages builds the detail, conditions, message
 * and advanced-conditions pages, but getNextPage and getPreviousPage set the flow: detail, then
 * the standard or the advanced conditions page depending on the policy's advanced-criteria flag,
 * then the message page, then a plugin-properties page that is added the first time it is needed.
 * performFinish copies that page's properties into the policy before the base class finishes.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

/**
 * Notifications wizard.
 */
public class IntegrationJobNotificationPolicyWizard extends AbstractDomainWizard<IntegrationJobNotificationPolicy> {

	private DataLocation mParent;
	private IntegrationJobNotificationPolicy mSubject = null;

	private MDAFormSectionBasedWizardPage detailPage;
	private MDAFormSectionBasedWizardPage messagePage;
	private MDAFormSectionBasedWizardPage conditionsPage;
	private MDAFormSectionBasedWizardPage advancedConditionsPage;
	private DataBindingContext mDataBindingContext = null;
	private PluginNotificationPropsMessagePage propertyPage = null;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// The owner subject must be a DataLocation; any other type fails here with a
		// ClassCastException.
		mParent = (DataLocation) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(
				Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
						metaModel.getClassLabel(IntegrationJobNotificationPolicy.class, RWT.getLocale())));

		// The policy is created at init, before any page is shown, so the pages work on the object
		// that getObject returns.
		mSubject = mParent.addIntegrationJobNotificationPolicy();
		mSubject.setAutoCalc(true);

	}

	@Override
	public void addPages() {
		super.addPages();

		// UI Meta Model
		UIMetaModel meta = MDAUIContext.instance().getUiMetaModel("com.drarara.mda.domain.repository"); //$NON-NLS-1$
		detailPage = new MDAFormSectionBasedWizardPage(meta, "FormSection_IntegrationJobNotificationPolicy_Detail", //$NON-NLS-1$
				new String[] {});

		// Limits validation of the detail page to the fields it displays.
		detailPage.setValidateOnlyDisplayed(true);
		mDataBindingContext = new DataBindingContext();

		conditionsPage = new MDAFormSectionBasedWizardPage(meta,
				"FormSection_IntegrationJobNotificationPolicy_Conditions", //$NON-NLS-1$
				new String[] {});
		advancedConditionsPage = new MDAFormSectionBasedWizardPage(meta,
				"FormSection_IntegrationJobNotificationPolicy_Advanced", //$NON-NLS-1$
				new String[] {});

		messagePage = new MDAFormSectionBasedWizardPage(meta,
				"FormSection_IntegrationJobNotificationPolicy_Msg", //$NON-NLS-1$
				new String[] {});

		// This sets registration order only; the order the user sees comes from getNextPage.
		addPage(detailPage);
		addPage(conditionsPage);
		addPage(messagePage);
		addPage(advancedConditionsPage);

	}

	@Override
	public IntegrationJobNotificationPolicy getObject() {
		return mSubject;
	}

	@Override
	public boolean performFinish() {
		// The properties page is null if the user never moved past the message page, and then
		// nothing is copied.
		if (propertyPage != null) {
			propertyPage.updateMdaProperties();
		}
		return super.performFinish();
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		// The advanced-criteria flag is read at navigation time, so changing it on the detail page
		// switches the branch taken.
		if (page == detailPage) {
			if (getObject().isAdvancedCriteria()) {
				return advancedConditionsPage;
			} else {
				return conditionsPage;
			}
		} else if (page == advancedConditionsPage || page == conditionsPage) {
			return messagePage;
		} else if (page == messagePage) {
			// Created once, on the first move past the message page; from then on both conditions
			// pages block their Back button.
			if (propertyPage == null) {
				advancedConditionsPage.setForcePreventBackButton(true);
				conditionsPage.setForcePreventBackButton(true);
				propertyPage = new PluginNotificationPropsMessagePage(getObject());
				addPage(propertyPage);
			}
			return propertyPage;
		} else {
			return null;
		}

	}

	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		if (page == conditionsPage || page == advancedConditionsPage) {
			return detailPage;
		} else if (page == propertyPage) {
			return messagePage;
		} else if (page == messagePage) {
			// Mirrors the forward choice: with advanced criteria set, Back from the message page
			// goes to advancedConditionsPage.
			return getNextPage(detailPage);
		} else {
			return null;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Disposed here because the wizard creates this context itself in addPages.
		if (mDataBindingContext != null) {
			mDataBindingContext.dispose();
		}

	}

}

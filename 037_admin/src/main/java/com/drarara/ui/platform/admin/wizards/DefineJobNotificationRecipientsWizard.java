/*
 * Edits a notification policy's recipients as one comma-separated string of role names. addPages
 * joins the current recipients' role names into a WritableValue and shares it with
 * DefineJobNotificationRecipientsPage. performFinish calls the page's updateRecipients, reads the
 * value back, and reconciles the policy's recipients with the resulting set of roles before the
 * base class finishes.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationRecipient;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to define objects in a specific relationship.
 * 
 */
public class DefineJobNotificationRecipientsWizard extends
		AbstractDomainWizard<IntegrationJobNotificationPolicy> {

	/**
	 * Owner policy, taken from the base class in init; addPages and performFinish read it through
	 * getObject, so init must run first.
	 */
	private IntegrationJobNotificationPolicy mObject;

	private DefineJobNotificationRecipientsPage mDefinePage;

	/**
	 * The role names of the recipients, joined with commas, as the page edits them.
	 */
	private WritableValue mRoleNames;

	/**
	 * Init the wizard title.
	 * 
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		mObject = (IntegrationJobNotificationPolicy) getOwnerSubject();

		final MetaModel metaModel = pWorkUnit.getMetadataProvider()
				.getMetaModel();
		setWindowTitle(Messages.getString("Wizards_DefineTitle",
				RWT.getLocale(), metaModel.getClassPluralLabel(
						IntegrationJobNotificationRecipient.class, RWT.getLocale()))); //$NON-NLS-1$

	}

	@Override
	public void addPages() {
		super.addPages();
		final List<String> roleNames = new ArrayList<>();
		for (final IntegrationJobNotificationRecipient recipient : getObject().getIntegrationJobNotificationRecipients()) {
			roleNames.add(recipient.getRoleName());
		}
		// Recipients with roles admin and ops give "admin,ops"; with no recipients the value is
		// the empty string.
		mRoleNames = new WritableValue(String.join(",", roleNames), String.class);
		mDefinePage = new DefineJobNotificationRecipientsPage(mRoleNames);
		addPage(mDefinePage);
	}

	@Override
	public IntegrationJobNotificationPolicy getObject() {
		return mObject;
	}

	@Override
	public boolean performFinish() {
		mDefinePage.updateRecipients();
		final String value = (String) mRoleNames.getValue();
		// The empty string has to map to no roles, because splitting it would give one empty role
		// name. Duplicates collapse in the set, and parts are not trimmed, so "a, b" gives " b".
		final Set<String> roleNames = new HashSet<>(value.isEmpty() ? List.of() : Arrays.asList(value.split(",")));
		// Loops over a copy because recipients are removed inside the loop. A recipient whose role
		// is in the set is kept and its role is struck from the set; any other recipient is
		// removed. With existing admin and ops and the value "ops,dev", admin is removed, ops is
		// kept and dev is added later. A second recipient with an already-struck role is removed.
		for (final IntegrationJobNotificationRecipient recipient : new ArrayList<>(getObject().getIntegrationJobNotificationRecipients())) {
			if (!roleNames.remove(recipient.getRoleName())) {
				getObject().removeIntegrationJobNotificationRecipient(recipient);
			}
		}
		// Roles still in the set had no matching recipient, so a new recipient is created for each
		// one.
		for (final String roleName : roleNames) {
			getObject().addIntegrationJobNotificationRecipient().setRoleName(roleName);
		}
		return super.performFinish();
	}
}

/*
 * Wizard that creates a FolderNavigationGroup under a NavigationConfig owner as soon as init runs.
 * getObject returns that group, and the pages are the inherited ones followed by
 * FolderNavigationGroupPage.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class FolderNavigationGroupWizard extends AbstractDomainWizard<FolderNavigationGroup> {

	private FolderNavigationGroup navGroup;
	private MetaModel metaModel;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		// retrieve metamodel
		metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

		// set wizard title
		setWindowTitle(Messages.getString("FolderNavigationGroupWizard_Title", RWT.getLocale()));

		// retrieve NavigationConfig parent
		final NavigationConfig conf = (NavigationConfig) getOwnerSubject();

		// create new group
		navGroup = conf.addFolderNavigationGroup();
	}

	@Override
	public FolderNavigationGroup getObject() {
		return navGroup;
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new FolderNavigationGroupPage());
	}

}

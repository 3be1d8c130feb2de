/*
 * Creates a navigation item inside a navigation group, positions it, and shows it on one
 * NavigationItemPage. init creates the item, so getObject returns null until init has run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NavigationItemWizard extends AbstractDomainWizard<NavigationItem> {

	private NavigationItem navItem;
	private MetaModel metaModel;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		this.metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("NavigationItemWizard_Title", RWT.getLocale()));
		NavigationGroup navGroup;
		// The owner is either the group itself or a navigation item, in which case the new item
		// goes into that item's group. Any other owner type fails the cast in the else branch.
		if (getOwnerSubject() instanceof NavigationGroup)
			navGroup = (NavigationGroup) getOwnerSubject();
		else
			navGroup = ((NavigationItem) getOwnerSubject()).getNavigationGroup();
		// The position is taken before addNavigationItem runs and is then set on the new item. The
		// item is added to the group as soon as the wizard is initialised, not at finish.
		int position = navGroup.computeNextPosition();
		navItem = navGroup.addNavigationItem();
		navItem.setPosition(position);
	}

	@Override
	public NavigationItem getObject() {
		return navItem;
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new NavigationItemPage());
	}
}

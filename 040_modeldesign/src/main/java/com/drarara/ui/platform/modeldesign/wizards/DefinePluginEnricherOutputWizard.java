/*
 * Wizard that edits a plugin enricher's outputs on one DefinePluginEnricherOutputPage, with the
 * localized plural label of PluginEnricherOutput in its title.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginEnricherOutputWizard extends
		AbstractDomainWizard<PluginEnricher>
{

	private PluginEnricher mObject;
	private DefinePluginEnricherOutputPage mDefinePage;

	public DefinePluginEnricherOutputWizard()
	{
		super();
	}

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
	{
		super.init(pWorkUnit, pOwnerSubject);
		// init must run before addPages, because the page is built with getObject(), which returns
		// this field. The cast needs the owner subject to be a PluginEnricher.
		mObject = (PluginEnricher) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_DefineTitle", RWT //$NON-NLS-1$
				.getLocale(), metaModel.getClassPluralLabel(
				PluginEnricherOutput.class, RWT.getLocale())));
	}

	@Override
	public void addPages()
	{
		super.addPages();
		mDefinePage = new DefinePluginEnricherOutputPage(getWorkUnit(),
				getObject());
		addPage(mDefinePage);
	}

	@Override
	public PluginEnricher getObject()
	{
		return mObject;
	}

	@Override
	public boolean performFinish()
	{
		// The page's selection is applied to the enricher before the base wizard finishes. Without
		// this call, edits made on the page never reach the enricher.
		mDefinePage.updateEnricher();
		return super.performFinish();
	}
}

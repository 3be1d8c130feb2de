/*
 * Wraps a domain subject as a design-view component that is shown by its bare name. The name can
 * be edited, but no label support is reported.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractViewComponent;

public class FormDashboardComponent extends AbstractViewComponent
{

	public FormDashboardComponent(IDomainSubject pDomainSubject)
	{
		super(pDomainSubject);
	}

	@Override
	public String getDisplayName()
	{
		return getName();
	}

	@Override
	public boolean supportName()
	{
		return true;
	}

	@Override
	public boolean supportLabel()
	{
		return false;
	}
}

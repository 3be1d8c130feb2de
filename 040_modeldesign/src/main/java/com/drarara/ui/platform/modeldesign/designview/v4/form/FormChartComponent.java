/*
 * Wraps a domain subject as a design-view component that shows its bare name and allows both the
 * name and the label to be edited.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractViewComponent;

public class FormChartComponent extends AbstractViewComponent
{

	public FormChartComponent(IDomainSubject pDomainSubject)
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
		return true;
	}
}

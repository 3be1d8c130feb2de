/*
 * Wraps a domain subject as a tab in the design view, displayed as "FormTab : <name>", with both
 * name and label editable.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.LayoutDirection;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractViewComponent;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewContainer;

public class FormTabComponent extends AbstractViewComponent implements ViewContainer
{

	public FormTabComponent(IDomainSubject pDomainSubject)
	{
		super(pDomainSubject);
	}

	@Override
	public String getDisplayName()
	{
		return "FormTab : " + getName();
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

	@Override
	public LayoutDirection getLayoutDirection() {
	    // The direction is fixed to ROW and is never read from the subject.
	    return LayoutDirection.ROW;
	}

}

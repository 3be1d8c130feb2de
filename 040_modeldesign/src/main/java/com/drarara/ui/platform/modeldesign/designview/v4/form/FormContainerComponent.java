/*
 * Presents a layout container in the design view and names it with its English layout-direction
 * label, as in "Container (<label>): main". The metamodel for the subject's class is looked up
 * once, at construction, and reused for every label lookup. The direction is read from the subject
 * cast to FormContainer.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.form;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.platform.md.domain.model.FormContainer;
import com.drarara.platform.md.domain.model.LayoutDirection;
import com.drarara.ui.platform.modeldesign.designview.v4.model.AbstractViewComponent;
import com.drarara.ui.platform.modeldesign.designview.v4.model.ViewContainer;

import java.util.Locale;

public class FormContainerComponent extends AbstractViewComponent implements ViewContainer
{

	private MetaModel metamodel;

	public FormContainerComponent(IDomainSubject pDomainSubject)
	{
		super(pDomainSubject);
		// The lookup uses the subject's runtime class, so metadata for that class must already
		// exist when the component is constructed.
		metamodel = MDAContext.instance().getDomainManager().getMetadata(pDomainSubject.getClass()).getMetaModel();
	}

	@Override
	public String getDisplayName()
	{
		return "Container (" + getLayoutDirectionLabel() + "): " + getName();
	}
	
	private String getLayoutDirectionLabel() {
	    // Labels are always taken in English, whatever locale the UI uses.
	    return metamodel.getEnumValues(LayoutDirection.class, Locale.ENGLISH).get(getLayoutDirection()).getLabel();
	}

	@Override
	public final LayoutDirection getLayoutDirection() {
	    return ((FormContainer)getDomainSubjectPropertiesSource()).getLayoutDirection();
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

/*
 * Shows a role as a name form section from the page definition, followed by a
 * PlatformGrantPrivsSection for its platform grants. Both sections receive the same input, and
 * dispose releases both before the page itself.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;

import org.eclipse.swt.widgets.Composite;

public class RolePageViewer extends AbstractUIPageViewer {

    private UIFormSectionViewer mNameSection;
    private PlatformGrantPrivsSection mPlatformGrantPrivsSection;

	public RolePageViewer(MDAUIComponentContext pContext,UIPageDef pComponentDef) {
		super(pContext,pComponentDef);
	}

	@Override
	protected void doCreateContent(Composite pPageComposite) {
		// UIFormSection "NameSection"
		mNameSection = createFormSectionViewer("FormSection_Role_Name");
        mNameSection.createContent(pPageComposite);
		
        // The grants section is built directly rather than from a page definition, and it shares
        // this page's context.
        mPlatformGrantPrivsSection = new PlatformGrantPrivsSection(getContext());
        mPlatformGrantPrivsSection.createContent(pPageComposite);
	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
	    mNameSection.setInput(pInput);
        mPlatformGrantPrivsSection.setInput(pInput);
	}
	
	@Override
	public void dispose() {
	    mNameSection.dispose();
	    mPlatformGrantPrivsSection.dispose();
	    super.dispose();
	}

}

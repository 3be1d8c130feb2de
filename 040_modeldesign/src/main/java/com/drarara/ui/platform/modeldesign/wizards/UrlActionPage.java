/*
 * Shows the URL and target fields of a UrlAction inside an action wizard, with Url listed first
 * and focused. Both the list and the focused component are fetched from uiMetaModel on first use
 * and cached. The domain object comes from the wizard's getObject.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class UrlActionPage extends AbstractDomainWizardPage
{
    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;

	protected UrlActionPage()
    {
		super(UrlAction.class);
		// Title and description are taken from the message bundle for the current RWT locale.
		setTitle(Messages.getString("UrlActionWizardPage_Title", RWT.getLocale()));
        setDescription(Messages.getString("UrlActionWizardPage_Description", RWT.getLocale()));
	}

	@Override
	public List<UIComponentDef> getComponents()
    {
        if(mComponentDefs == null)
        {
            mComponentDefs = new ArrayList<UIComponentDef>();

            // Goes through getFocusedComponent so the list and the focus share one Url definition.
            mComponentDefs.add(getFocusedComponent());
            mComponentDefs.add(uiMetaModel.getComponentDef("UrlAction.Target"));
        }
        return mComponentDefs;
    }

	@Override
	public UIComponentDef getFocusedComponent()
    {
        if(mFocusedComp == null)
        {
            mFocusedComp = uiMetaModel.getComponentDef("UrlAction.Url");
        }
        return mFocusedComp;
    }

	@Override
	protected UrlAction getDomainObjectForPage()
    {
		// The page must sit in an AbstractAppActionWizard, or this cast throws. Any object that is
		// not a UrlAction, including null, yields null.
		final Object actionFromWizard = ((AbstractAppActionWizard) getWizard()).getObject();
		if (actionFromWizard instanceof UrlAction) {
			return (UrlAction)actionFromWizard;
		} else {
			return null;
		}
    }
}

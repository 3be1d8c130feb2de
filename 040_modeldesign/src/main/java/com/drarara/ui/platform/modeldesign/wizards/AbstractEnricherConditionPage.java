/*
 * Wizard page for an enricher class that exposes one UI component definition, the condition, both
 * as the focused component and as the page's only component. Each is looked up once and cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class AbstractEnricherConditionPage<T extends AbstractEnricher>
        extends AbstractDomainWizardPage<T>
{
    private List<UIComponentDef> mComponentDefs = null;
    private UIComponentDef mFocusedComp = null;

    public AbstractEnricherConditionPage( Class<T> pClass )
    {
        // The page name is the class's simple name followed by _Condition, so each enricher class
        // gets its own page name.
        super( pClass.getSimpleName() + "_Condition", pClass ); //$NON-NLS-1$
    }

    public List<UIComponentDef> getComponents()
    {
        if( mComponentDefs == null )
        {
            mComponentDefs = new ArrayList<UIComponentDef>();
            mComponentDefs.add( getFocusedComponent() );
        }

        return mComponentDefs;
    }

    public UIComponentDef getFocusedComponent()
    {
        if( mFocusedComp == null )
        {
            mFocusedComp = uiMetaModel
                    .getComponentDef( "AbstractEnricher.Condition" ); //$NON-NLS-1$
        }

        return mFocusedComp;
    }
}

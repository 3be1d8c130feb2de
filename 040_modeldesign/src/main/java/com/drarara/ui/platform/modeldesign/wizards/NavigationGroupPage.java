/*
 * Supplies the component definitions a navigation group page shows and the one it focuses. Both
 * are looked up by name in the inherited uiMetaModel, built lazily on first call and then cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Wizard page for a navigation group.
 */
public class NavigationGroupPage extends AbstractDomainWizardPage
{

    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public NavigationGroupPage( )
    {
        super( NavigationGroup.class );
    }

    @Override
    public List<UIComponentDef> getComponents( )
    {
        // The order is fixed on the first call: auto-calc flag, name, label, label visibility,
        // divider visibility; later calls return the same list.
        if( mComponentDefs == null ){
            mComponentDefs = new ArrayList<UIComponentDef>( );
            mComponentDefs.add( uiMetaModel.getComponentDef( "NavigationGroup.autoCalc" ) );
            // Uses getFocusedComponent, so the name entry and the focus target are the same
            // definition.
            mComponentDefs.add( getFocusedComponent( ) );
            mComponentDefs.add( uiMetaModel.getComponentDef( "NavigationGroup.Label" ) );
            mComponentDefs.add( uiMetaModel.getComponentDef( "NavigationGroup.LabelVisible" ) );
            mComponentDefs.add( uiMetaModel.getComponentDef( "NavigationGroup.DividerVisible" ) );
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent( )
    {
        // The name field stays the focus target however many times this is called, since the
        // cached value is reused.
        if( mFocusedComp == null ){
            mFocusedComp = uiMetaModel.getComponentDef( "NavigationGroup.Name" );
        }
        return mFocusedComp;
    }
}

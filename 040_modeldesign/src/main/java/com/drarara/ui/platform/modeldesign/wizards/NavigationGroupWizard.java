/*
 * Creates a navigation group inside the owning navigation configuration. init adds the group,
 * turns on its auto-calc flag and sets a localized title. addPages appends NavigationGroupPage
 * after the base pages, and getObject returns the created group.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NavigationGroupWizard extends AbstractDomainWizard<NavigationGroup>
{

    private NavigationGroup navGroup;
    private MetaModel metaModel;

    @Override
    public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
    {
        super.init( pWorkUnit, pOwnerSubject );
        this.metaModel = pWorkUnit.getMetadataProvider( ).getMetaModel( );
        // The title comes from a dedicated message key rather than from the metamodel class label.
        this.setWindowTitle( Messages.getString( "NavigationGroupWizard_Title", RWT.getLocale( ) ) );
        // The owner must be a NavigationConfig; any other owner makes the cast throw
        // ClassCastException.
        final NavigationConfig conf = ( NavigationConfig ) getOwnerSubject( );
        // The group is attached to the configuration from init onward; getObject returns null
        // before init runs.
        this.navGroup = conf.addNavigationGroup( );
        this.navGroup.setAutoCalc( true );
    }

    @Override
    public NavigationGroup getObject( )
    {
        return this.navGroup;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
     */
    @Override
    public void addPages( )
    {
        super.addPages( );
        addPage( new NavigationGroupPage( ) );
    }
}

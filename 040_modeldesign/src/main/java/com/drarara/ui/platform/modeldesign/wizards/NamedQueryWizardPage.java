/*
 * First page of the named-query wizard. It shows the query's name and description and, below them,
 * a custom viewer for choosing the entity of a root query object. Building the control creates
 * that root object, makes it the query's root and listens to its entity property. Each pick copies
 * the entity name onto the root, sets it as root again and refreshes the wizard buttons. The later
 * pages read this root object, so this page's control must be built before they use it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for creating Model queries.
 */
public class NamedQueryWizardPage extends AbstractDomainWizardPage<NamedQuery>
{

    /**
     * Filled lazily by getComponents and cached afterwards.
     */
    private List<UIComponentDef> componentDefs = null;

    private UIComponentDef focusedComp = null;

    /** The root object and the root object entity viewer. */
    private QueryObject rootObject;
    private AbstractUIComponentViewer<?, IDomainSubject> rootEntityViewer;

    public NamedQueryWizardPage( )
    {
        super( NamedQuery.class );
    }

    @Override
    public List<UIComponentDef> getComponents( )
    {
        if( componentDefs == null ){
            componentDefs = new ArrayList<UIComponentDef>( );
            // Going through getFocusedComponent makes the name entry in the list and the focus
            // target the same definition.
            componentDefs.add( getFocusedComponent( ) );
            componentDefs.add( uiMetaModel.getComponentDef( "NamedQuery.Description" ) );
        }
        return componentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent( )
    {
        if( focusedComp == null ){
            focusedComp = uiMetaModel.getComponentDef( "NamedQuery.Name" );
        }
        return focusedComp;
    }

    @Override
    protected void createControlAfterMDAComps( final Composite pageComposite, final Composite genericComponentComposite )
    {
        // The root object is created and made root here, before any entity is picked, so pages
        // that read the root find it already set.
        this.rootObject = ( getDomainObjectForPage( ) ).addQueryObject( );
        ( getDomainObjectForPage( ) ).setRootQueryObject( this.rootObject );

        final Composite componentsComposite = new Composite( pageComposite, SWT.NONE );
        componentsComposite.setLayout( UIComponentLayoutFactory.createSectionLayout( 2, 5 ) );
        componentsComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false ) );
        final UIComponentDef rootEntityComponentDef = this.uiMetaModel.getComponentDef( "QueryObject.QueryObjectReferencesEntity" );
        // Built by hand rather than through getComponents because its input is the root query
        // object, not the named query.
        this.rootEntityViewer = createCustomComponent( componentsComposite, rootEntityComponentDef );
        this.rootEntityViewer.setInput( this.rootObject );
        // Whenever the root's entity changes, entityPicked runs with the new value cast to Entity.
        getWorkUnit( ).registerNestedPropertyListener( changeEvent -> entityPicked( ( Entity ) changeEvent.getObservedPropertyNewValue( ) ), this.rootObject, "entity" );

        // Focus on the root entity field.
        this.setFocusControl( this.rootEntityViewer.getControl( ) );
    }

    public AbstractUIComponentViewer<?, IDomainSubject> createCustomComponent( final Composite composite, final UIComponentDef pComponentDef )
    {
        // forceEnabled(true) is applied to the definition before the viewer is made, and the
        // viewer context comes from this page's viewer for that definition.
        final AbstractUIComponentViewer<?, IDomainSubject> viewer = MDAUIComponentUtils.instantiateViewerForWizard( pComponentDef.forceEnabled( true ), getWizardPageViewer( pComponentDef ).getContext( ) );
        viewer.createContent( composite );
        return viewer;
    }

    private void entityPicked( Entity entity )
    {
        // Picking an entity named Customer sets the root's name to Customer. A cleared (null)
        // entity keeps the previous name but still sets the root again and refreshes the buttons.
        if( entity != null ){
            this.rootObject.setName( entity.getName( ) );
        }
        ( getDomainObjectForPage( ) ).setRootQueryObject( this.rootObject );
        getWizard( ).getContainer( ).updateButtons( );
    }
}

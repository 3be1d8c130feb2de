/*
 * Shows a list of object properties that follows the entity set on the named query's root query
 * object. The constructor builds a localized title from the ObjectProperty plural label and a
 * large class image. createControl lays out a one-column container holding a
 * QueryObjectPropertiesListViewer and registers a listener on the root object's entity property.
 * Each entity change is passed to the viewer, and getSelectedObjects returns the properties
 * selected there.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page selecting the properties for the root {@link QueryObject} of the {@link NamedQuery}.
 */
public class NamedQueryRootPropertiesPage extends WizardPage
{
   private final NamedQuery namedQuery;
   private final IWorkUnit workUnit;
   private final Locale locale;
   /**
    * Assigned only in createControl, so getSelectedObjects needs the control to have been created.
    */
   private QueryObjectPropertiesListViewer listViewerProvider;

   public NamedQueryRootPropertiesPage( NamedQuery namedQuery, IWorkUnit workUnit, Locale locale )
   {
      super( NamedQueryRootPropertiesPage.class.getSimpleName( ),
          Messages.getString( "Wizards_CreateNewTitle", locale, ModelDesignContext.getMdaUiMetaModel( ).getMetaModel( ).getClassPluralLabel( ObjectProperty.class, locale ) ),
          MDAUIContext.instance( ).getImageProvider( ).getLargeImageDescriptorForClass( ObjectProperty.class ) );
      this.namedQuery = namedQuery;
      this.workUnit = workUnit;
      this.locale = locale;
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   @Override
   public void createControl( Composite parent )
   {
      final Composite container = new Composite( parent, SWT.NONE );
      setControl( container );
      container.setLayout( new GridLayout( 1, false ) );
      this.listViewerProvider = QueryObjectPropertiesListViewer.createListViewer( container, this.locale );
      // The root query object is read at this point, so it must already be set on the named query;
      // NamedQueryWizardPage sets it when its own control is built.
      rootObjectSet( this.namedQuery.getRootQueryObject( ) );
   }

   private void rootObjectSet( QueryObject query )
   {
      // The listener casts the new entity value and passes it to forEntity; a cleared entity
      // arrives as null.
      this.workUnit.registerNestedPropertyListener( changeEvent -> listViewerProvider.forEntity( ( Entity ) changeEvent.getObservedPropertyNewValue( ) ), query, "entity" );
   }

   public QueryObjectProperty[] getSelectedObjects( )
   {
      return this.listViewerProvider.getSelectedElements( );
   }

}

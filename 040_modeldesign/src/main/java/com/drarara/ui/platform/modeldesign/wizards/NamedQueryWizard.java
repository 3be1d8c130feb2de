/*
 * Creates a named query in the owning Model across three pages added after the base pages: name
 * and description, a form section for the root query object, and the root properties page. init
 * adds the empty query to the model. performFinish copies the properties selected on the last page
 * into the root query object before the base finish runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Arrays;

import org.eclipse.rap.rwt.RWT;

public class NamedQueryWizard extends AbstractDomainWizard<NamedQuery>
{

   private NamedQuery namedQuery;
   private MetaModel metaModel;
   private NamedQueryRootPropertiesPage propertiesPage;

   @Override
   public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
   {
      super.init( pWorkUnit, pOwnerSubject );
      this.metaModel = pWorkUnit.getMetadataProvider( ).getMetaModel( );
      this.setWindowTitle( Messages.getString( "Wizards_CreateNewTitle", RWT.getLocale( ), this.metaModel.getClassLabel( NamedQuery.class, RWT.getLocale( ) ) ) );
      final Model model = ( Model ) getOwnerSubject( );
      // The query is attached to the model during init, so every page built later works on this
      // same instance.
      this.namedQuery = model.addNamedQuery( );
   }

   @Override
   public NamedQuery getObject( )
   {
      return this.namedQuery;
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
      addPage( new NamedQueryWizardPage( ) );
      // This anonymous page edits the root query object rather than the named query. It reads the
      // root each time getDomainObjectForPage is called, and NamedQueryWizardPage sets that root
      // when its control is built.
      final MDAFormSectionBasedWizardPage queryObjectPage = new MDAFormSectionBasedWizardPage( ModelDesignContext.getMdaUiMetaModel( ), "FormSection_QueryObject_Name", new String[0] ) //$NON-NLS-1$
      {

         @Override
         protected IDomainSubject getDomainObjectForPage( )
         {
            return NamedQueryWizard.this.namedQuery.getRootQueryObject( );
         }
      };
      addPage( queryObjectPage );
      // Uses the query created in init, so init must run before addPages.
      this.propertiesPage = new NamedQueryRootPropertiesPage( this.namedQuery, getWorkUnit( ), RWT.getLocale( ) );
      addPage( this.propertiesPage );
   }

   public static void processSelection( QueryObject root, QueryObjectProperty[] selected )
   {
      // Each selected property adds itself to the root; an empty array leaves the root unchanged.
      Arrays.stream( selected ).forEach( property -> property.addToQueryObject( root ) );
   }

   /*
    * (non-Javadoc)
    * 
    * @see org.eclipse.jface.wizard.Wizard#performFinish()
    */
   @Override
   public boolean performFinish( )
   {
      final QueryObject root = this.namedQuery.getRootQueryObject( );
      // Runs before super.performFinish so the root already holds the chosen properties, and it
      // needs the properties page's control to exist.
      processSelection( root, this.propertiesPage.getSelectedObjects( ) );
      return super.performFinish( );
   }
}

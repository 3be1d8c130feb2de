/*
 * Lists which UI component definitions a model job task page shows and which one takes focus. Both
 * are looked up by name in the inherited uiMetaModel, built lazily on first call and then cached.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class ModelJobTaskPage extends AbstractDomainWizardPage
{
	  private List<UIComponentDef> mComponentDefs = null;

	  private UIComponentDef mFocusedComp = null;

	  public ModelJobTaskPage( )
	  {
	    super( "ModelJobTaskPage", ModelJobTask.class );
	  }

	  @Override
	  public List<UIComponentDef> getComponents( )
	  {
	    // The list is built once, so later calls return the same instance in this order: auto-calc
	    // flag, referenced entity, name, then the seven enable flags.
	    if ( mComponentDefs == null )
	    {
	      mComponentDefs = new ArrayList<>( );

	      // Storing the entity reference in mFocusedComp makes it the focus target whenever
	      // getComponents runs before getFocusedComponent.
	      mFocusedComp = uiMetaModel.getComponentDef( "ModelJobTask.ModelJobTaskReferencesEntity" );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.autoCalc" ) );
	      mComponentDefs.add( mFocusedComp );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.Name" ) );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.SourceDataEnrichmentEnabled" ) );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.SourceValidationEnabled" ) );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.MatchEnabled" ) );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.ConsolidationEnabled" ) );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.ConsolidatedDataEnrichmentEnabled" ) );
	      mComponentDefs.add( uiMetaModel.getComponentDef( "ModelJobTask.PostConsoValidationEnabled" ) );
	    }
	    return mComponentDefs;
	  }

	  @Override
	  public UIComponentDef getFocusedComponent( )
	  {
	    // The name field is used only when getComponents has not run yet; after it has, the entity
	    // reference set there is returned instead.
	    if ( mFocusedComp == null )
	    {
	      mFocusedComp = uiMetaModel.getComponentDef( "ModelJobTask.Name" );
	    }
	    return mFocusedComp;
	  }
}

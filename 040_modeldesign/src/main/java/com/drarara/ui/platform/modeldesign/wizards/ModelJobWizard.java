/*
 * Creates a model job under the owning Model and lets the user pick the entities that become its
 * tasks. init adds the job and turns on auto-calc. addPages adds the general job page and a tasks
 * page bound to that same job. performFinish first turns the chosen entities into tasks and then
 * lets the base class finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ModelJobWizard extends AbstractDomainWizard<ModelJob>
{

	  private ModelJob mModelJob;

	  private ModelJobWizardTasksPage mTasksPage;

	  @Override
	  public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
	  {
	    super.init( pWorkUnit, pOwnerSubject );

	    Model lModel = ( Model ) getOwnerSubject( );

	    mModelJob = lModel.addModelJob( );
	    mModelJob.setAutoCalc( true );
	    
	    MetaModel lMetaModel = pWorkUnit.getMetadataProvider( ).getMetaModel( );
	    this.setWindowTitle( Messages.getString( "Wizards_CreateNewTitle", RWT.getLocale( ),
	        lMetaModel.getClassLabel( ModelJob.class, RWT.getLocale( ) ) ) );
	    
	  }

	  @Override
	  public void addPages( )
	  {
	    super.addPages( );
	    addPage( new ModelJobPage( ) );
	    // Needs mModelJob, so init must run before addPages; the page reads the job's existing
	    // tasks while it is constructed.
	    mTasksPage = new ModelJobWizardTasksPage( getWorkUnit( ), mModelJob );
	    addPage(mTasksPage);
	  } 

	  @Override
	  public ModelJob getObject( )
	  {
	    return mModelJob;
	  }

	  @Override
	  public boolean performFinish( )
	  {
	    // Tasks are added before super.performFinish so the base finish already sees them;
	    // mTasksPage is set only in addPages, which must have run.
	    mTasksPage.updateModelJob( );
	    return super.performFinish( );
	  }
}

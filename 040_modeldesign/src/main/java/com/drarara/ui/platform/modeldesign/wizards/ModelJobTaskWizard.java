/*
 * Creates one task under the owning model job. init adds a new task to the ModelJob owner,
 * switches on its auto-calc flag and sets a localized create-new title. addPages appends
 * ModelJobTaskPage after the base pages, and getObject hands back the created task.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ModelJobTaskWizard extends AbstractDomainWizard<ModelJobTask>
{

	  private ModelJobTask mModelJobTask;

	  @Override
	  public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
	  {
	    super.init( pWorkUnit, pOwnerSubject );

	    // The owner subject must be a ModelJob, otherwise the cast fails.
	    ModelJob lModelJob = ( ModelJob ) getOwnerSubject( );

	    // The task belongs to the job from init onward; getObject returns null until init has run.
	    mModelJobTask = lModelJob.addModelJobTask( );
	    mModelJobTask.setAutoCalc( true );
	    
	    MetaModel lMetaModel = pWorkUnit.getMetadataProvider( ).getMetaModel( );
	    this.setWindowTitle( Messages.getString( "Wizards_CreateNewTitle", RWT.getLocale( ),
	        lMetaModel.getClassLabel( ModelJobTask.class, RWT.getLocale( ) ) ) );
	  }

	  @Override
	  public void addPages( )
	  {
	    super.addPages( );
	    addPage( new ModelJobTaskPage( ) );
	  }

	  @Override
	  public ModelJobTask getObject( )
	  {
	    return mModelJobTask;
	  }
}

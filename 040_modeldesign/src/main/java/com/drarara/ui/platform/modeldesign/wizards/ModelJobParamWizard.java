/*
 * Creates a new parameter under a model job. init casts the owner subject to a ModelJob, sets a
 * localized "create new" window title from the metamodel's class label, and adds a fresh parameter
 * to that job. getObject returns that parameter, and ModelJobParamPage is appended after the base
 * pages to edit it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class ModelJobParamWizard extends AbstractDomainWizard<ModelJobParam>
{

   private ModelJob mModelJob;

   private ModelJobParam mModelJobParam = null;

   @Override
   public void init( IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject )
   {
      super.init( pWorkUnit, pOwnerSubject );
      // The owner subject must be a ModelJob, otherwise the cast throws ClassCastException.
      mModelJob = ( ModelJob ) getOwnerSubject( );

      MetaModel lMetaModel = pWorkUnit.getMetadataProvider( ).getMetaModel( );
      this.setWindowTitle( Messages.getString( "Wizards_CreateNewTitle", RWT.getLocale( ), lMetaModel.getClassLabel( ModelJobParam.class, RWT.getLocale( ) ) ) );

      // The parameter is attached to the job as soon as init runs; before that, getObject returns
      // null.
      mModelJobParam = mModelJob.addModelJobParam( );
   }

   @Override
   public void addPages( )
   {
      super.addPages( );
      addPage( new ModelJobParamPage( ) );
   }

   @Override
   public ModelJobParam getObject( )
   {
      return mModelJobParam;
   }
}

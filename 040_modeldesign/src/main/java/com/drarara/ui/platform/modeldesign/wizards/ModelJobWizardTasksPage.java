/*
 * A source/target picker that lists the model's entities on one side and the job's chosen entities
 * on the other. The constructor hands localized labels, a name comparator and a domain label
 * provider to SourceTargetSorterPage. initialize then builds both lists from the job, and setInput
 * passes them on. On finish, updateModelJob reads the target list and adds one task per entity to
 * the job. As a value-change listener the page only refreshes the wizard buttons, and validate
 * always accepts.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.mda.wizards.IValidatedWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.rap.rwt.RWT;

public class ModelJobWizardTasksPage extends SourceTargetSorterPage<Entity> implements
    IValidatedWizardPage, IValueChangeListener
{

   /**
    * Every entity of the job's model, sorted by name; initialize replaces the empty initial list
    * before setInput uses it.
    */
   private List<Entity> mCandidateEntities = new ArrayList<>( );

   private ModelJob mModelJob;

   /**
    * Entities of the job's existing tasks in posInJob order, used as the initial target list; it
    * is empty for a job with no tasks.
    */
   private List<Entity> mJobEntities = new ArrayList<>( );

   public ModelJobWizardTasksPage( IWorkUnit pWorkUnit, ModelJob pModelJob )
   {
      super( ModelJobWizardTasksPage.class.getSimpleName( ), pWorkUnit.getMetadataProvider( ).getMetaModel( ).getClassPluralLabel( ModelJobTask.class, RWT.getLocale( ) ),
          Messages.getString( "ModelJobWizardTasksPage_Title", RWT.getLocale( ) ), //$NON-NLS-1$
          Messages.getString( "ModelJobWizardTasksPage_AvailableEntities", RWT.getLocale( ) ), //$NON-NLS-1$
          Messages.getString( "ModelJobWizardTasksPage_SelectedEntities", RWT.getLocale( ) ), //$NON-NLS-1$
          ObjectUtils.propertyComparator( "name" ), //$NON-NLS-1$
          AbstractDomainWizardPage.createDefaultDomainLabelProvider( pWorkUnit ), true );
      mModelJob = pModelJob;
      // initialize must run before setInput because it replaces both list fields; reversing the
      // calls would pass the empty lists from the field initializers.
      initialize( );
      setInput( mCandidateEntities, mJobEntities );
   }

   private void initialize( )
   {
      // The entities are copied, so the in-place sort leaves the model's own collection untouched.
      mCandidateEntities = new ArrayList<>( mModelJob.getModel( ).getEntities( ) );
      Collections.sort( mCandidateEntities, ObjectUtils.propertyComparator( "name" ) );
      setImageDescriptor( MDAUIContext.instance( ).getImageProvider( ).getLargeImageDescriptorForClass( ModelJob.class ) );

      mJobEntities = new ArrayList<>( );

      // The tasks are sorted by posInJob, so a job with tasks at positions 2, 0 and 1 lists their
      // entities in the order 0, 1, 2.
      Collection<ModelJobTask> lMTs = new ArrayList<>( mModelJob.getModelTasks( ) );
      lMTs = ListUtil.sortedCopy( lMTs, ObjectUtils.propertyComparator( "posInJob" ) );

      for ( ModelJobTask lModelJobTask : lMTs )
      {
         mJobEntities.add( lModelJobTask.getEntity( ) );
      }
   }

   @Override
   public boolean validate( )
   {
      return true;
   }

   @Override
   public void handleValueChange( ValueChangeEvent pEvent )
   {
      // Only re-evaluates the container's button states; the page must already belong to a wizard
      // with a container.
      getWizard( ).getContainer( ).updateButtons( );
   }

   public void updateModelJob( )
   {
      List<Entity> lNewEntities = getTargetList( );
      // Makes one addModelJobTask call per entity, in target-list order; an empty target list adds
      // nothing.
      for ( Entity lAtt : lNewEntities )
      {
    	  mModelJob.addModelJobTask( lAtt );
      }
   }
}

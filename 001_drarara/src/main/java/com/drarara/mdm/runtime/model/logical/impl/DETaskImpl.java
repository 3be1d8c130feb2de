/*
 * Extends a human task with data-entry behaviour: enrichers and validations registered with a
 * trigger type, and an optional override of the business object views. Enrichers and validations
 * are kept in the order added and exposed as read-only views. The triggerable-lookup methods
 * filter them first by trigger and then, optionally, by the entity being edited. A separate flag
 * governs the view override, so the task falls back to its workflow's default views only while no
 * override is set.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskEnricher;
import com.drarara.mdm.runtime.model.logical.IDETaskValidation;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the {@link IDETask}
 */
public class DETaskImpl extends HumanTaskImpl implements IDETask
{

    private List<IDETaskEnricher> mEnrichers;
    private List<IDETaskValidation> mValidations;
    private List<IBusinessObjectView> mOverridenBOViews;
    /**
     * Tracks the override apart from the list, so an override with an empty list still counts and
     * yields no views instead of the workflow defaults.
     */
    private boolean mBOViewsOverriden;

    DETaskImpl( DataEntryWorkflowImpl pHumanWorkflowImpl, String pTaskName )
    {
        super( pHumanWorkflowImpl, pTaskName );
        mEnrichers = new ArrayList<>();
        mValidations = new ArrayList<>();
        mOverridenBOViews = new ArrayList<>();
    }

    @Override
    public IDataEntryWorkflow getWorkflow()
    {
        // Narrows the workflow held by HumanTaskImpl to the data-entry interface; the cast relies
        // on the DataEntryWorkflowImpl passed to the constructor.
        return (IDataEntryWorkflow)super.getWorkflow();
    }

    public IDETaskEnricher addEnricher( IEnricher enricher, DETaskTriggerType trigger )
    {
        // Each call adds a new entry, so registering the same enricher twice makes it appear twice
        // in the triggerable lists.
        IDETaskEnricher deEnricher = new DETaskEnricherImpl( enricher, trigger );
        mEnrichers.add( deEnricher );
        return deEnricher;
    }

    public IDETaskValidation addValidation( IDataValidation validation, DETaskTriggerType trigger )
    {
        DETaskValidationImpl valid = new DETaskValidationImpl( validation, trigger );
        mValidations.add( valid );
        return valid;
    }

    @Override
    public List<IDETaskEnricher> getEnrichers()
    {
        // Read-only view over the live list: later addEnricher calls show through it, but callers
        // cannot modify it.
        return Collections.unmodifiableList( mEnrichers );
    }

    @Override
    public List<IDETaskValidation> getValidations()
    {
        return Collections.unmodifiableList( mValidations );
    }

    @Override
    public List<IBusinessObjectView> getBOViews()
    {
        if( isBOViewsOverriden() )
        {
            return Collections.unmodifiableList( mOverridenBOViews );
        }
        else
        {
            // Returns the workflow's default list as the workflow supplies it, without wrapping it
            // here.
            return getWorkflow().getDefaultBOViews();
        }
    }

    @Override
    public IDETransition getOutgoingTransition( String pTransitionName )
            throws NoSuchTransitionException
    {
        return (IDETransition)super.getOutgoingTransition( pTransitionName );
    }

    public void clearBOViewsOverride()
    {
        // Empties the stored views as well as resetting the flag, so no stale views remain behind
        // a cleared override.
        mOverridenBOViews.clear();
        mBOViewsOverriden = false;
    }

    public void setBOViewsOverride( List<IBusinessObjectView> overridenBOViews )
    {
        // Copies the elements into the task's own list, so later changes to the caller's list do
        // not alter the override.
        mOverridenBOViews.clear();
        mOverridenBOViews.addAll( overridenBOViews );
        mBOViewsOverriden = true;
    }

    @Override
    public boolean isBOViewsOverriden()
    {
        return mBOViewsOverriden;
    }


    @Override
    public List<IDETaskEnricher> getTriggerableEnrichers( DETaskTriggerType pType )
    {
        // A null trigger fails at once with a NullPointerException.
        Preconditions.checkNotNull( pType );
        List<IDETaskEnricher> taskTrigerrableEnrichers = new ArrayList<>();
        for( IDETaskEnricher enricher : getEnrichers() )
        {
            // The stored trigger's executesOn decides the match. The result is a new mutable list
            // in registration order, empty when nothing matches.
            if( enricher.getTrigger().executesOn( pType ) )
            {
                taskTrigerrableEnrichers.add( enricher );
            }
        }
        return taskTrigerrableEnrichers;
    }

    @Override
    public List<IDETaskEnricher> getTriggerableEnrichers( DETaskTriggerType pType, IEntity pForEntity )
    {
        Preconditions.checkNotNull( pType );
        List<IDETaskEnricher> taskTrigerrableEnrichers = new ArrayList<>();
        // Narrows the trigger-filtered list instead of scanning all enrichers again. A null
        // pForEntity only causes a NullPointerException when at least one enricher matches the
        // trigger.
        for( IDETaskEnricher enricher : getTriggerableEnrichers( pType ) )
        {
            // Keeps an enricher when isSubEntityOf reports the given entity as a sub-entity of the
            // enricher's declaring entity.
            if( pForEntity.isSubEntityOf( enricher.getEnricher().getDeclaringEntity() ))
            {
                taskTrigerrableEnrichers.add( enricher );
            }
        }
        return taskTrigerrableEnrichers;
    }

    @Override
    public List<IDETaskValidation> getTriggerableValidations( DETaskTriggerType pType )
    {
        Preconditions.checkNotNull( pType );
        List<IDETaskValidation> taskTrigerrableValidators = new ArrayList<>();
        for( IDETaskValidation validator : getValidations() )
        {
            if( validator.getTrigger().executesOn( pType ))
            {
                taskTrigerrableValidators.add( validator );
            }
        }
        return taskTrigerrableValidators;
    }

    @Override
    public List<IDETaskValidation> getTriggerableValidations( DETaskTriggerType pType, IEntity pForEntity )
    {
        Preconditions.checkNotNull( pType );
        List<IDETaskValidation> taskTrigerrableValidators = new ArrayList<>();
        // Same two-step filtering as for enrichers, with the validation's entity in place of the
        // enricher's declaring entity.
        for( IDETaskValidation validator : getTriggerableValidations( pType ) )
        {
            if( pForEntity.isSubEntityOf( validator.getValidation().getEntity() ))
            {
                taskTrigerrableValidators.add( validator );
            }
        }
        return taskTrigerrableValidators;
    }

}

package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;

import java.util.UUID;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input uniquely identified by an activity ID.
 * 
 */
public class ActivityTaskEditorInput implements IEditorInput {
	

	/**
	 * Data access context
	 */
	private IDataAccessContext mDataAccessContext;
	/**
	 * View context
	 */
	private DataUIContext mDataUIContext;
	
	/**
	 * Activity UUID.
	 */
	private UUID mActivityUUID;
	
	/**
	 * Activity
	 */
	private WritableValue mActivity = new WritableValue(null,
			IActivity.class);

	/**
	 * Current task
	 */
	private WritableValue mCurrentTask = new WritableValue(null,
			IActivityTask.class);
	
	/**
	 * Previous task
	 */
	private WritableValue mPreviousTask = new WritableValue(null,
			IActivityTask.class);
	
	/**
	 * Task action states
	 */
	private WritableValue mCanActOnCurrentTask = new WritableValue(false,
			Boolean.class);
	
	/**
	 * Business Object view linked (may be null if no context)
	 */
	private IBusinessObjectView mBOView;
	
	
	/**
	 * Constructor
	 * 
	 * @param pDataAccessContext
	 *            data access context
	 * @param pActivityUUID
	 *            activity ID
	 * @param pDataUIContext
	 *            view context
	 * @param pBOView
	 *            BOView context or null
	 */
	public ActivityTaskEditorInput(IDataAccessContext pDataAccessContext,
			UUID pActivityUUID,DataUIContext pDataUIContext,IBusinessObjectView pBOView) {
		// The activity service is queried through this context inside reload(), so it must be
		// assigned before reload() runs.
		mDataAccessContext = pDataAccessContext;
		mActivityUUID = pActivityUUID;
		mBOView=pBOView;
		// Throws a RuntimeException when the activity ID is unknown, so construction fails rather
		// than yielding an input with no activity.
		reload();
		// Assigned after reload(), so nothing reached from reload() may read the UI context; it is
		// still null at that point.
		mDataUIContext= pDataUIContext;
	}
	
	
	public DataUIContext getDataUIContext(){
		return mDataUIContext;
	}
	

	/**
	 * Forces reload of the activity and its current and previous tasks from
	 * the activity service.
	 * 
	 */
	public void reload() {
		// On an unknown ID the activity observable is set to null before the exception is thrown,
		// so listeners see the cleared value first and the task observables keep their previous
		// values.
		IActivity activity = mDataAccessContext.getActivityService().getActivity(mActivityUUID);
		mActivity.setValue(activity);
		if (activity == null) {
			throw new RuntimeException("Unknown activity ID");
		}
		
		mCurrentTask.setValue(activity.getCurrentTask());
		mPreviousTask.setValue(activity.getPreviousTask());
		
		// A missing current task, or a task whose human task or workflow no longer exists, both
		// count as "cannot act".
		if(getCurrentHumanTask()==null){
			mCanActOnCurrentTask.setValue(false);
		} else {
			// Acting is allowed only when the task is claimed, the current user is the performer,
			// and the security provider authorizes actions on the task. If a claimed task has no
			// performer, the equals call throws a NullPointerException.
			mCanActOnCurrentTask.setValue(getCurrentTask().isTaskClaimed() &&
					getCurrentTask().getTaskPerformer().equals(getSecuProvider().getUsername())&&
					getSecuProvider().isTaskActionAuthorized(getCurrentHumanTask()));
		}
			
	}

	/**
	 * Retrieve the current task.
	 * 
	 * @return human task or null
	 */
	public IHumanTask getCurrentHumanTask(){
		// Returns null instead of propagating lookup failures, so callers get the same answer when
		// there is no task and when the task or workflow cannot be found.
		if (getCurrentTask()==null){
			return null;
		}else{
		try{
			return getCurrentTask().getHumanTask();
		} catch (NoSuchTaskException e){
			return null;
		} catch (NoSuchWorkflowException e) {
			return null;
		}
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Built only from the activity UUID, matching equals, so two inputs for the same activity
		// count as the same editor input whatever their tasks or BO view.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((mActivityUUID == null) ? 0 : mActivityUUID.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals this type even when the UUID
		// matches.
		if (getClass() != obj.getClass())
			return false;
		final ActivityTaskEditorInput other = (ActivityTaskEditorInput) obj;
		// Identity is the activity UUID alone; context, tasks and BO view are ignored.
		if (mActivityUUID == null) {
			if (other.mActivityUUID != null)
				return false;
		} else if (!mActivityUUID.equals(other.mActivityUUID))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class pAdapter) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	@Override
	public boolean exists() {
		// Reports false, so the input is not offered for reopening after the workbench restarts.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	@Override
	public String getName() {
		// Builds the label from the current task and the session locale; any runtime failure, such
		// as a null activity or task, falls back to the raw activity UUID.
		try { 
			return ActivityLabelUtils.getTaskFullLabel(
					mDataAccessContext.getLogicalModel().getLabelProvider(),
					getActivity(),getCurrentTask(),
					RWT.getLocale());
		} catch (RuntimeException e) {
			return mActivityUUID.toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	@Override
	public IPersistableElement getPersistable() {
		// No persistable element, which matches exists() returning false.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	@Override
	public String getToolTipText() {
		return getName();
	}

	/**
	 * Retrieve the bound data access context.
	 * 
	 * @return context
	 */
	public IDataAccessContext getDataAccessContext() {
		return mDataAccessContext;
	}

	/**
	 * Retrieve the bound task UUID.
	 * 
	 * @return task uuid
	 */
	public UUID getTaskUUID() {
		// Throws a NullPointerException when the activity has no current task.
		return getCurrentTask().getTaskUUID();
	}

	/**
	 * Retrieve the bound activity UUID.
	 * 
	 * @return activity uuid
	 */
	public UUID getActivityUUID() {
		return mActivityUUID;
	}
	
	
	/**
	 * Retrieve the bound activity object.
	 * 
	 * @return activity
	 */
	public IActivity getActivity() {		
		return (IActivity) mActivity.getValue();
	}
	
	/**
	 * Retrieve the bound task object.
	 * 
	 * @return current task
	 */
	public IActivityTask getCurrentTask() {
		return (IActivityTask) mCurrentTask.getValue();
	}
	
	/**
	 * Retrieve the previous task object
	 * 
	 * @return task
	 */
	public IActivityTask getPreviousTask() {
		return (IActivityTask) mPreviousTask.getValue();
	}
	
	/**
	 * Retrieve the current task (observable)
	 * 
	 * @return task
	 */
	public IObservableValue getObservableCurrentTask() {
		return mCurrentTask;
	}
	
	/**
	 * Retrieve the previous task (observable)
	 * 
	 * @return task
	 */
	public IObservableValue getObservablePreviousTask() {
		return mPreviousTask;
	}
	
	/**
	 * Retrieve the label provider associated to the bound semantic model.
	 * 
	 * @return model label provider
	 */
	public IModelLabelProvider getModelLabelProvider(){
		return getDataAccessContext().getLogicalModel()
				.getLabelProvider();
	}
	
	/**
	 * Retrieve the logical model security provider.
	 * @return ILogicalModelSecurityProvider
	 */
	public ILogicalModelSecurityProvider getSecuProvider(){
		return getDataAccessContext().getLogicalModelSecurityProvider();
	}
	
	
	/**
	 * Retrieve the bound can act on current task state.
	 * @return can act
	 */
	public IObservableValue getObservableCanActOnCurrentTask(){
		return mCanActOnCurrentTask;
	}

	/**
	 * Shortcut to retrieve the bound data access model.
	 * @return dataAccessModel
	 */
	public IDataAccessModel getDataAccessModel(){
		return getDataAccessContext().getDataAccessModel();
	}
	
	/**
	 * Retrieve the data access security provider.
	 * @return IDataAccessModelSecurityProvider
	 */
	public IDataAccessModelSecurityProvider getDataAccessModelSecurityProvider(){
		return getDataAccessContext().getDataAccessSecurityProvider();
	}
	
	/**
	 * Retrieve the BO view context.
	 * @return BOViewContext
	 */
	public IBusinessObjectView getBOView(){
		return mBOView;
	}
	
}

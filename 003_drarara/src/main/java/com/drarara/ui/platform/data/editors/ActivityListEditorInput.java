package com.drarara.ui.platform.data.editors;

import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.ActivitiesLabelProvider;
import com.drarara.ui.platform.data.views.activity.ActivityList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * An implementation of {@link IEditorInput} for the Activity List Editor
 */
public class ActivityListEditorInput
                                     implements
                                         IEditorInput
{

	/**
	 * The access context is copied from the UI context once, at construction.
	 */
	private IDataAccessContext mDataAccessContext;
	private ActivityList mActivityList;
	private DataUIContext mDataUIContext;

	/**
	 * Creates a new editor input
	 * 
	 * @param pActivityList
	 *            the activity list.
	 * @param pDataUIContext
	 *            the data UI context
	 */
	public ActivityListEditorInput(ActivityList pActivityList,
	                               DataUIContext pDataUIContext)
	{
		// pDataUIContext must not be null, since it is dereferenced here.
		mDataAccessContext = pDataUIContext.getDataAccessContext();
		mActivityList = pActivityList;
		mDataUIContext = pDataUIContext;

	}

	/**
	 * @return the data UI context of this editor.
	 */
	public DataUIContext getDataUIContext()
	{
		return mDataUIContext;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the activity list takes part in hashing, matching equals, so two inputs on equal
		// lists open the same editor.
		result = prime * result + ((mActivityList == null) ? 0
		                                                   : mActivityList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		// Exact class comparison keeps equals symmetric with subclasses.
		if(getClass() != obj.getClass())
			return false;
		ActivityListEditorInput other = (ActivityListEditorInput)obj;
		if(mActivityList == null)
		{
			if(other.mActivityList != null)
				return false;
		}
		else if(!mActivityList.equals(other.mActivityList))
			return false;
		return true;
	}

	@Override
	public Object getAdapter(Class pAdapter)
	{
		return null;
	}

	/**
	 * Returning false keeps this input out of the recently opened list.
	 */
	@Override
	public boolean exists()
	{
		// Editor is always with new objects.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return ActivitiesLabelProvider.getActivityFullLabel(mActivityList);
	}

	@Override
	public IPersistableElement getPersistable()
	{
		// A null persistable means the editor is not restored after a restart.
		return null;
	}

	@Override
	public String getToolTipText()
	{
		return ActivitiesLabelProvider.getActivityFullLabel(mActivityList);
	}

	/**
	 * @return the data access context to use for this activity.
	 */
	public IDataAccessContext getDataAccessContext()
	{
		return mDataAccessContext;
	}

	/**
	 * @return the activity list
	 */
	public ActivityList getActivityList()
	{
		return mActivityList;
	}
}

/*
 * Data-entry human workflow that adds plain configuration to the node handling inherited from
 * HumanWorkflowImpl: a publisher, default business-object views, three checkout flags and an
 * allow-new flag. addTask creates and registers DETaskImpl nodes. addTransition builds
 * DETransitionImpl objects between nodes looked up by name. getAllInvolvedBOViews gathers the
 * views of every task into one set ordered by name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchNodeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DataEntryWorkflowImpl extends HumanWorkflowImpl implements IDataEntryWorkflow {

	  /**
	   * Orders views by name alone, so two distinct views with the same name count as one inside a
	   * TreeSet, and a null name throws a NullPointerException from compareTo; Serializable so a
	   * TreeSet using it can itself be serialized.
	   */
	  static private final class BOViewNameComparator implements Comparator<IBusinessObjectView>, Serializable {
	        @Override
	        public int compare(IBusinessObjectView pO1, IBusinessObjectView pO2) {
	            return pO1.getName().compareTo(pO2.getName());
	        }
	    };
	
    private IPublisher mDataEntryPublisher;
    /**
     * Holds copies of the caller's elements and is exposed only through a read-only view.
     */
    private List<IBusinessObjectView> mDefaultBOViews = new ArrayList<>();
    private boolean mRejectsCheckoutEnabled;
    private boolean mMasterCheckoutEnabled;
    private boolean mGoldenCheckoutEnabled;
    private boolean mAllowNew;

    public DataEntryWorkflowImpl(IApplication pOwner, String pName) {
        super(pOwner, pName);
    }

    @Override
    public IPublisher getDataEntryPublisher() {
        return mDataEntryPublisher;
    }

    public void setDataEntryPublisher(IPublisher pDataEntryPublisher) {
        this.mDataEntryPublisher = pDataEntryPublisher;
    }

    public void setDefaultBOViews(List<IBusinessObjectView> pDefaultBOViews) {
        // The previous defaults are dropped first, and the elements are copied, so later changes
        // to the caller's list do not reach this workflow.
        mDefaultBOViews.clear();
        mDefaultBOViews.addAll(pDefaultBOViews);
    }
    
    @Override
    public String toString() {
        return getUniqueName();
    }

    @Override
    public boolean isGoldenCheckoutEnabled() {
        return mGoldenCheckoutEnabled;
    }


    public void setGoldenCheckoutEnabled(boolean pGoldenCheckoutEnabled) {
        mGoldenCheckoutEnabled = pGoldenCheckoutEnabled;
    }

    @Override
    public boolean isMasterCheckoutEnabled() {
        return mMasterCheckoutEnabled;
    }


    public void setMasterCheckoutEnabled(boolean pMasterCheckoutEnabled) {
        mMasterCheckoutEnabled = pMasterCheckoutEnabled;
    }

    @Override
    public boolean isRejectsCheckoutEnabled() {
        return mRejectsCheckoutEnabled;
    }


    public void setRejectsCheckoutEnabled(boolean pRejectsCheckoutEnabled) {
        mRejectsCheckoutEnabled = pRejectsCheckoutEnabled;
    }


    /**
     * @see com.drarara.mdm.runtime.model.logical.impl.HumanWorkflowImpl#addTask(java.lang.String)
     */
    @Override
    public DETaskImpl addTask(String pTaskName) {
        DETaskImpl task = new DETaskImpl(this, pTaskName);
        // Each new task is passed to registerNode before it is returned to the caller for further
        // setup.
        registerNode(task);
        return task;
    }

    @Override
    public DETransitionImpl addTransition(String pFromNodeName, String pToNodeName, String transitionName,boolean useCustomLabel,boolean showTaskTransitionDialog )
            throws NoSuchNodeException {

        // Both names are resolved before anything is built, so a failing lookup leaves no partial
        // transition; the caller gets the new transition to attach enrichers and validations.
        WorkflowNodeImpl fromNode = getNode(pFromNodeName);
        WorkflowNodeImpl toNode = getNode(pToNodeName);

        DETransitionImpl transition = new DETransitionImpl(fromNode, toNode, transitionName, useCustomLabel, showTaskTransitionDialog);
        return transition;
    }



    @Override
    public List<IBusinessObjectView> getDefaultBOViews() {
        // Read-only but live: a later setDefaultBOViews call shows through a list obtained
        // earlier.
        return Collections.unmodifiableList(mDefaultBOViews);
    }

    @Override
    public Set<IBusinessObjectView> getAllInvolvedBOViews() {
        // Example: tasks with views [B, A] and [A, C] give {A, B, C}; when two views share a name,
        // the one added first is kept.
        SortedSet<IBusinessObjectView> allBOViews  = new TreeSet<>(new BOViewNameComparator());
        
        for (IHumanTask hTask: getTasks()){
            // Every task must be an IDETask, otherwise this cast throws ClassCastException.
            allBOViews.addAll(((IDETask) hTask).getBOViews());
        }
        return allBOViews;
    }

    @Override
    public boolean isAllowNew() {
        return mAllowNew;
    }

    /**
     * @param pAllowedInNew
     *            the allowedInNew to set
     */
    public void setAllowNew(boolean pAllowedInNew) {
        mAllowNew = pAllowedInNew;
    }
    
}

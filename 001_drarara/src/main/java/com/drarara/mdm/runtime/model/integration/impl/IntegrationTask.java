/*
 * A mutable holder for one integration task. It records the model job task it came from, its
 * owning job, and one slot per phase of the integration flow. The constructor is package-private,
 * so tasks are made inside this package, as IntegrationJob.addTask does when it also registers the
 * task with its job. Phases are attached afterwards through the setters, and each getter returns
 * null until its setter has run.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IConsolidatePhase;
import com.drarara.mdm.runtime.model.integration.IEnrichPhase;
import com.drarara.mdm.runtime.model.integration.IFinalPhase;
import com.drarara.mdm.runtime.model.integration.IInitPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IIntegrationPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationTask;
import com.drarara.mdm.runtime.model.integration.IMatchPhase;
import com.drarara.mdm.runtime.model.integration.IValidationPhase;
import com.drarara.mdm.runtime.model.integration.IWriteGoldPhase;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;

public class IntegrationTask implements IIntegrationTask {

	private IModelJobTask mModelJobTask;

	/**
	 * Holds the owning job that getIntegrationJob returns.
	 */
	private IIntegrationJob mIntegrationModel;

	private IConsolidatePhase mConsolidatePhase;
	private IEnrichPhase mEnrichPhase;
	private IFinalPhase mFinalPhase;
	private IInitPhase mInitPhase;
	private IIntegrationPhase mIntegrationPhase;
	private IMatchPhase mMatchPhase;
	/**
	 * Both validation slots have the same type. Mixing up setSourceValidationPhase and
	 * setPostConsoValidationPhase compiles without complaint but attaches the phase to the other
	 * step.
	 */
	private IValidationPhase mPostConsoValidationPhase;
	private IValidationPhase mSourceValidationPhase;
	private IWriteGoldPhase mWriteGoldPhase;

	/**
	 * Outside callers obtain tasks through IntegrationJob.addTask. That keeps the job's task list
	 * and each task's back-reference in step.
	 */
	IntegrationTask(IIntegrationJob pIntegrationModel, IModelJobTask pModelJobTask) {
		mIntegrationModel = pIntegrationModel;
		mModelJobTask = pModelJobTask;
	}

	@Override
	public IConsolidatePhase getConsolidatePhase() {
		return mConsolidatePhase;
	}

	@Override
	public IEnrichPhase getEnrichPhase() {
		return mEnrichPhase;
	}

	@Override
	public IModelJobTask getModelJobTask() {
		return mModelJobTask;
	}

	@Override
	public IFinalPhase getFinalPhase() {
		return mFinalPhase;
	}

	@Override
	public IInitPhase getInitPhase() {
		return mInitPhase;
	}

	@Override
	public IIntegrationPhase getIntegrationPhase() {
		return mIntegrationPhase;
	}

	@Override
	public IMatchPhase getMatchPhase() {
		return mMatchPhase;
	}

	@Override
	public IValidationPhase getPostConsoValidationPhase() {
		return mPostConsoValidationPhase;
	}

	@Override
	public IValidationPhase getSourceValidationPhase() {
		return mSourceValidationPhase;
	}

	@Override
	public IWriteGoldPhase getWriteGoldPhase() {
		return mWriteGoldPhase;
	}

	@Override
	public IIntegrationJob getIntegrationJob() {
		return mIntegrationModel;
	}

	/**
	 * No setter here checks for null or for a phase already set. A second call simply replaces the
	 * earlier phase.
	 */
	public void setInitPhase(IInitPhase pInitPhase) {
		mInitPhase = pInitPhase;
	}

	public void setFinalPhase(IFinalPhase pFinalPhase) {
		mFinalPhase = pFinalPhase;
	}

	public void setConsolidatePhase(IConsolidatePhase pConsolidatePhase) {
		mConsolidatePhase = pConsolidatePhase;
	}

	public void setEnrichPhase(IEnrichPhase pEnrichPhase) {
		mEnrichPhase = pEnrichPhase;
	}

	public void setIntegrationPhase(IIntegrationPhase pIntegrationPhase) {
		mIntegrationPhase = pIntegrationPhase;
	}

	public void setMatchPhase(IMatchPhase pMatchPhase) {
		mMatchPhase = pMatchPhase;
	}

	public void setPostConsoValidationPhase(IValidationPhase pPostConsoValidationPhase) {
		mPostConsoValidationPhase = pPostConsoValidationPhase;
	}

	public void setSourceValidationPhase(IValidationPhase pSourceValidationPhase) {
		mSourceValidationPhase = pSourceValidationPhase;
	}

	public void setWriteGoldPhase(IWriteGoldPhase pWriteGoldPhase) {
		mWriteGoldPhase = pWriteGoldPhase;
	}

}

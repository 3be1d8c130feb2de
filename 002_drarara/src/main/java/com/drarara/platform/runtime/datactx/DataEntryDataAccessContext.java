/*
 * Adapts an existing DataAccessContext into a data entry context. Model, security, edition and
 * shared service getters forward to the wrapped base context, so both contexts report the same
 * application, editions and data location. Only the data manager and the data entry task service
 * come from the InternalDEServices object, and asking this context for a load context throws. Both
 * collaborators are set once at construction and never replaced, so this object works on the base
 * context's state rather than a copy of it.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IUIModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.impl.AbstractDataEntryServicesFactory;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.stats.IDataStatisticsService;

import javax.sql.DataSource;

public class DataEntryDataAccessContext implements IDataEntryDataAccessContext {

	// Utilise le contexte d'acces standard.
	private final DataAccessContext mBaseDataAccessContext;

	/**
	 * Supplies the two data entry specific services; every other getter goes to
	 * mBaseDataAccessContext.
	 */
	private final AbstractDataEntryServicesFactory.InternalDEServices mDEServices;

	/**
	 * Package-private, so only classes in this package can build one; neither argument is checked
	 * for null, and a null one fails on the first getter that uses it.
	 */
	DataEntryDataAccessContext(DataAccessContext pDataAccessContext,  AbstractDataEntryServicesFactory.InternalDEServices deServices)
	{
		this.mBaseDataAccessContext = pDataAccessContext;
		this.mDEServices = deServices;
	}

	@Override
	public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
		return mBaseDataAccessContext.getDataAccessSecurityProvider();
	}

	@Override
	public IUIModelSecurityProvider getUIModelSecurityProvider() {
		return mBaseDataAccessContext.getUIModelSecurityProvider();
	}

	/**
	 * Callers get the data entry data manager from mDEServices, not the base context's manager, so
	 * any work done through getDataManager() on this context uses the data entry manager.
	 */
	@Override
	public IDataManager getDataManager() {
		return mDEServices.getDataEntryDataManager();
	}

	@Override
	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		return mBaseDataAccessContext.getBuiltInMetadataRegistry();
	}

	@Override
	public IUIModel getUIModel() {
		return mBaseDataAccessContext.getUIModel();
	}

	@Override
	public IDataAccessModel getDataAccessModel() {
		return mBaseDataAccessContext.getDataAccessModel();
	}

	@Override
	public IModel getLogicalModel() {
		return mBaseDataAccessContext.getLogicalModel();
	}

	@Override
	public DataSource getDataLocationDataSource() {
		return mBaseDataAccessContext.getDataLocationDataSource();
	}

	/**
	 * Also backs the default is...Available checks in IDataAccessContext, which combine this
	 * provider with getApplication(); both come from the base context, so those checks give the
	 * same answers here as there.
	 */
	@Override
	public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
		return mBaseDataAccessContext.getLogicalModelSecurityProvider();
	}

	@Override
	public IPhysicalModel getPhysicalModel() {
		return mBaseDataAccessContext.getPhysicalModel();
	}

	/**
	 * Branch, edition number and edition name all come from the base context, so this context
	 * always points at the same data edition.
	 */
	@Override
	public long getDataBranchNumber() {
		return mBaseDataAccessContext.getDataBranchNumber();
	}

	@Override
	public long getDataEditionNumber() {
		return mBaseDataAccessContext.getDataEditionNumber();
	}

	@Override
	public String getDataEditionName() {
		return mBaseDataAccessContext.getDataEditionName();
	}

	@Override
	public String getModelEditionName() {
		return mBaseDataAccessContext.getModelEditionName();
	}


	@Override
	public IFunctionProvider getFunctionProvider() {
		return mBaseDataAccessContext.getFunctionProvider();
	}

	@Override
	public ISemQLModel getSemQLModel() {
		return mBaseDataAccessContext.getSemQLModel();
	}

	@Override
	public IApplication getApplication()
	{
		return mBaseDataAccessContext.getApplication();
	}


	@Override
	public IAdvancedActivityService getActivityService() {
		return mBaseDataAccessContext.getActivityService();
	}

	@Override
	public String getDataLocationName() {
		return mBaseDataAccessContext.getDataLocationName();
	}

	@Override
	public ICertifQueueRepository getCertifQueueRepository() {
		return  mBaseDataAccessContext.getCertifQueueRepository();
	}

	@Override
	public DataAccessExpressionBuilder getExpressionBuilder() {
		return mBaseDataAccessContext.getExpressionBuilder();
	}

	/**
	 * Always throws UnsupportedOperationException, whatever pLoadID is, so no further load context
	 * can be derived from this one.
	 */
	@Override
	public IDataEntryDataAccessContext getLoadDataAccessContext(long pLoadID) {
		throw new UnsupportedOperationException("getLoadDataAccessContext should not be called on a LoadIDdataAccessContext");
	}

	@Override
	public IDataStatisticsService getStatisticsService() {
		return mBaseDataAccessContext.getStatisticsService();
	}

	@Override
	public IApplicationSecurityProvider getApplicationSecurityProvider() {
		return mBaseDataAccessContext.getApplicationSecurityProvider();
	}

	@Override
	public boolean isDataEditionOpen() {
		return mBaseDataAccessContext.isDataEditionOpen();
	}

	@Override
	public IBindVariableProvider getBindVariableProvider() {
		return mBaseDataAccessContext.getBindVariableProvider();
	}

	/**
	 * Returns the base context's interpreter rather than one of its own.
	 */
	public  ThreadSafeInterpreter getThreadSafeInterpreter()
	{
		return mBaseDataAccessContext.getThreadSafeInterpreter();
	}

	public IIntegrationJob getIntegrationJob(IModelJob pModelJob)
	{
		return mBaseDataAccessContext.getIntegrationJob(pModelJob);
	}

	/**
	 * Model and data edition IDs also come from the base context, matching the numbers and names
	 * above.
	 */
	@Override
	public ModelEditionID getModelEditionID() {
		return mBaseDataAccessContext.getModelEditionID();
	}

	@Override
	public DataEditionID getDataEditionID() {
		return mBaseDataAccessContext.getDataEditionID();
	}

	/**
	 * Returns the base context's factory as it stands; it is not looked up through mDEServices.
	 */
	public AbstractDataEntryServicesFactory getDataEntryServicesFactory() {
		return mBaseDataAccessContext.getDataEntryServicesFactory();
	}

	/**
	 * Paired with getDataManager(): the second service drawn from mDEServices rather than the base
	 * context.
	 */
	@Override
	public IDataEntryTaskService getDataEntryTaskService() {
		return mDEServices.getDataEntryTaskService();
	}
}

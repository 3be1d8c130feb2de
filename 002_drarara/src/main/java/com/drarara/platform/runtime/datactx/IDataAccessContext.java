package com.drarara.platform.runtime.datactx;

import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.model.security.IUIModelSecurityProvider;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.runtime.stats.IDataStatisticsService;

import javax.sql.DataSource;

/**
 * Read access to the runtime models, security providers and services bound to one data location
 * and data edition.
 */
public interface IDataAccessContext extends IExtendedRuntimeModelProvider, IRuntimeSecurityProviders
{
	/**
	 * Permet d'obtenir le IUIModelSecurityProvider pour la gestion des permissions UI-Model.
	 * @return le IUIModelSecurityProvider pour la gestion des permissions UI-Model.
	 */
	IUIModelSecurityProvider getUIModelSecurityProvider();

	IDataManager getDataManager();

	@Override
	IBuiltInMetadataRegistry getBuiltInMetadataRegistry();

	IUIModel getUIModel();

	@Override
	IDataAccessModel getDataAccessModel();

	@Override
	IModel getLogicalModel();

	DataSource getDataLocationDataSource();

	/**
	 * Branch and edition numbers identify the data edition this context reads; getDataEditionID
	 * carries the same identity as an object.
	 */
	long getDataBranchNumber();

	long getDataEditionNumber();

	String getDataEditionName();

	String getModelEditionName();

	IFunctionProvider getFunctionProvider();

	IApplication getApplication();

	IAdvancedActivityService getActivityService();

	String getDataLocationName();

	ICertifQueueRepository getCertifQueueRepository();

	DataAccessExpressionBuilder getExpressionBuilder();

	/**
	 * Returns a data-entry context scoped to the given load. Implementations may refuse;
	 * DataEntryDataAccessContext always throws here.
	 */
	IDataEntryDataAccessContext getLoadDataAccessContext(long pLoadID);

	IDataStatisticsService getStatisticsService();

	/**
	 * Tells callers whether the edition is still open, because writes through getDataManager
	 * presumably need an open edition.
	 */
	boolean isDataEditionOpen();

	IBindVariableProvider getBindVariableProvider();

	public ModelEditionID getModelEditionID();

	public DataEditionID getDataEditionID();

	/**
	 * @return true when the application of this context shows the list of the model's entities to
	 *         its user
	 */
	default boolean isEntitiesListAvailable() {
		return getApplication() != null && getApplication().isEntitiesListEnabled()
				&& getLogicalModelSecurityProvider().isEntitiesListAuthorized(getApplication().getName());
	}

	/** Whether the application shows its dashboard and the user may open it. */
	default boolean isDashboardAvailable() {
		return getApplication() != null && getApplication().isDashboardEnabled()
				&& getLogicalModelSecurityProvider().isDashboardAuthorized(getApplication().getName());
	}

	/** Whether the application shows the lineage and the user may open it. */
	default boolean isLineageAvailable() {
		return getApplication() != null && getApplication().isLineageEnabled()
				&& getLogicalModelSecurityProvider().isLineageAuthorized(getApplication().getName());
	}

	/** Whether the application shows the certification queue and the user may open it. */
	default boolean isCertificationQueueAvailable() {
		return getApplication() != null && getApplication().isCertificationQueueEnabled()
				&& getLogicalModelSecurityProvider().isCertificationQueueAuthorized(getApplication().getName());
	}

	/** Whether the application shows the errors navigation and the user may open it. */
	default boolean isErrorsNavigationAvailable() {
		return getApplication() != null && getApplication().isErrorsNavigationEnabled()
				&& getLogicalModelSecurityProvider().isErrorsNavigationAuthorized(getApplication().getName());
	}

	/**
	 * @return the provider of this context's security: its user and the user's security providers
	 */
	default DataSecurityContextProvider getSecurityContextProvider() {
		return () -> new DataSecurityContext(getLogicalModelSecurityProvider(), getDataAccessSecurityProvider());
	}
}

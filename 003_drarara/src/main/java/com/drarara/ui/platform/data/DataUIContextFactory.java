package com.drarara.ui.platform.data;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.platform.data.core.datamgr.impl.LoadingOption;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;

import java.util.Locale;

/**
 * Factory for creating a {@link DataUIContext}
 *
 *
 */
public class DataUIContextFactory {
	/**
	 * Creates the data access context.
	 *
	 * @param pDataEdition
	 *            the data edition to access
	 * @param pSemMonitor
	 *            progress monitor
	 * @param pProgressLocale
	 *            the locale used on the progress monitor
	 * @param pPulseAvailable
	 *            whether Pulse is enabled for the data edition's data location
	 * @return DataUIContext
	 */
	public DataUIContext createDataContext(final IDrararaPlatformUser pUser, final DataEdition pDataEdition, final String pApplicationName, final ISemProgressMonitor pSemMonitor,
			final Locale pProgressLocale, final boolean pPulseAvailable) {
		// The monitor job begins before the try block, and done() in the finally clause closes it
		// on every exit path, including cancellation and exceptions from the model provider.
		final String jobName = Messages.getString("DataContext_OpeningDE", pProgressLocale, pDataEdition.getDisplayName());
		// -1: unknown amount of work
		pSemMonitor.beginJob(jobName, -1);
		try {
			pSemMonitor.task(Messages.getString("DataContext_ValidatingDE", pProgressLocale));
			final DeployedModelEdition currentDeployedModelEdition = pDataEdition.getDeployedModelEdition();

			final IPlatformDataSourceProvider dataSourceProvider = CoreServicesLocator.instance().getDataSourceProvider();

			final ModelEdition currentModelEdition = currentDeployedModelEdition.getModelEdition();
			// retrieve all the generated models of the current model
			final RuntimeModelsProvider runtimeModelsProvider = ApplicationContext.instance().getRuntimeGenerationService()
					.getRuntimeModelProvider(new SemSubProgressMonitor(pSemMonitor), currentModelEdition);
			// The check after each sub-step stops the job when the user cancels between long
			// steps, before more work is done on a model nobody is waiting for.
			if (pSemMonitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			// Initialize DataAccessModel first
			runtimeModelsProvider.getDataAccessModel(new SemSubProgressMonitor(pSemMonitor));
			if (pSemMonitor.isCanceled()) {
				throw new OperationCanceledException();
			}

			// Initialise the other models
			// in a dedicated thread
			Runnable intializeOtherModels = new Runnable() {
				@Override
				public void run() {
					runtimeModelsProvider.getUIModel(new LazySemProgressMonitor());
					runtimeModelsProvider.getSemQLModel();
					for (IModelJob modelJob : runtimeModelsProvider.getLogicalModel().getModelJobs()) {
						runtimeModelsProvider.getIntegrationJob(modelJob);
					}
					runtimeModelsProvider.getPhysicalModel();
				}
			};
			new Thread(intializeOtherModels).start();

			IActivityNotifier activityNotifier = WebServiceManager.createActivityNotifier(MDAContext.instance().getDomainManager(),
					CoreServicesLocator.instance().getEventAdmin());

			ModelVariableValueProviderServiceImpl variableValueService = new ModelVariableValueProviderServiceImpl();
			variableValueService.setMDADomainManager(MDAContext.instance().getDomainManager());

			DataAccessContext dataAccessContext = new DataAccessContext(dataSourceProvider, pDataEdition, CoreServicesLocator.instance().getThreadSafeInterpreter(),
					ApplicationContext.instance().getFunctionProvider(), pUser.getUsername(), pUser.getDrararaRoles(), runtimeModelsProvider, pApplicationName, activityNotifier,
					variableValueService);

			// Large objects are prefetched up to 255 under the first option, and anything beyond
			// that loads lazily.
			LongObjectLoadingStrategy lobStrategy = new LongObjectLoadingStrategy(LoadingOption.prefetch(255), LoadingOption.lazy());
			dataAccessContext.setDataManagerLOBStrategy(lobStrategy);
			
			// Default ordering is disabled exactly when the predictable-pagination preference is
			// off, so turning the preference on keeps the default order-by.
			dataAccessContext.setDataManagerDisableDefaultOrderBy(!DataPreferenceHelper.loadPaginationPredictable());
			return new DataUIContext(dataAccessContext, pPulseAvailable);
		} finally {
			pSemMonitor.done();
		}
	}

	/**
	 * Indicates if the data location service is ready for accessing to the
	 * dataEdition
	 *
	 * @param edition
	 *            the data edition
	 * @return <code>true</code> if the service considers that the dataEdition is
	 *         ready for data access
	 */
	public boolean isReadyForDataAccess(final DataEdition edition) {
		return ApplicationContext.instance().getDataLocationService().isReadyForDataAccess(edition);
	}

}

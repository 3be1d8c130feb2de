/*
 * Keeps the core infrastructure services that the component runtime binds, among them the data
 * source provider, platform manager and role query service, and exposes them through a static
 * shared instance. Calling start publishes that instance and installs a resolver that builds a
 * thread's security context from the container's signed-in user. The resolver depends on the bound
 * role query service. Calling stop removes the resolver and the instance. The licence repository
 * and purge service are built lazily when first requested and cached. Other getters return null
 * until their service is bound.
 */
package com.drarara.platform.product;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.infra.security.SecurityContext;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.infra.security.IContainerSecurityProvider;
import com.drarara.platform.md.core.modeledition.DashboardDomainService;
import com.drarara.platform.md.core.modeledition.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.NextGenModelValidationService;
import com.drarara.platform.md.designtime.FormPreviewService;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.setup.IPlatformManager;

import java.security.Principal;

import org.osgi.service.event.EventAdmin;

/**
 * Unlike ApplicationContextImpl, there is no method here that clears the shared instance other
 * than stop.
 */
public class CoreServicesLocator {
	
	/**
	 * Set by start and cleared by stop; instance() throws while it is null.
	 */
	private static CoreServicesLocator sInstance;
	
	private IPlatformDataSourceProvider mDataSourceProvider;
	private IPlatformManager mPlatformManager;
	private EventAdmin mEventAdmin;
	
	private ThreadSafeInterpreter mThreadSafeInterpreter; 
	private PlatformAuthorizationsProvider mPlatformAuthorizationsProvider;
	private PlatformRoleQueryService mPlatformRoleQueryService;
	private SecretsManagementService mSecretsManagementService;
	private LicenseRepository mLicenseRepository;
	private IPurgeService mPurgeService;
	private DesignTimeComponentRegistryService mComponentRegistryService;
	private DashboardDomainService mDashboardDomainService;
	private NextGenModelAccessService mNextGenModelAccessService;
	private NextGenModelValidationService mNextGenModelValidationService;
	private FormPreviewService mFormPreviewService;
	
	/**
	 * Publishes this object as the shared instance; instance() fails until this has run. The
	 * security context of a thread serving a request is then taken from the container: the
	 * signed-in user, with the platform roles the container grants.
	 */
	public void start(){
		// Publishing happens first, so the resolver installed next runs against an object that
		// instance() already returns.
		sInstance = this;
		// The resolver is a method reference on this object, so it reads the current role query
		// service field at each call.
		SecurityContextHolder.setContainerContextResolver(this::containerSecurityContext);
	}

	public void stop(){
		// The resolver is removed before the instance is cleared, undoing the two steps of start
		// in reverse order.
		SecurityContextHolder.setContainerContextResolver(null);
		sInstance = null;
	}

	public static CoreServicesLocator instance(){
		if (sInstance == null){
			// The message is built from the class's simple name, so it reads as the class name
			// followed by the fixed text.
			throw new RuntimeException(new StringBuilder(CoreServicesLocator.class.getSimpleName()).append(" instance not yet initialized !!").toString());
		}else{
			return sInstance;
		}
	}

	private SecurityContext containerSecurityContext() {
		final IContainerSecurityProvider provider = getContainerSecurityProvider();
		final Principal principal = provider.getUserPrincipal();
		// With no signed-in principal, or with no role query service bound, no context is produced
		// and null is returned, so a role service unbind turns container-based security contexts
		// off.
		if (principal == null || mPlatformRoleQueryService == null) {
			return null;
		}
		// Every platform role name is handed to the container provider, and the roles it returns
		// become the user's authorities under the principal's name.
		return new SecurityContext(UserAuth.create(principal.getName(),
				provider.getUserRoles(mPlatformRoleQueryService.allPlatformRoleNames())));
	}

	public void setPlatformManager(IPlatformManager pPlatformManager) {
		mPlatformManager = pPlatformManager;
	}
	
	public void setDataSourceProvider(IPlatformDataSourceProvider pDataSourceProvider){
		mDataSourceProvider = pDataSourceProvider;
	}

	public IPlatformDataSourceProvider getDataSourceProvider() {
		return mDataSourceProvider;
	}

	/**
	 * @return the data source provider, giving the repository data source
	 */
	public IPlatformDataSourceProvider getRepositoryDataSourceProvider() {
		// Returns the same field as getDataSourceProvider, so both getters change together on bind
		// and unbind.
		return mDataSourceProvider;
	}

	/**
	 * @return the platform data sources by usage, over the bound data source provider
	 */
	public PlatformDataSourceProvider getPlatformDataSourceProvider() {
		// A new wrapper is built on each call; while no provider is bound, null is returned
		// instead of a wrapper around null.
		return mDataSourceProvider == null ? null : new PlatformDataSourceProvider(mDataSourceProvider);
	}

	public IPlatformManager getPlatformManager() {
		return mPlatformManager;
	}

	public void unbindPlatformManager(IPlatformManager pPlatformManager) {
		this.mPlatformManager = null;
	}

	public void unbindDataSourceProvider(IPlatformDataSourceProvider pDataSourceProvider){
		// The argument is ignored; after this the licence repository is no longer built lazily,
		// though one already cached is kept.
		this.mDataSourceProvider = null;
	}

	
	public IContainerSecurityProvider getContainerSecurityProvider(){
		// The provider factory is loaded again on every call; nothing is cached in this object.
		return ProviderFactoryLoader.loadProviderFactory().getContainerSecurityProvider();
	}

	public void setThreadSafeInterpreter(ThreadSafeInterpreter pInterpreter){
		mThreadSafeInterpreter = pInterpreter;
	}
	
	public ThreadSafeInterpreter getThreadSafeInterpreter(){
		return mThreadSafeInterpreter;
	}
	public EventAdmin getEventAdmin() {
		return mEventAdmin;
	}
	
	public void setEventAdmin(EventAdmin pEventAdmin) {
		this.mEventAdmin = pEventAdmin;
	}
	
	public void unbindEventAdmin(EventAdmin pAdmin){
		mEventAdmin = null;
	}

	public PlatformAuthorizationsProvider getPlatformAuthorizationsProvider() {
		return mPlatformAuthorizationsProvider;
	}

	public void setPlatformAuthorizationsProvider(PlatformAuthorizationsProvider pProvider) {
		mPlatformAuthorizationsProvider = pProvider;
	}

	public void unbindPlatformAuthorizationsProvider(PlatformAuthorizationsProvider pProvider) {
		mPlatformAuthorizationsProvider = null;
	}

	/**
	 * @return the platform roles, those of the repository and the built-in ones
	 */
	public PlatformRoleQueryService getPlatformRoleProvider() {
		// Returns the same field that the security context resolver reads, so unbinding the role
		// service also affects sign-in resolution.
		return mPlatformRoleQueryService;
	}

	public void setPlatformRoleQueryService(PlatformRoleQueryService pService) {
		mPlatformRoleQueryService = pService;
	}

	public void unbindPlatformRoleQueryService(PlatformRoleQueryService pService) {
		mPlatformRoleQueryService = null;
	}

	public SecretsManagementService getSecretsManagementService() {
		return mSecretsManagementService;
	}

	public void setSecretsManagementService(SecretsManagementService pService) {
		mSecretsManagementService = pService;
	}

	public void unbindSecretsManagementService(SecretsManagementService pService) {
		mSecretsManagementService = null;
	}

	/**
	 * @return the bound licence repository, or one over the bound platform manager and repository
	 *         data source; null while they are not bound
	 */
	public LicenseRepository getLicenseRepository() {
		// All three conditions must hold: with either dependency unbound, the method returns null
		// and retries on the next call. Once built, the repository stays cached even after those
		// dependencies are unbound.
		if (mLicenseRepository == null && mPlatformManager != null && mDataSourceProvider != null) {
			mLicenseRepository = new LicenseRepository(mPlatformManager, mDataSourceProvider.getRepositoryDatasource());
		}
		return mLicenseRepository;
	}

	public void setLicenseRepository(LicenseRepository pLicenseRepository) {
		mLicenseRepository = pLicenseRepository;
	}

	public void unbindLicenseRepository(LicenseRepository pLicenseRepository) {
		mLicenseRepository = null;
	}

	/**
	 * @return the bound service, or one over the MDA context's domain manager that purges job logs
	 *         and deployment histories but has no runner of data purge jobs
	 */
	public IPurgeService getPurgeService() {
		if (mPurgeService == null) {
			// This cached instance is separate from the one in ApplicationContextImpl, so binding
			// a purge service in one does not change what the other returns.
			mPurgeService = new PurgeServiceImpl(MDAContext.instance().getDomainManager(), null);
		}
		return mPurgeService;
	}

	public void setPurgeService(IPurgeService pPurgeService) {
		mPurgeService = pPurgeService;
	}

	public void unbindPurgeService(IPurgeService pPurgeService) {
		mPurgeService = null;
	}

	public DesignTimeComponentRegistryService getComponentRegistryService() {
		return mComponentRegistryService;
	}

	public void setComponentRegistryService(DesignTimeComponentRegistryService pService) {
		mComponentRegistryService = pService;
	}

	public void unbindComponentRegistryService(DesignTimeComponentRegistryService pService) {
		mComponentRegistryService = null;
	}

	public DashboardDomainService getDashboardDomainService() {
		return mDashboardDomainService;
	}

	public void setDashboardDomainService(DashboardDomainService pService) {
		mDashboardDomainService = pService;
	}

	public void unbindDashboardDomainService(DashboardDomainService pService) {
		mDashboardDomainService = null;
	}

	public NextGenModelAccessService getNextGenModelAccessService() {
		return mNextGenModelAccessService;
	}

	public void setNextGenModelAccessService(NextGenModelAccessService pService) {
		mNextGenModelAccessService = pService;
	}

	public void unbindNextGenModelAccessService(NextGenModelAccessService pService) {
		mNextGenModelAccessService = null;
	}

	public NextGenModelValidationService getNextGenModelValidationService() {
		return mNextGenModelValidationService;
	}

	public void setNextGenModelValidationService(NextGenModelValidationService pService) {
		mNextGenModelValidationService = pService;
	}

	public void unbindNextGenModelValidationService(NextGenModelValidationService pService) {
		mNextGenModelValidationService = null;
	}

	public FormPreviewService getFormPreviewService() {
		return mFormPreviewService;
	}

	public void setFormPreviewService(FormPreviewService pService) {
		mFormPreviewService = pService;
	}

	public void unbindFormPreviewService(FormPreviewService pService) {
		mFormPreviewService = null;
	}
}

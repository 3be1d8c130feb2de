/*
 * Wires the console's back-end services into the shared ManagedServices singleton and registers
 * the console actions with an action cache. The constructor pulls the execution engine, MDA domain
 * configuration, purge service and web service manager from the ApplicationContext. The public
 * setters take the poller, pulse service, platform admin, purge scheduler and log reader one at a
 * time, most of them recast to IMonitorableComponent. bindActionCache adds sixteen actions and
 * then publishes the cache, while unbindActionCache removes those same sixteen ids in reverse
 * order.
 */
package com.drarara.ui.platform.console;

import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.integration.polling.IIntegrationBatchPoller;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.console.actions.CancelFailedJobAction;
import com.drarara.ui.platform.console.actions.ConsoleActionLabelProvider;
import com.drarara.ui.platform.console.actions.OpenAssetManagementAction;
import com.drarara.ui.platform.console.actions.OpenBundleStatusAction;
import com.drarara.ui.platform.console.actions.OpenDataUIConfigAction;
import com.drarara.ui.platform.console.actions.OpenEngineAction;
import com.drarara.ui.platform.console.actions.OpenJobLogAction;
import com.drarara.ui.platform.console.actions.OpenLogConsoleAction;
import com.drarara.ui.platform.console.actions.OpenLoggingConfigAction;
import com.drarara.ui.platform.console.actions.OpenPollerGlobalMenuAction;
import com.drarara.ui.platform.console.actions.OpenPulseConfigurationAction;
import com.drarara.ui.platform.console.actions.OpenPurgeSchedulerAction;
import com.drarara.ui.platform.console.actions.OpenSystemInfoAction;
import com.drarara.ui.platform.console.actions.OpenTranslationAction;
import com.drarara.ui.platform.console.actions.OpenWebServiceManagerConfigAction;
import com.drarara.ui.platform.console.actions.RestartFailedJobAction;
import com.drarara.ui.platform.console.actions.SuspendRunningJobAction;
import com.drarara.ui.platform.console.services.ManagedServices;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.equinox.log.ExtendedLogReaderService;
import org.eclipse.osgi.service.resolver.PlatformAdmin;

public class ConsoleActivator {
    
    /**
     * A null applicationContext fails with NullPointerException on the first getter, before
     * anything reaches ManagedServices.
     */
    public ConsoleActivator(ApplicationContext applicationContext) {
        // The engine, domain and purge service are set in separate steps, and each writes a
        // different ManagedServices slot, so their order here does not matter.
        setEngine(applicationContext.getExecutionEngine());
        setMDADomain(applicationContext.getMdaDomainConfiguration());
        setPurgeService(applicationContext.getPurgeService());
        ManagedServices.instance().setWebServiceManager(applicationContext.getWebServiceManager());
    }
    
    /**
     * The engine must also implement IMonitorableComponent, or the cast throws ClassCastException.
     * The generic argument IManagedEnginePart is not checked at runtime, so a mismatch only shows
     * up later where its parts are used.
     */
    private void setEngine(IExecutionEngine pEngine) {
        @SuppressWarnings("unchecked")
        IMonitorableComponent<IManagedEnginePart> monitored = (IMonitorableComponent<IManagedEnginePart>) pEngine;
        ManagedServices.instance().setMonitorableEngine(monitored);
    }

    /**
     * Like setEngine, this casts the poller to a monitorable component. Here the parts are
     * IMetatypeConfiguration, and only the raw interface is checked at runtime.
     */
    public void setPoller(IIntegrationBatchPoller pPoller) {
        @SuppressWarnings("unchecked")
        IMonitorableComponent<IMetatypeConfiguration> monitored = (IMonitorableComponent<IMetatypeConfiguration>) pPoller;
        ManagedServices.instance().setMonitorablePoller(monitored);
    }
    
    /**
     * Same unchecked cast as for the poller; a pulse service that is not monitorable throws
     * ClassCastException.
     */
    public void setPulseService(PulseService pPulseService) {
        @SuppressWarnings("unchecked")
        IMonitorableComponent<PulseService> monitored = (IMonitorableComponent<PulseService>) pPulseService;
        ManagedServices.instance().setMonitorablePulseService(monitored);
    }

    /**
     * Passes the admin to ManagedServices as is, with no cast and no monitoring wrapper.
     */
    public void setPlatformAdmin(PlatformAdmin platformAdmin) {
        ManagedServices.instance().setEclipsePlatformAdmin(platformAdmin);
    }
    
        
    /**
     * The raw cast still checks at runtime that the scheduler implements IMonitorableComponent.
     * The part type is left unspecified, unlike the other monitorable setters.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void setPurgeScheduler(IPurgeScheduler pPurgeScheduler) {
        ManagedServices.instance().setMonitorablePurgeScheduler((IMonitorableComponent)pPurgeScheduler);
    }

    /**
     * Each action is registered with an id, the action's class name, a set of menu ids, an
     * optional extra string, a small integer (1 or 2) and the shared label provider in two
     * argument slots. It also gets the action class's own class loader, so the cache receives the
     * name to load together with the loader to load it from. The cache is handed to
     * ManagedServices only after all sixteen registrations.
     */
    public void bindActionCache(IActionCache pActionCache) {
        
        // This set holds a single menu id and is shared by every registration except the first
        // two. Those get an empty set and so are not tied to this menu.
        final Set<String> popupMenuId = new HashSet<String>(Arrays.asList("com.drarara.popup.edit"));
        
        // One label provider instance serves all sixteen actions, in both of the label-provider
        // parameters.
        final ConsoleActionLabelProvider labelProvider = new ConsoleActionLabelProvider();
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openEngine" //$NON-NLS-1$
                ,OpenEngineAction.class.getName()
                ,Collections.<String>emptySet()
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenEngineAction.class.getClassLoader()
        );
        
        // The only registration that passes a non-null extra string ("poller"). It also uses
        // priority-like value 2 alongside the two failed-job actions.
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openScheduler" //$NON-NLS-1$
                ,OpenPollerGlobalMenuAction.class.getName()
                ,Collections.<String>emptySet()
                ,"poller" //$NON-NLS-1$
                ,2
                ,labelProvider
                ,labelProvider
                ,OpenPollerGlobalMenuAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.OpenConsole" //$NON-NLS-1$
                ,OpenLogConsoleAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenLogConsoleAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openJobLog" //$NON-NLS-1$
                ,OpenJobLogAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenJobLogAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openBundles" //$NON-NLS-1$
                ,OpenBundleStatusAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenBundleStatusAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openLogging" //$NON-NLS-1$
                ,OpenLoggingConfigAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenLoggingConfigAction.class.getClassLoader()
        );

        // Restart and cancel of failed jobs pass 2 in the integer slot, while the other popup
        // actions pass 1.
        pActionCache.addAction(
                "com.drarara.ui.platform.console.restartFailedJobAction" //$NON-NLS-1$
                ,RestartFailedJobAction.class.getName()
                ,popupMenuId
                ,null
                ,2
                ,labelProvider
                ,labelProvider
                ,RestartFailedJobAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.cancelFailedJobAction" //$NON-NLS-1$
                ,CancelFailedJobAction.class.getName()
                ,popupMenuId
                ,null
                ,2
                ,labelProvider
                ,labelProvider
                ,CancelFailedJobAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openPurgeScheduler" //$NON-NLS-1$
                ,OpenPurgeSchedulerAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenPurgeSchedulerAction.class.getClassLoader()
        );
        
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openDataUI" //$NON-NLS-1$
                ,OpenDataUIConfigAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenDataUIConfigAction.class.getClassLoader()
        );
      
        pActionCache.addAction(
                "com.drarara.ui.platform.console.SuspendRunningJobAction" //$NON-NLS-1$
                ,SuspendRunningJobAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,SuspendRunningJobAction.class.getClassLoader()
        );
      
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openAssetManagement" //$NON-NLS-1$
                ,OpenAssetManagementAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenAssetManagementAction.class.getClassLoader()
        );
      
        pActionCache.addAction(
                "com.drarara.ui.platform.console.openTranslations" //$NON-NLS-1$
                ,OpenTranslationAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenTranslationAction.class.getClassLoader()
        );

        // The last three actions take their ids from constants on the action classes instead of
        // literals. unbindActionCache removes them through the same constants.
        pActionCache.addAction(
                OpenSystemInfoAction.ID
                ,OpenSystemInfoAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenSystemInfoAction.class.getClassLoader()
        );

        // The components list opens the web service manager and the pulse configuration by these ids.
        pActionCache.addAction(
                OpenWebServiceManagerConfigAction.ID
                ,OpenWebServiceManagerConfigAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenWebServiceManagerConfigAction.class.getClassLoader()
        );

        pActionCache.addAction(
                OpenPulseConfigurationAction.ID
                ,OpenPulseConfigurationAction.class.getName()
                ,popupMenuId
                ,null
                ,1
                ,labelProvider
                ,labelProvider
                ,OpenPulseConfigurationAction.class.getClassLoader()
        );
      
        // The cache is published only after all actions are added, so ManagedServices never holds
        // a cache that is only partly filled by this method.
        ManagedServices.instance().setActionCache(pActionCache);
    }
    
    /**
     * Every id here must match the one used in bindActionCache character for character (for
     * example "OpenConsole" has a capital O). A renamed id in only one place leaves a stale action
     * in the cache. The ManagedServices cache reference is not touched here.
     */
    public void unbindActionCache(IActionCache pActionCache) {
        
        pActionCache.removeAction(OpenPulseConfigurationAction.ID);
        pActionCache.removeAction(OpenWebServiceManagerConfigAction.ID);
        pActionCache.removeAction(OpenSystemInfoAction.ID);
        pActionCache.removeAction("com.drarara.ui.platform.console.openTranslations"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openAssetManagement"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.SuspendRunningJobAction"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openDataUI"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openPurgeScheduler"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.cancelFailedJobAction"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.restartFailedJobAction"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openLogging"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openBundles"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openJobLog"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.OpenConsole"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openScheduler"); //$NON-NLS-1$
        pActionCache.removeAction("com.drarara.ui.platform.console.openEngine"); //$NON-NLS-1$

    }
    

    /**
     * Hands the Equinox extended log reader straight to ManagedServices.
     */
    public void setLogReader(ExtendedLogReaderService pService) {
        ManagedServices.instance().setLogReaderService(pService);
    }

    /**
     * Stores the domain manager taken from the provider, not the provider itself. A null provider
     * throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private void setMDADomain(IConfiguredMDAContextProvider pService) {
        ManagedServices.instance().setDomainManager(pService.getMDADomainManager());
    }
    
    
    
    private void setPurgeService(IPurgeService pPurgeService){
        ManagedServices.instance().setPurgeService(pPurgeService);
    }


}

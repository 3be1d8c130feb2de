/*
 * Base for OSGi pollers that move integration loads from their queue into execution. Bind methods
 * collect the domain manager, engine, data source and platform status services, and all of them
 * must be bound before start runs. Start builds an IntegrationLoadDequeuer from those services. If
 * the platform is ready, start also configures the dequeuer from component properties, drains
 * stale loads and calls the subclass's doStart. Subclasses then call dequeue on their own
 * schedule. The managed metatype reports the status that the subclass's getStatus supplies.
 */
package com.drarara.platform.integration.polling;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.engine.core.ILifecycleCallback;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.management.monitoring.impl.AbstractManagedMetatypeServiceImpl;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.util.Dictionary;

import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.metatype.MetaTypeInformation;
import org.osgi.service.metatype.MetaTypeService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractIntegrationBatchPoller implements IIntegrationBatchPoller,
        IMonitorableComponent<IMetatypeConfiguration>, ILifecycleCallback {

    private static final Logger sLogger = LoggerFactory.getLogger(AbstractIntegrationBatchPoller.class);

    private static final String PARAM_JOB_LOG_LEVEL = "jobLogLevel";

    private static final String PARAM_EXEC_MONITOR_LEVEL = "executionMonitorLevel";

    private static final String PARAM_ENABLE_EXECUTE_WHEN = "enableExecuteWhen";

    private static final String PARAM_FEEDBACK_TIME = "feedbackTime";

    protected MDADomainManager mDomainManager;

    protected IExecutionEngine mEngine;

    protected IPlatformStatusProvider mPlatformStatusProvider;

    private IPlatformDataSourceProvider mPlatformDataSourceProvider;

    protected int mThreadPoolSize = -1;

    private MetaTypeService mMetaTypeService;

    private ConfigurationAdmin mConfigAdmin;

    private PollerManagedMetatype mMetatypeConfig;

    private IntegrationLoadDequeuer mDequeuer;

    /**
     * Only the active instance dequeues: from the start any instance but a passive one of a cluster
     * (as ConfigurationHelper.isActiveInstance says), then as setActive sets it.
     */
    private volatile boolean mActive = !Boolean.getBoolean("xdm.instance.passive");

    public AbstractIntegrationBatchPoller() {
        super();
    }

    /**
     * Ignores its argument and sets no fields, just like the public constructor.
     */
    protected AbstractIntegrationBatchPoller(String pFake) {
    }

    public void bindPlatformDataSourceProvider(IPlatformDataSourceProvider pPlatformDataSourceProvider) {
        mPlatformDataSourceProvider = pPlatformDataSourceProvider;
    }

    public void unbindPlatformDataSourceProvider(IPlatformDataSourceProvider pPlatformDataSourceProvider) {
        mPlatformDataSourceProvider = null;
    }

    public void bindMDADomain(IConfiguredMDAContextProvider pService) {
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("bind IRepositoryConfiguredMDAProvider");
        }
        mDomainManager = pService.getMDADomainManager();
    }

    public void unbindMDADomain(IConfiguredMDAContextProvider pService) {
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("unbind IRepositoryConfiguredMDAProvider");
        }
        mDomainManager = null;
    }

    public void bindEngine(IExecutionEngine pEngine) {
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("bind IExecutionEngine");
        }
        mEngine = pEngine;
        // Registers this poller for the engine's lifecycle callbacks; unbindEngine removes it
        // before dropping the reference.
        mEngine.addLifecycleCallback(this);
    }

    public void unbindEngine(IExecutionEngine pEngine) {
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("unbind IExecutionEngine");
        }
        // Unregisters first, since the reference is gone once it is nulled; this needs an engine
        // to have been bound.
        mEngine.removeLifecycleCallback(this);
        mEngine = null;
    }

    protected abstract void doStart(ComponentContext pContext);

    /**
     * Needs mDequeuer, which start creates, so it must not run before start. Missing properties
     * fall back to log level 1, monitor level 3 and executeWhen true. A missing feedback time
     * leaves the dequeuer's own value in place. A property of the wrong type makes a cast throw
     * ClassCastException.
     */
    protected void configure(ComponentContext pContext) {
        final Dictionary<?, ?> config = pContext.getProperties();

        Object param = config.get(PARAM_JOB_LOG_LEVEL);
        int executionLogLevel;
        if (param != null) {
            executionLogLevel = ((Integer) param).intValue();
        } else {
            executionLogLevel = 1;
        }
        mDequeuer.setExecutionLogLevel(executionLogLevel);

        param = config.get(PARAM_EXEC_MONITOR_LEVEL);
        int executionMonitorLevel;
        if (param != null) {
            executionMonitorLevel = ((Integer) param).intValue();
        } else {
            executionMonitorLevel = 3;
        }
        mDequeuer.setExecutionMonitorLevel(executionMonitorLevel);

        param = config.get(PARAM_ENABLE_EXECUTE_WHEN);
        boolean enableExecuteWhen;
        if (param != null) {
            enableExecuteWhen = ((Boolean) param).booleanValue();
        } else {
            enableExecuteWhen = true;
        }
        mDequeuer.setEnableExecuteWhen(enableExecuteWhen);

        param = config.get(PARAM_FEEDBACK_TIME);
        if (param != null) {
            mDequeuer.setFeedbackTimeInSecond(((Integer) param).intValue());
        }

    }

    @Override
    public void start(ComponentContext pContext) {
        // A new dequeuer is made on each start from whatever services are bound at that moment; a
        // null field is passed through as it is.
        mDequeuer = new IntegrationLoadDequeuer(this.mDomainManager, this.mEngine, this.mPlatformDataSourceProvider);
        // When the platform is not ready, configure, dequeueStale and doStart are all skipped, so
        // nothing is scheduled. The metatype below is still created.
        if (this.mPlatformStatusProvider.isPlatformReady()) {
            configure(pContext);
            // Stale loads are handled before doStart, so this drain finishes before the subclass
            // starts its own dequeuing.
            mDequeuer.dequeueStale();
            doStart(pContext);
        }

        // Built whether or not the platform was ready, so getManagedInterface returns null only
        // until start has run.
        this.mMetatypeConfig = new PollerManagedMetatype(this.mMetaTypeService.getMetaTypeInformation(pContext
                .getBundleContext().getBundle()), this.mConfigAdmin, IIntegrationBatchPoller.PID);

    }

    /**
     * Three outcomes in order: a passive instance skips quietly at debug level, a ready platform
     * dequeues, and otherwise a warning logs the current platform status.
     */
    protected void dequeue() {
        if (!this.mActive) {
            sLogger.debug("Skipping dequeue because this instance is not the active one");
        } else if (this.mPlatformStatusProvider.isPlatformReady()) {
            this.mDequeuer.dequeue();
        } else {
            sLogger.warn("Skipping dequeue because platform is not ready: PlatformStatus is {}",
                    this.mPlatformStatusProvider.getPlatformStatus());
        }
    }

    protected abstract ComponentStatus getStatus();

    public void bindMetatypeService(MetaTypeService pService) {
        this.mMetaTypeService = pService;
    }

    public void bindConfigurationManager(ConfigurationAdmin pAdmin) {
        this.mConfigAdmin = pAdmin;
    }

    @Override
    public IMetatypeConfiguration getManagedInterface() {
        return this.mMetatypeConfig;
    }

    @Override
    public void setActive(boolean pActive) {
        this.mActive = pActive;
    }

    @Override
    public void restart(ComponentContext pContext) {
        // Reuses the dequeuer that start created and does not run dequeueStale again. Only the
        // properties are reapplied and the subclass is restarted.
        this.stop();
        this.configure(pContext);
        this.doStart(pContext);

    }

    /**
     * Status reads go to the outer poller's getStatus, so each subclass decides what the metatype
     * reports.
     */
    private class PollerManagedMetatype extends AbstractManagedMetatypeServiceImpl {

        public PollerManagedMetatype(MetaTypeInformation pMetatypeInfo, ConfigurationAdmin pConfigAdmin, String pPid) {
            super(pMetatypeInfo, pConfigAdmin, pPid);
        }


        @Override
        public ComponentStatus getComponentStatus() {
            return AbstractIntegrationBatchPoller.this.getStatus();
        }
    }

    /**
     * Only makes the platform status be recomputed; the null check covers a status provider that
     * has been unbound.
     */
    public void panicShutdownOccured() {
        if (this.mPlatformStatusProvider != null) {
            this.mPlatformStatusProvider.forceComputeStatus();
        }
    }

    public void unbindPlatformStatusProvider(IPlatformStatusProvider pPlatformStatusProvider) {
        this.mPlatformStatusProvider = null;
    }

    public void bindPlatformStatusProvider(IPlatformStatusProvider pPlatformStatusProvider) {
        this.mPlatformStatusProvider = pPlatformStatusProvider;
    }

}

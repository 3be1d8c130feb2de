package com.drarara.platform.product.ws;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.ws.WSGroupID;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.runtime.activity.impl.Activity;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;
import com.drarara.platform.runtime.activity.impl.OSGIEventAdminNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.osgi.service.event.EventAdmin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts and stops the groups of web services of the platform: the platform groups (platform
 * service, integration load, metadata, administration) and one data group for each data branch
 * with an open data edition. The implementors of a group come from the factory registered for it
 * (for data groups, the data group factory), and are published by the endpoint publisher (by
 * default {@link JaxWsEndpointPublisher}). A group without a factory, or whose publication fails,
 * is in error.
 * <p>
 * Its configuration ({@link WSManagerConfigUtil}) tells which groups start with the manager.
 */
public class WebServiceManager {

	public static final WSGroupID PLATFORM_SERVICE = new WSGroupID("platform/PlatformService");

	public static final WSGroupID INTEGRATION_LOAD_SERVICE = new WSGroupID("platform/IntegrationLoadService");

	public static final WSGroupID METADATA_SERVICE = new WSGroupID("platform/MetaDataService");

	public static final WSGroupID ADMIN_SERVICE = new WSGroupID("admin/AdminService");

	static final String USER = "WebServiceManager";

	private static final Logger sLogger = LoggerFactory.getLogger(WebServiceManager.class);

	private enum Status {
		RUNNING, ERROR
	}

	private static final class GroupState {
		private Status mStatus;
		private Set<String> mAliases = Collections.emptySet();
		private Exception mError;
	}

	/**
	 * Filled in the constructor with null factories, so getPlatformGroupIDs lists all four
	 * platform groups, in this order, even before any factory registers.
	 */
	private final Map<WSGroupID, IWSGroupEndpointsFactory> mPlatformFactories = new LinkedHashMap<>();

	private IWSGroupEndpointsFactory mDataFactory;

	private IWSEndpointPublisher mPublisher = new JaxWsEndpointPublisher();

	private MDADomainManager mDomainManager;

	/**
	 * One state for each group that was started, whether running or in error. A group with no
	 * entry here is stopped.
	 */
	private final Map<WSGroupID, GroupState> mStates = new HashMap<>();

	private Map<String, Object> mConfiguration = new HashMap<>();

	public WebServiceManager() {
		for (final WSGroupID id : new WSGroupID[] { PLATFORM_SERVICE, INTEGRATION_LOAD_SERVICE, METADATA_SERVICE, ADMIN_SERVICE }) {
			mPlatformFactories.put(id, null);
		}
	}

	/**
	 * @return a notifier of activity tasks that posts OSGi events (which the job notification
	 *         handler turns into mails to the assigned roles); without an event admin, one that
	 *         does nothing
	 */
	public static IActivityNotifier createActivityNotifier(final MDADomainManager pDomainManager, final EventAdmin pEventAdmin) {
		return pEventAdmin == null ? new SilentNotifier() : new OSGIEventAdminNotifier(pEventAdmin);
	}

	/**
	 * @see #createActivityNotifier(MDADomainManager, EventAdmin)
	 */
	public static IActivityNotifier createActivityNotifier(final RepositoryRealm pRepositoryRealm, final EventAdmin pEventAdmin) {
		return pEventAdmin == null ? new SilentNotifier() : new OSGIEventAdminNotifier(pEventAdmin);
	}

	private static final class SilentNotifier implements IActivityNotifier {

		@Override
		public void notifyTaskCreated(final IModel pLogicalModel, final IActivityTask pCreatedTask, final IActivityTask pPreviousTask,
				final Activity pActivityWithHistory, final Locale pUserLocale) {
			sLogger.debug("No event admin: task creation not notified");
		}

		@Override
		public void notifyTaskUnclaimed(final IModel pLogicalModel, final IActivityTask pCreatedTask, final IActivityTask pPreviousTask,
				final Activity pActivityWithHistory, final Locale pUserLocale, final String pPerformerCaiid) {
			sLogger.debug("No event admin: task unclaim not notified");
		}
	}

	/**
	 * Registers (or, with null, withdraws) the factory of a platform group; the group stops, and
	 * starts again with the new factory when the configuration starts it with the manager.
	 */
	public synchronized void registerPlatformGroup(final WSGroupID pGroupID, final IWSGroupEndpointsFactory pFactory) {
		// Stops the group first, because startGroup does nothing for a running group and the old
		// factory's implementors would stay published.
		stopGroup(pGroupID);
		mPlatformFactories.put(pGroupID, pFactory);
		if (pFactory != null && WSManagerConfigUtil.isAutostart(mConfiguration, pGroupID)) {
			startGroup(pGroupID);
		}
	}

	/**
	 * Sets (or, with null, withdraws) the factory of the data groups; as for a platform group, the
	 * data groups stop, and those that the configuration starts with the manager start again.
	 */
	public synchronized void setDataGroupFactory(final IWSGroupEndpointsFactory pFactory) {
		mDataFactory = pFactory;
		for (final WSGroupID id : getDataWSGroupIDs()) {
			stopGroup(id);
			if (pFactory != null && WSManagerConfigUtil.isAutostart(mConfiguration, id)) {
				startGroup(id);
			}
		}
	}

	public synchronized void setPublisher(final IWSEndpointPublisher pPublisher) {
		mPublisher = pPublisher;
	}

	public synchronized void setDomainManager(final MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

	/**
	 * Binds the MDA context of the platform, whose repository tells the data groups.
	 */
	public void bindMdaContext(final MDAContext pMdaContext) {
		setDomainManager(pMdaContext.getDomainManager());
	}

	/**
	 * Starts the groups that the configuration starts with the manager.
	 */
	public synchronized void start(final Map<String, ?> pConfiguration) {
		// Takes a copy, so later changes to the caller's map do not affect autostart. A null
		// configuration starts no group.
		mConfiguration = pConfiguration == null ? new HashMap<>() : new HashMap<>(pConfiguration);
		for (final WSGroupID id : getAllGroupsIDs()) {
			if (WSManagerConfigUtil.isAutostart(mConfiguration, id)) {
				startGroup(id);
			}
		}
	}

	/**
	 * Stops every running group.
	 */
	public synchronized void stop() {
		// Iterates over a copy, because stopGroup removes entries from mStates. Groups in error
		// are stopped too, which drops their error.
		for (final WSGroupID id : new ArrayList<>(mStates.keySet())) {
			stopGroup(id);
		}
	}

	public synchronized Set<WSGroupID> getPlatformGroupIDs() {
		return new LinkedHashSet<>(mPlatformFactories.keySet());
	}

	/**
	 * @return a group for each data branch with an open data edition; none without a domain
	 *         manager, or while the repository cannot be read (not set up yet)
	 */
	public Set<WSGroupID> getDataWSGroupIDs() {
		final Set<WSGroupID> result = new LinkedHashSet<>();
		// Reads the field once. This method is not synchronized, so the null check and the use
		// must see the same value.
		final MDADomainManager domainManager = mDomainManager;
		if (domainManager == null) {
			return result;
		}
		// try-with-resources closes the work unit, also when reading fails.
		try (IWorkUnit unit = domainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER)) {
			for (final DataEdition edition : unit.getObjects(DataEdition.class, new PropFilter("status", DataEditionStatus.OPEN))) {
				result.add(new DataEditionGroupID(edition));
			}
		} catch (final RuntimeException e) {
			sLogger.warn("The data editions cannot be read: no data web services", e);
			// On failure nothing is returned, rather than the editions read so far.
			result.clear();
		}
		return result;
	}

	public Set<WSGroupID> getAllGroupsIDs() {
		final Set<WSGroupID> result = new LinkedHashSet<>(getPlatformGroupIDs());
		result.addAll(getDataWSGroupIDs());
		return result;
	}

	/**
	 * Starts a group given by its text, such as platform/PlatformService.
	 */
	public void startGroup(final String pGroupID) {
		// Text that matches no known group becomes a plain WSGroupID. No factory is registered for
		// it, so the start ends in error.
		startGroup(find(pGroupID));
	}

	public void stopGroup(final String pGroupID) {
		stopGroup(find(pGroupID));
	}

	private WSGroupID find(final String pGroupID) {
		for (final WSGroupID id : getAllGroupsIDs()) {
			if (id.toString().equals(pGroupID)) {
				return id;
			}
		}
		return new WSGroupID(pGroupID);
	}

	/**
	 * Publishes the group's services; on failure the group is in error and what was published is
	 * withdrawn.
	 */
	public synchronized void startGroup(final WSGroupID pGroupID) {
		// A running group is left as it is. A group in error is tried again with a fresh state.
		if (isRunning(pGroupID)) {
			return;
		}
		final GroupState state = new GroupState();
		// The state is stored before publishing, so that isError and getError report a failure.
		mStates.put(pGroupID, state);
		final Set<String> published = new LinkedHashSet<>();
		try {
			// A DataEditionGroupID goes to the data factory; every other ID goes to its platform
			// factory.
			final IWSGroupEndpointsFactory factory = pGroupID instanceof DataEditionGroupID ? mDataFactory : mPlatformFactories.get(pGroupID);
			if (factory == null) {
				throw new IllegalStateException("No web services are registered for the group " + pGroupID);
			}
			final Map<String, Object> endpoints = factory.createEndpoints(pGroupID,
					WSManagerConfigUtil.isIncludeModelEditionInNamespace(mConfiguration, pGroupID));
			for (final Map.Entry<String, Object> endpoint : endpoints.entrySet()) {
				mPublisher.publish(endpoint.getKey(), endpoint.getValue());
				// An alias is recorded only after publish returns, so the rollback withdraws only
				// what was actually published.
				published.add(endpoint.getKey());
			}
			// Callers of getPublicWSDLAliases receive this unmodifiable set.
			state.mAliases = Collections.unmodifiableSet(published);
			state.mStatus = Status.RUNNING;
		} catch (final Exception e) {
			sLogger.error("The web services of the group {} cannot start", pGroupID, e);
			for (final String alias : published) {
				mPublisher.unpublish(alias);
			}
			state.mStatus = Status.ERROR;
			state.mError = e;
		}
	}

	public synchronized void stopGroup(final WSGroupID pGroupID) {
		// Removing the state also forgets an error, so isError becomes false.
		final GroupState state = mStates.remove(pGroupID);
		if (state != null) {
			for (final String alias : state.mAliases) {
				mPublisher.unpublish(alias);
			}
		}
	}

	public synchronized boolean isRunning(final WSGroupID pGroupID) {
		final GroupState state = mStates.get(pGroupID);
		return state != null && state.mStatus == Status.RUNNING;
	}

	public synchronized boolean isError(final WSGroupID pGroupID) {
		final GroupState state = mStates.get(pGroupID);
		return state != null && state.mStatus == Status.ERROR;
	}

	/**
	 * @return why the group could not start, null when it is not in error
	 */
	public synchronized Exception getError(final WSGroupID pGroupID) {
		final GroupState state = mStates.get(pGroupID);
		// A running group has no error, so this is null for it too.
		return state == null ? null : state.mError;
	}

	/**
	 * @return the aliases of the running group's services, empty when it does not run
	 */
	public synchronized Set<String> getPublicWSDLAliases(final WSGroupID pGroupID) {
		final GroupState state = mStates.get(pGroupID);
		return state == null ? Collections.emptySet() : state.mAliases;
	}
}

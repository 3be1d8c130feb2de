package com.drarara.platform.repository.job.adapter;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.message.SubstitutionHelper;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.platform.engine.core.IRuntimeJobNotificationPolicy;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.integration.polling.NotificationContentHelper;
import com.drarara.platform.integration.polling.NotificationScriptingHelper;
import com.drarara.platform.notification.transport.NotificationTransportProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationRecipient;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;

import groovy.lang.Binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The engine's view of an integration job notification policy. When the job of an integration
 * batch ends, it reads the policy and the batch again in a work unit of its own, evaluates the
 * policy's criteria over the batch's notification content ({@link NotificationContentHelper}) and,
 * when they are met, sends the notification: through the server's plug-in for a plug-in server
 * (the body and message properties with the content substituted), or as a mail to the addresses
 * of the policy's recipient roles for an SMTP server (the subject being the message property
 * "Subject", or the policy name, job name and batch status). A failure is logged, never thrown, so
 * it does not change the job's outcome.
 */
public class IntegrationJobNotificationPolicyAdapter implements IRuntimeJobNotificationPolicy {

	/**
	 * User name of the work units this adapter opens.
	 */
	static final String USER = "Notification";

	static final String SUBJECT = "Subject";

	private static final Logger sLogger = LoggerFactory.getLogger(IntegrationJobNotificationPolicyAdapter.class);

	private final String mName;

	/**
	 * Only the ID is kept, so each end of a job reads the policy as it is saved at that time.
	 */
	private final IDValue mPolicyID;

	private final MDADomainManager mDomainManager;

	/**
	 * @param pPolicy the policy, read in any work unit; only its name and ID are kept
	 */
	public IntegrationJobNotificationPolicyAdapter(final IntegrationJobNotificationPolicy pPolicy) {
		this(pPolicy, MDAContext.instance().getDomainManager());
	}

	public IntegrationJobNotificationPolicyAdapter(final IntegrationJobNotificationPolicy pPolicy, final MDADomainManager pDomainManager) {
		mName = pPolicy.getName();
		mPolicyID = pPolicy.getIDValue();
		mDomainManager = pDomainManager;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void jobEnded(final IJobInstance pJobInstance, final IJobLog pJobLog) {
		// Any failure is logged below and never reaches the engine, so the job's outcome does not
		// depend on the notification.
		try {
			final Object batchID = pJobInstance.getJobParams().getParamValue("V_BATCHID");
			// Only a job whose V_BATCHID parameter is a number belongs to an integration batch.
			if (!(batchID instanceof Number)) {
				sLogger.warn("Notification policy {} skipped: the job {} is not the job of an integration batch", mName,
						pJobInstance.getJobInstanceUUID());
				return;
			}
			try (IWorkUnit unit = mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER)) {
				final IntegrationJobNotificationPolicy policy = unit.getObjectByID(IntegrationJobNotificationPolicy.class, mPolicyID);
				final List<IntegrationBatch> batches = unit.getObjects(IntegrationBatch.class,
						new PropFilter("batchID", Long.valueOf(((Number) batchID).longValue())));
				if (batches.isEmpty()) {
					sLogger.warn("Notification policy {} skipped: no integration batch {}", mName, batchID);
					return;
				}
				// When several batches have the ID, only the first found is used.
				notify(unit, policy, NotificationContentHelper.buildContent(batches.get(0), serverBaseUrl()));
			}
		} catch (final Exception e) {
			sLogger.error("The notification of the policy {} could not be sent", mName, e);
		}
	}

	/**
	 * Sends the policy's notification when its criteria are met by the content.
	 *
	 * @return true when a notification was sent
	 */
	boolean notify(final IWorkUnit pUnit, final IntegrationJobNotificationPolicy pPolicy, final Map<String, Object> pContent) {
		// Each content entry becomes a variable of the criteria expression.
		final Binding binding = new Binding();
		for (final Map.Entry<String, Object> entry : pContent.entrySet()) {
			binding.setVariable(entry.getKey(), entry.getValue());
		}
		if (!NotificationScriptingHelper.isMet(pPolicy.getCriteriaExpression(), binding)) {
			return false;
		}
		// The policy's own server, else the repository's default server.
		final AbstractNotificationServer server = pPolicy.getNotificationServer() != null ? pPolicy.getNotificationServer()
				: AbstractNotificationServer.getDefault(pUnit);
		if (server == null) {
			sLogger.error("The notification policy {} has no server and no notification server is the default", mName);
			return false;
		}
		// When two properties share a name, the last one read wins.
		final Map<String, String> messageProperties = new HashMap<>();
		for (final NotificationMessageProperty property : pPolicy.getNotificationMessageProperties()) {
			messageProperties.put(property.getName(), property.getValue());
		}
		if (server instanceof PluginNotificationServer) {
			final String pluginID = ((PluginNotificationServer) server).getServerPluginID();
			final Map<String, String> serverProperties = new HashMap<>();
			for (final NotificationServerProperty property : server.getNotificationServerProperties()) {
				serverProperties.put(property.getName(), property.getValue());
			}
			// A new plug-in server per notification. tearDown runs in the finally block even when
			// send throws.
			final NotificationServer notificationServer = NotificationServerRegistry.getNewNotificationServerInstance(pluginID);
			notificationServer.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(pluginID, serverProperties));
			try {
				notificationServer.send(NotificationMessageFactory.createNotificationMessage(pluginID, messageProperties, pPolicy.getBody(),
						pContent, server.isRoleNotification() ? new MdaRoleProvider(pUnit) : null));
			} finally {
				notificationServer.tearDown();
			}
		} else {
			final MdaRoleProvider roles = new MdaRoleProvider(pUnit);
			final List<String> recipients = new ArrayList<>();
			for (final IntegrationJobNotificationRecipient recipient : pPolicy.getIntegrationJobNotificationRecipients()) {
				// Addresses are kept in role order, and one found through several roles is listed
				// once, so it gets one mail.
				for (final String address : roles.getRoleEmails(recipient.getRoleName())) {
					if (!recipients.contains(address)) {
						recipients.add(address);
					}
				}
			}
			String subject = messageProperties.get(SUBJECT);
			if (subject == null || subject.isBlank()) {
				// The $JobName and $BatchStatus placeholders are filled from the content like the
				// body.
				subject = mName + ": $JobName $BatchStatus";
			}
			NotificationTransportProvider.getNotificationTransport(server).send(SubstitutionHelper.substitute(subject, pContent),
					SubstitutionHelper.substitute(pPolicy.getBody() == null ? "" : pPolicy.getBody(), pContent), recipients,
					new ArrayList<>());
		}
		return true;
	}

	private static String serverBaseUrl() {
		try {
			// The base URL is only for the content. When it cannot be read it is null, and the
			// notification is still sent.
			return new PreferenceStoreProvider(ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance()).preferences()
					.getServerBaseUrl();
		} catch (final Exception e) {
			sLogger.debug("No server base URL for the notification content", e);
			return null;
		}
	}
}

/*
 * Holds accepted-class arrays for admin actions to return from getAcceptedClasses.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;

/**
 * Contains accepted class arrays shared by actions of the admin application.
 * 
 */
public class IActionConstants {
	/**
	 * Lists both the abstract server type and the plugin subtype, so either kind of notification
	 * server is accepted.
	 */
	public static final Class<?>[] ACCEPTED_CLASSES_NOTIFICATION_SERVER = new Class<?>[] { AbstractNotificationServer.class,
			PluginNotificationServer.class };

	/**
	 * Accepts integration job notification policies.
	 */
	public static final Class<?>[] ACCEPTED_CLASSES_POLICY_SERVER = new Class<?>[] { IntegrationJobNotificationPolicy.class };

	/**
	 * Accepts variable value providers.
	 */
	public static final Class<?>[] ACCEPTED_CLASSES_VARIABLE_PROVIDER = new Class<?>[] { VariableValueProvider.class };

}

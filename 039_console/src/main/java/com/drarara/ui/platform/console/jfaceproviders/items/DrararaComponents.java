/*
 * Builds, for the current RWT session user, the list of editor inputs that the console's
 * components tree shows, adding each group only when the user holds the matching read privilege.
 * The constructor does all the work once, reading the locale and the user a single time;
 * getComponents then hands out that list, and dispose does nothing. Most entries are
 * ManagedComponentEditorInput values that pair an editor ID, an action ID, a fixed component name
 * and a localized label. A few are ListOfSubjectEditorInput lists of a domain class sorted by a
 * property, and one is an ExecutionEditorInput.
 */
package com.drarara.ui.platform.console.jfaceproviders.items;

import com.drarara.commons.mda.MDAContext;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.PulseConfiguration;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUser.PlatformPriv;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.platform.console.actions.OpenAssetManagementAction;
import com.drarara.ui.platform.console.actions.OpenSystemInfoAction;
import com.drarara.ui.platform.console.actions.OpenTranslationAction;
import com.drarara.ui.platform.console.editors.ExecutionEditorInput;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.editors.SystemInfoEditor;
import com.drarara.ui.platform.console.editors.TranslationsEditor;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;

public class DrararaComponents {

	/**
	 * Each list entry built from a domain class is sorted by this property; all four constants
	 * hold the same property name.
	 */
	private static final String NOTIFICATION_SERVER_SORT_PROP = "name";
	private static final String ROLE_SORT_PROP = "name";
	private static final String VARVALPROV_SORT_PROP = "name";
	private static final String RESTCLIENT_SORT_PROP = "name";

	public static final String PROP_FILTER_ID = "InternalID";

	/**
	 * Fixed, non-localized component names passed as the third argument of
	 * ManagedComponentEditorInput; the shown labels come separately from Messages.
	 */
	public static final String COMPONENT_ENGINE_NAME = "Engine";
	public static final String COMPONENT_POLLER_NAME = "Poller";
	public static final String COMPONENT_SCHEDULER_NAME = "Scheduler";
	public static final String COMPONENT_PLUGINS_NAME = "Plugins";
	public static final String COMPONENT_LOGGING_NAME = "Logging";
	public static final String COMPONENT_WS_NAME = "WSManager";
	public static final String COMPONENT_PULSE_NAME = "Pulse";
	public static final String COMPONENT_DATAUI_NAME = "DataUI";
	public static final String COMPONENT_ASSETS_NAME = "Assets";
	public static final String COMPONENT_TRANSLATIONS_NAME = "Translations";
	public static final String COMPONENT_SYSINFO_NAME = "SystemInfo";

	/**
	 * Filled only by the constructor, in insertion order; a viewer may still apply its own
	 * sorting.
	 */
	private List<IEditorInput> mComponents;

	public DrararaComponents() {
		final Locale locale = RWT.getLocale();
		mComponents = new ArrayList<IEditorInput>();
		// The user is dereferenced without a check, so a user must be set in ApplicationContext
		// before this constructor runs.
		final IDrararaPlatformUser platformUser = ApplicationContext.instance().getPlatformUser();
		// The privilege blocks are independent, not exclusive: a user holding several privileges
		// gets the entries of each block, in the order of these blocks.
		if (platformUser.hasReadAccess(PlatformPriv.PLATFORM_ENGINE)) {
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.engineStatus",
					"com.drarara.ui.platform.console.openEngine", COMPONENT_ENGINE_NAME,
					Messages.getString("DrararaComponents_Engine", locale)));
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.pollerStatus",
					"com.drarara.ui.platform.console.openScheduler", COMPONENT_POLLER_NAME,
					Messages.getString("DrararaComponents_Poller", locale)));
			// The Scheduler entry opens through the purge scheduler action and reuses the purge
			// scheduler status page title as its label.
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.schedulerStatus",
					"com.drarara.ui.platform.console.openPurgeScheduler", COMPONENT_SCHEDULER_NAME,
					Messages.getString("PurgeSchedulerStatusPage_SchedulerStatus", locale)));
			// Unlike the managed components, list entries get no component name or label here,
			// only the domain class and the sort property.
			mComponents.add(new ListOfSubjectEditorInput(AbstractNotificationServer.class, NOTIFICATION_SERVER_SORT_PROP,
					null));
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.wsManagerConfiguration",
					"com.drarara.ui.platform.console.openWSManager", COMPONENT_WS_NAME,
					Messages.getString("DrararaComponents_WSManager", locale)));
			// The label is the localized plural class label taken from the domain metadata of
			// PulseConfiguration rather than from a Messages key.
			mComponents.add(new ManagedComponentEditorInput("com.drarara.editors.genericDomainSubjectEditor",
					"com.drarara.ui.platform.console.openPulseConfiguration", COMPONENT_PULSE_NAME,
					MDAContext.instance().getDomainManager().getMetadata(PulseConfiguration.class).getMetaModel()
							.getClassPluralLabel(PulseConfiguration.class, RWT.getLocale())));

		}
		if (platformUser.hasReadAccess(PlatformPriv.PLATFORM_PLUGIN)) {
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.bundleStatus",
					"com.drarara.ui.platform.console.openBundles", COMPONENT_PLUGINS_NAME,
					Messages.getString("DrararaComponents_Plugins", locale)));
		}
		if (platformUser.hasReadAccess(PlatformPriv.PLATFORM_JOB)) {
			// Job readers get one ExecutionEditorInput, built with no arguments.
			mComponents.add(new ExecutionEditorInput());
		}

		if (platformUser.hasReadAccess(PlatformPriv.PLATFORM_LOGGING)) {
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.loggingConfiguration",
					"com.drarara.ui.platform.console.openLogging", COMPONENT_LOGGING_NAME,
					Messages.getString("DrararaComponents_Logging", locale)));
		}

		// The image libraries, the translations and the system information, which their actions
		// open for platform administration readers
		if (platformUser.hasReadAccess(PlatformPriv.PLATFORM_ADMIN)) {
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.assetsManagement",
					OpenAssetManagementAction.ID, COMPONENT_ASSETS_NAME,
					Messages.getString("DrararaComponents_AssetManagement", locale)));
			mComponents.add(new ManagedComponentEditorInput(TranslationsEditor.ID, OpenTranslationAction.ID,
					COMPONENT_TRANSLATIONS_NAME, Messages.getString("TranslationsEditor_PageTitle", locale)));
			mComponents.add(new ManagedComponentEditorInput(SystemInfoEditor.ID, OpenSystemInfoAction.ID,
					COMPONENT_SYSINFO_NAME, Messages.getString("SystemInfo_Title", locale)));
		}

		if (platformUser.hasReadAccess(PlatformPriv.DL_DATA_LOCATION)) {
			mComponents.add(new ListOfSubjectEditorInput(VariableValueProvider.class, VARVALPROV_SORT_PROP, null));
			mComponents.add(new ListOfSubjectEditorInput(RestClient.class, RESTCLIENT_SORT_PROP, null));
		}

		// Gated on the admin flag rather than on a read privilege, unlike every other block.
		if (platformUser.isAdmin()) {
			mComponents.add(new ManagedComponentEditorInput("com.drarara.ui.platform.console.dataUIConfig",
					"com.drarara.ui.platform.console.openDataUI", COMPONENT_DATAUI_NAME,
					Messages.getString("DrararaComponents_DataUI", locale)));
			mComponents.add(new ListOfSubjectEditorInput(Role.class, ROLE_SORT_PROP, null));
		}
	}

	/**
	 * Returns the held list itself, so changes a caller makes to it are seen by later callers.
	 */
	public List<IEditorInput> getComponents() {
		return mComponents;
	}

	public void dispose() {
		// Nothing to do
	}
}

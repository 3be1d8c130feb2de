/*
 * Provides a RAP entry point that builds the workbench UI for a session: createUI creates a
 * display, asks the subclass for a workbench advisor, configures session services, then runs the
 * workbench. Configuration installs a date format provider and selects an exit confirmation
 * message. It also registers two listeners: one clears the provider when the UI session is
 * destroyed, and one routes setting store changes to handlePreferenceChange so the format and exit
 * settings follow preference edits. Subclasses supply the advisor and may override the format
 * provider or the preference handling.
 */
package com.drarara.ui.platform.product;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.localization.FormatProvider;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.localization.SimpleFormatProvider;
import com.drarara.ui.commons.util.rcp.FontPreferencesWorkaround;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.platform.product.preferences.ExitConfirmationMode;
import com.drarara.ui.platform.product.preferences.GeneralPreferencesHelper;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.EntryPoint;
import org.eclipse.rap.rwt.service.SettingStoreEvent;
import org.eclipse.rap.rwt.service.SettingStoreListener;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Abstract base class for Workbenches.
 *
 */
public abstract class BaseWorkbenchApplication implements EntryPoint {
	/**
	 * Forwards the attribute name of each changed setting to handlePreferenceChange;
	 * configureApplication registers it on the session's setting store.
	 */
	private class SettingStoreChangeHandler implements SettingStoreListener {
		@Override
		public void settingChanged( SettingStoreEvent pEvent ) {
			handlePreferenceChange(pEvent.getAttributeName());
		}
	}

	/**
	 * Calls dispose just before the UI session is destroyed, so the format provider set for that
	 * session is cleared.
	 */
	private class UISessionDestroyedHandler implements UISessionListener {
		public void beforeDestroy( UISessionEvent event ) {
			dispose();
		}
	}

	@Deprecated
	public void stop() {
		// Returns early when there is no workbench; otherwise it closes the workbench on the
		// display thread through syncExec, skipping the close if the display is already disposed.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null) {
			return;
		}
		final Display display = workbench.getDisplay();
		display.syncExec( new Runnable() {
			public void run() {
				if (!display.isDisposed()){
					workbench.close();
				}
			}
		} );
	}

	/**
	 * Returns 0 once createAndRunWorkbench returns normally, and -1 after printing any exception
	 * thrown while creating the display, the advisor or the configuration.
	 */
	public final int createUI() {
		try{
			Display display = PlatformUI.createDisplay();
			final WorkbenchAdvisor advisor = createWorkbenchAdvisor();
			// Runs after the display exists but before the workbench starts, so the font
			// workaround precedes any workbench widget creation.
			configureApplication();
			PlatformUI.createAndRunWorkbench( display, advisor );
			return 0;
		}catch  ( Exception e ){
			e.printStackTrace();
			return -1;
		}
	}

	protected abstract WorkbenchAdvisor createWorkbenchAdvisor();

	protected void dispose() {
		FormatProviderHolder.clearProvider();
	}

	protected void configureApplication() {
		/*
		 * MUST be done before any SWT component that uses a font is created.
		 */
		FontPreferencesWorkaround.preserveFonts();
		FormatProvider formatProvider = createDateFormatProvider();
		FormatProviderHolder.setDateFormatProvider(formatProvider);

		RWT.getUISession().addUISessionListener(new UISessionDestroyedHandler());

		// Defaults to ALWAYS while the platform manager reports it is not ready; the stored
		// preference is read only once the platform is ready.
		ExitConfirmationMode mode = ExitConfirmationMode.ALWAYS;
		if (CoreServicesLocator.instance().getPlatformManager().isPlatformReady()){
			mode = GeneralPreferencesHelper.getExitConfirmationMode();
		}

		RWTApplicationUtils.setApplicationExitConfirmationMessage(mode.getExitConfirmationMessage(RWT.getLocale()));
		RWT.getSettingStore().addSettingStoreListener(new SettingStoreChangeHandler());
	}


	/** Allows sub-classes to customize the object that provides date format preferences */
	protected FormatProvider createDateFormatProvider(){
		return new SimpleFormatProvider(GeneralPreferencesHelper.getDateFormatPattern(), GeneralPreferencesHelper.getDateTimeFormatPattern());
	}

	/** Allows subclasses to handle relevant preference changes */
	protected void handlePreferenceChange( String pPreferenceName ){
		// Only three preference names cause work here, and any other name is ignored. Either date
		// preference rebuilds the provider from both patterns.
		if (GeneralPreferencesHelper.getExternalPreferenceName("DataDateFormat").equals(pPreferenceName)
				|| GeneralPreferencesHelper.getExternalPreferenceName("DataDateTimeFormat").equals(pPreferenceName)) {
			FormatProviderHolder.setDateFormatProvider(new SimpleFormatProvider(GeneralPreferencesHelper.getDateFormatPattern(), GeneralPreferencesHelper
					.getDateTimeFormatPattern()));
		} else if (GeneralPreferencesHelper.getExternalPreferenceName("ExitConfirmationMode").equals(pPreferenceName)) {
			// Re-reads the exit mode and localizes its message with the session locale.
			RWTApplicationUtils.setApplicationExitConfirmationMessage(GeneralPreferencesHelper.getExitConfirmationMode().getExitConfirmationMessage(RWT.getLocale()));
		}
	}
}

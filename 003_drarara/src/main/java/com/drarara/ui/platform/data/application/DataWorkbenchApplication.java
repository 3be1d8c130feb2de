/*
 * Per-session RAP entry point that stores itself in the UI session under "DataUIApplication" when
 * constructed, so instance() can find it later; a second construction in the same session throws.
 * createUI creates the display and then takes one of two paths. If the platform is not ready, it
 * opens a full-screen shell that redirects; otherwise it configures session state and runs the
 * workbench with DataApplicationAdvisor. configureApplication installs the date format provider,
 * the exit confirmation message, a session-destroy listener that calls dispose, and a
 * setting-store listener that passes changes to handlePreferenceChange. The data-edition and
 * availability queries delegate to the IDataAccessContext service obtained through services().
 */
package com.drarara.ui.platform.data.application;

import com.drarara.mdm.dataui.PlatformStatusCheckUtil;
import com.drarara.mdm.dataui.application.ApplicationServices;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.localization.FormatProvider;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.localization.SimpleFormatProvider;
import com.drarara.ui.commons.util.rcp.FontPreferencesWorkaround;
import com.drarara.ui.commons.util.rcp.HardwareAccelerationWorkaround;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.product.preferences.ExitConfirmationMode;
import com.drarara.ui.platform.product.preferences.GeneralPreferencesHelper;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.EntryPoint;
import org.eclipse.rap.rwt.internal.lifecycle.RWTLifeCycle;
import org.eclipse.rap.rwt.internal.service.ContextProvider;
import org.eclipse.rap.rwt.service.SettingStoreEvent;
import org.eclipse.rap.rwt.service.SettingStoreListener;
import org.eclipse.rap.rwt.service.UISessionEvent;
import org.eclipse.rap.rwt.service.UISessionListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A main entry point of the Data application. Unique for each session. Manages
 * session resources and is available through {@link #instance()}.
 * 
 */
public class DataWorkbenchApplication implements EntryPoint {

    /** SLF4J Logger */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Listener for setting store changes
     */
    private class SettingStoreChangeHandler implements SettingStoreListener {

        /**
         * Runs on every setting store change, but only the attribute name is passed on, and
         * handlePreferenceChange ignores names it does not match.
         */
        public void settingChanged(SettingStoreEvent pEvent) {
            handlePreferenceChange(pEvent.getAttributeName());
        }
    }

    /**
     * Listener for session termination
     */
    private class UISessionDestroyedHandler implements UISessionListener {

        /**
         * Runs before the UI session is destroyed, so the session's format provider is cleared
         * through dispose.
         */
        public void beforeDestroy(UISessionEvent pEvent) {
            dispose();
        }
    }

    private Boolean pulseAvailable;

    /**
     * Reads the object the constructor stored in the current UI session, and throws
     * IllegalStateException instead of returning null when none exists yet, so callers need no
     * null check.
     */
    public static DataWorkbenchApplication instance() {
        final DataWorkbenchApplication app = (DataWorkbenchApplication) RWT
                .getUISession().getAttribute("DataUIApplication");
        if (app == null) {
            throw new IllegalStateException(
                    "DataWorkbenchApplication not yet loaded");
        }
        return app;
    }

    /**
     * Static shortcut to the application services; every data-access getter below reaches its
     * service through it.
     */
    public static ApplicationServices services() {
        return ApplicationServicesLocator.services();
    }

    public DataWorkbenchApplication() {
        // Enforces one instance per UI session; without this check a second construction would
        // silently replace the stored attribute and instance() would return the newer object.
        if (RWT.getUISession().getAttribute("DataUIApplication") != null) {
            throw new IllegalStateException(
                    "DataWorkbenchApplication already loaded");
        }

        RWT.getUISession().setAttribute("DataUIApplication", this);
    }

    /**
     * Stops the platform execution.
     */
    @Deprecated
    public void stop() {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        if (workbench == null) {
            return;
        }
        final Display display = workbench.getDisplay();
        // The close runs on the UI thread through syncExec, which blocks the caller until it
        // finishes; the disposed check skips the close if the display was disposed before the
        // runnable ran.
        display.syncExec(new Runnable() {
            public void run() {
                if (!display.isDisposed())
                    workbench.close();
            }
        });
    }

    /**
     * Builds the provider from the current date and date-time pattern preferences;
     * handlePreferenceChange builds the same kind of provider again when either pattern changes.
     */
    protected FormatProvider createDateFormatProvider() {
        return new SimpleFormatProvider(GeneralPreferencesHelper
                .getDateFormatPattern(), GeneralPreferencesHelper
                .getDateTimeFormatPattern());
    }

    /**
     * Clean up resources allocated for the session.
     */
    protected void dispose() {
        // Clears the date format provider installed by configureApplication or replaced by
        // handlePreferenceChange.
        FormatProviderHolder.clearProvider();
    }

    /**
     * Creates all windows, pages, and editors, which will be shown to the user
     * and invokes the workbench.
     */
    public final int createUI() {
        Display display = null;
        try {
            display = PlatformUI.createDisplay();

            // When not ready, no workbench is created and configureApplication is not called, so
            // the listeners and format provider are not set up for this session.
            if (!PlatformStatusCheckUtil.isPlatformReady()) {
                final Shell shell = new Shell(display,
                        SWT.NO_TRIM);
                shell.setMaximized(true);
                shell.open();

                PlatformStatusCheckUtil.redirectOnPlatformNotReady(shell);

                // Run the event loop ourselves when using the RWT life cycle
                if (ContextProvider.getApplicationContext().getLifeCycleFactory()
                        .getLifeCycle() instanceof RWTLifeCycle) {
                    // Only under the RWT life cycle does this method pump events itself until the
                    // shell is closed, then dispose the display and return 0; under any other life
                    // cycle control falls through to the final return 0 with the shell still open.
                    while (!shell.isDisposed()) {
                        if (!display.readAndDispatch())
                            display.sleep();
                    }
                    display.dispose();
                    return 0;
                }

            } else {
                // Enforce hardware acceleration
                HardwareAccelerationWorkaround.forceHardwareAcceleration();

                final WorkbenchAdvisor advisor = new DataApplicationAdvisor();

                // Runs only on the ready path and before the workbench starts, so the format
                // provider, exit message and listeners are in place when the workbench runs.
                configureApplication();

                // Runs the workbench until it is closed; its return code is discarded and this
                // method returns 0.
                PlatformUI.createAndRunWorkbench(display, advisor);
            }
            return 0;

        } catch (Exception e) {
            // Any exception during setup or while the workbench runs yields -1 after the stack
            // trace is printed; the class logger is not used here.
            e.printStackTrace();
            return -1;
        }

    }

    protected void configureApplication() {
        FontPreferencesWorkaround.preserveFonts();

        FormatProviderHolder.setDateFormatProvider(createDateFormatProvider());

        RWT.getUISession().addUISessionListener(
                new UISessionDestroyedHandler());

        final ExitConfirmationMode exitConfirmationMode;
        // Readiness is checked again here through the platform manager; when the platform is not
        // ready the preference is ignored and ALWAYS is used.
        if (CoreServicesLocator.instance().getPlatformManager()
                .isPlatformReady()) {
            exitConfirmationMode = GeneralPreferencesHelper
                    .getExitConfirmationMode();
        } else {
            // Always confirm exit while the platform is not ready
            exitConfirmationMode = ExitConfirmationMode.ALWAYS;
        }
        RWTApplicationUtils.setApplicationExitConfirmationMessage(
                exitConfirmationMode.getExitConfirmationMessage(RWT.getLocale()));
        // Registered last, so a later change to the date formats or the exit mode is applied again
        // through handlePreferenceChange.
        RWT.getSettingStore().addSettingStoreListener(
                new SettingStoreChangeHandler());
    }

    /**
     * Returns the name of the Data Application.
     */
    public String getApplicationName() {
        // The name comes from the logical application of the current data access context.
        final IApplication application = getDataAccessContext()
                .getApplication();
        return application.getName();
    }

    public DataEditionID getDataEditionID() {
        return getDataAccessContext().getDataEditionID();
    }

    public ModelEditionID getModelEditionID() {
        return getDataAccessContext().getModelEditionID();
    }

    public boolean isDataEditionOpen() {
        return getDataAccessContext().isDataEditionOpen();
    }

    public boolean isDashboardAvailable() {
        return getDataAccessContext().isDashboardAvailable();
    }

    public boolean isEntitiesListAvailable() {
        return getDataAccessContext().isEntitiesListAvailable();
    }

    public boolean isLineageAvailable() {
        return getDataAccessContext().isLineageAvailable();
    }

    public boolean isCertificationQueueAvailable() {
        return getDataAccessContext().isCertificationQueueAvailable();
    }

    /**
     * @return true when Pulse is enabled for the data location of the current application
     */
    public boolean isPulseAvailable() {
        // Unlike the other getters, this one queries the DataUIContext service rather than the
        // data access context.
        return services().getService(DataUIContext.class).isPulseAvailable();
    }

    public boolean isErrorsNavigationAvailable() {
        return getDataAccessContext().isErrorsNavigationAvailable();
    }

    private IDataAccessContext getDataAccessContext() {
        // The service is looked up on every call and not cached, so each getter reflects whatever
        // service is registered at call time.
        IDataAccessContext dataAccessContext = services()
                .getService(IDataAccessContext.class);

        return dataAccessContext;
    }

    /**
     * Updates the date format provider or the exit confirmation message when
     * the matching preference changes.
     */
    protected void handlePreferenceChange(String pPreferenceName) {
        // Internal keys are mapped to their external names before comparing; for example, a change
        // to the external name of "DataDateTimeFormat" rebuilds the provider from both current
        // patterns. Because equals is called on the external name, a null pPreferenceName matches
        // nothing and is ignored.
        if ((GeneralPreferencesHelper.getExternalPreferenceName(
                "DataDateFormat"))
                        .equals(pPreferenceName)
                || (GeneralPreferencesHelper.getExternalPreferenceName(
                        "DataDateTimeFormat"))
                                .equals(pPreferenceName)) {
            FormatProviderHolder
                    .setDateFormatProvider(new SimpleFormatProvider(
                            GeneralPreferencesHelper.getDateFormatPattern(),
                            GeneralPreferencesHelper
                                    .getDateTimeFormatPattern()));
        } else if ((GeneralPreferencesHelper.getExternalPreferenceName(
                "ExitConfirmationMode"))
                        .equals(pPreferenceName)) {
            // Reads the exit mode preference directly, without the readiness check that
            // configureApplication performs, and localizes the message with the session locale
            // current at the time of the change.
            RWTApplicationUtils.setApplicationExitConfirmationMessage(
                    GeneralPreferencesHelper.getExitConfirmationMode()
                            .getExitConfirmationMessage(RWT.getLocale()));
        }
    }

}

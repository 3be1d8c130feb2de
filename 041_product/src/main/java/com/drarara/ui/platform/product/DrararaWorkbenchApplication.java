/*
 * Serves as the RAP entry point that starts one workbench per UI session, or shows a placeholder
 * page when the platform is not ready. createUI checks readiness and loads the user's platform
 * authorizations before any workbench exists. It then either redirects an unauthorized user to the
 * context path, or configures the session and runs the workbench. configureApplication installs
 * session-scoped state: a date format provider built from preferences, an exit confirmation
 * message, and two listeners. Setting-store changes flow back through handlePreferenceChange to
 * refresh those values, and session destruction calls dispose to clear the format provider.
 */
package com.drarara.ui.platform.product;

import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.localization.FormatProvider;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.localization.SimpleFormatProvider;
import com.drarara.ui.commons.util.rcp.FontPreferencesWorkaround;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.commons.util.rwt.RWTFocusUtils;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DrararaWorkbenchApplication implements EntryPoint
{
   /**
    * Creates a new {@link WorkbenchAdvisor}.
    * 
    * @return the workbench advisor.
    */
   private WorkbenchAdvisor createWorkbenchAdvisor()
   {
      return new DrararaWorkbenchAdvisor();
   }

   /**
    * Built with getClass(), so a subclass logs under its own runtime class name.
    */
   protected Logger logger = LoggerFactory.getLogger(getClass());

   /**
    * Listen on Preference change.
    * We're interested in formats changes.
    * We dispatch change to the right method.
    */
   private class SettingStoreChangeHandler implements SettingStoreListener
   {
      @Override
      public void settingChanged(SettingStoreEvent pEvent)
      {
         // Passes only the attribute name on; handlePreferenceChange decides whether that name is
         // one it reacts to.
         handlePreferenceChange(pEvent.getAttributeName());
      }
   }

   /**
    * Listen on UISession destroy.
    * We're interested in this event to cleanup anything if needed.
    */
   private class UISessionDestroyedHandler implements UISessionListener
   {
      @Override
      public void beforeDestroy(UISessionEvent pEvent)
      {
         // Runs before the UI session is destroyed, so the session's format provider is cleared
         // through dispose.
         dispose();
      }
   }

   @Override
   public final int createUI()
   {
      try
      {
         if (PlatformStatusCheckUtil.isPlatformReady())
         {
            Display display = PlatformUI.createDisplay();
            // load authorizations before the workbench is created
            SecurityContextHelper securityContextHelper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
            PlatformAuthorizations authorizations =
                  securityContextHelper.getPlatformAuthorizations();
            // Without workbench access the workbench is never created; the browser is instead sent
            // back to the web application's context path through a JavaScript redirect.
            if (!authorizations.isWorkbenchAccessAuthorized())
            {
               String pathContext = RWT.getRequest().getContextPath();
               JSRedirectUtil.rwtJSRedirect(pathContext);
            }
            else
            {
               // The order matters: the not-ready redirect is bound to the display first, then the
               // session settings are installed, and only then does createAndRunWorkbench start;
               // that call keeps running until the workbench closes.
               PlatformStatusCheckUtil.registerRedirectWhenPlatformNotReady(display);
               WorkbenchAdvisor advisor = createWorkbenchAdvisor();
               configureApplication();
               PlatformUI.createAndRunWorkbench(display, advisor);
            }
         }
         else
         {
            Display display = new Display();
            // When the platform is not ready, a bare, borderless, maximized shell fills the page
            // so the redirect has a live UI to run in.
            Shell shell = new Shell(display, SWT.NO_TRIM);
            shell.setMaximized(true);
            shell.open();
            PlatformStatusCheckUtil.redirectWhenPlatformNotReady();
            // The event loop runs only under RWTLifeCycle; it dispatches events until the shell is
            // disposed and then releases the display.
            if (ContextProvider.getApplicationContext().getLifeCycleFactory().getLifeCycle() instanceof RWTLifeCycle)
            {
               while (!shell.isDisposed())
               {
                  if (!display.readAndDispatch())
                  {
                     display.sleep();
                  }
               }
               display.dispose();
            }
         }
         return 0;
      }
      catch (Exception e)
      {
         // Any exception during startup is logged and reported as the -1 return value instead of
         // propagating; the success path returns 0.
         logger.error("Could not load application", e);
         return -1;
      }
   }

   /**
    * Cleanup.
    * This method is being called before Session is destroyed.
    */
   protected void dispose()
   {
      // Removes the provider installed by configureApplication so it does not outlive the session.
      FormatProviderHolder.clearProvider();
   }

   /**
    * Configure the Application.
    */
   protected void configureApplication()
   {
      // Workaround: preserve fonts.
      FontPreferencesWorkaround.preserveFonts();

      // Guard the focus of controls.
      RWTFocusUtils.installFocusControlGuard();

      // Install our date format provider using Preferences.
      FormatProviderHolder.setDateFormatProvider(createDateFormatProvider());
      // Registers the session-destroy hook that triggers dispose.
      RWT.getUISession().addUISessionListener(new UISessionDestroyedHandler());

      // We set the ApplicationExitConfirmationMessage depending on
      // the user preference about confirmation at exit
      ExitConfirmationMode exitConfirmationMode = ExitConfirmationMode.ALWAYS;
      // Falls back to always asking for confirmation unless the platform manager reports ready,
      // because the user preference is only read in that case.
      if (CoreServicesLocator.instance().getPlatformManager().isPlatformReady())
      {
         exitConfirmationMode = GeneralPreferencesHelper.getExitConfirmationMode();
      }
      // The message text is localized with the session locale.
      RWTApplicationUtils.setApplicationExitConfirmationMessage(exitConfirmationMode.getExitConfirmationMessage(RWT.getLocale()));
      // Added last, after the initial values are set, so later preference edits are reapplied
      // through handlePreferenceChange.
      RWT.getSettingStore().addSettingStoreListener(new SettingStoreChangeHandler());
   }

   /**
    * Creates the date format provider.
    */
   protected FormatProvider createDateFormatProvider()
   {
      return new SimpleFormatProvider(GeneralPreferencesHelper.getDateFormatPattern(), GeneralPreferencesHelper.getDateTimeFormatPattern());
   }

   /**
    * Execute the actions corresponding to a preference change.
    * 
    * @param pName
    *           preference name that changed.
    */
   protected void handlePreferenceChange(String pName)
   {
      // Either date preference re-creates the provider from both current patterns, and the exit
      // confirmation preference resets the message; any other name, including null, changes
      // nothing.
      if (GeneralPreferencesHelper.getExternalPreferenceName("DataDateFormat").equals(pName)
            || GeneralPreferencesHelper.getExternalPreferenceName("DataDateTimeFormat").equals(pName))
      {
         FormatProviderHolder.setDateFormatProvider(new SimpleFormatProvider(GeneralPreferencesHelper.getDateFormatPattern(), GeneralPreferencesHelper.getDateTimeFormatPattern()));
      }
      else if (GeneralPreferencesHelper.getExternalPreferenceName("ExitConfirmationMode").equals(pName))
      {
         // Reads the preference again and localizes the resulting message with the session locale.
         RWTApplicationUtils.setApplicationExitConfirmationMessage(GeneralPreferencesHelper.getExitConfirmationMode().getExitConfirmationMessage(RWT.getLocale()));
      }
   }
}

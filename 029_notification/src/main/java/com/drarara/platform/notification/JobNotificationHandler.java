/*
 * Turns OSGi events into notifications sent over a transport chosen for a notification server.
 * handleEvent reads recipient roles, subject, body and server from event properties. When the
 * event carries no server, it opens a repository work unit to find the default server, a role
 * named by a string property, and an empty CC list, and closes the unit before sending. The bind
 * methods must have supplied the status provider, and for the lookup path the domain manager,
 * before events arrive.
 */
package com.drarara.platform.notification;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.notification.transport.INotificationTransport;
import com.drarara.platform.notification.transport.NotificationTransportProvider;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.Role;
import com.drarara.platform.setup.IPlatformStatusProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job notification OSGi event handler.
 *
 */
public class JobNotificationHandler implements EventHandler {

  /**
   * Property that the role lookup filters on when the main recipient role is given as a plain
   * string.
   */
  private static final String NAME = "Name";

  /** Logger. */
  private static final Logger sLogger = LoggerFactory.getLogger(JobNotificationHandler.class);

  /** Platform Status provider. */
  private IPlatformStatusProvider mPlatformStatusProvider;

  /** mda domain manager. */
  private MDADomainManager mDomainManager;

  /**
   * Name of the user to send the notification with.
   */
  private static final String USER = "Notification";

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleEvent(final Event pEvent) {
    // Events that arrive before the platform is ready are dropped with a warning, not queued.
    if (mPlatformStatusProvider.isPlatformReady()) {
      boolean workUnitNeeded = false;

      List<Role> rolesTO = (List<Role>) pEvent.getProperty("RoleTo");
      List<Role> rolesCC = (List<Role>) pEvent.getProperty("RoleCC");
      workUnitNeeded = rolesTO == null && rolesCC == null;

      AbstractNotificationServer server =
          (AbstractNotificationServer) pEvent.getProperty("AbstractNotificationServer");

      // This assignment replaces the roles-based value, so a work unit is opened only when the
      // event has no server; events that carry a server use their role lists as given.
      workUnitNeeded = server == null;

      //the work unit is closed in a finally block.
      WorkUnitMgr mgr = null;
      IWorkUnit unit = null;
      if (workUnitNeeded) {
        mgr = mDomainManager.createWorkUnitMgr(RepositoryDomain.REALM_ID);

        unit = mgr.createWorkUnit(USER, null);
        try {
          if (rolesTO == null) {
            Object rolesToByStr = pEvent.getProperty("RoleToString");
            if (rolesToByStr instanceof String) {
              // Takes the first role whose Name equals the string; if none matches, next() throws
              // and the exception leaves handleEvent after the finally block closes the unit.
              rolesTO =
                  Arrays.asList(unit.getObjects(Role.class, new PropFilter(NAME, rolesToByStr)).iterator()
                      .next());
            }
          }
          if (rolesCC == null) {
            // Defaulted so the CC loop below iterates nothing when only TO roles were resolved.
            rolesCC = Collections.emptyList();
          }
          if (server == null) {
            server = AbstractNotificationServer.getDefault(unit);
          }
        } finally {
          // Closing here, before any sending, means the transport work below runs outside the
          // unit.
          mgr.closeWorkUnit(unit);
        }
      }
      // Still null after the lookup means no default server exists, so nothing is sent.
      if (server == null) {

        sLogger.error("No default notification server is defined, the notification cannot be send");

      } else {
        String subject = (String) pEvent.getProperty("Subject");
        String body = (String) pEvent.getProperty("Body");

        if (body == null) {
          // Body defaults to empty text, while a missing subject is passed on as null.
          body = "";

        }
        try {
          // Inside the try, so a failure while getting the transport, reading roles or sending is
          // logged and not rethrown from handleEvent.
          INotificationTransport transport = NotificationTransportProvider.getNotificationTransport(server);

          final List<String> dest = new ArrayList<>();
          final List<String> cc = new ArrayList<>();
          for (Role role : rolesTO) {
            // Each role's emails value is split on commas, so a role holding "a,b" adds two
            // entries; duplicates across roles are kept.
            dest.addAll(Arrays.asList(ConversionUtils.convertStringToStringArray(role.getEmails(), ",")));
          }
          for (Role role : rolesCC) {
            cc.addAll(Arrays.asList(ConversionUtils.convertStringToStringArray(role.getEmails(), ",")));
          }
          transport.send(subject, body, dest, cc);
        } catch (Exception e) {
          // SLF4J takes the trailing exception as the throwable to log, not as a third placeholder
          // value.
          sLogger.error("Error occured while sending notification [{}: {}]", subject, body, e);
        }
      }
    } else {
      sLogger.warn("Cannot process notification, because platform is not ready");
    }
  }

  /**
   * Unbind platform status provider service.
   *
   * @param pPlatformStatusProvider a platform status provider service
   */
  public void unbindPlatformStatusProvider(final IPlatformStatusProvider pPlatformStatusProvider) {
    // Clears the reference whichever instance is passed.
    mPlatformStatusProvider = null;
  }

  /**
   * Bind platform status provider service.
   *
   * @param pPlatformStatusProvider a platform status provider service
   */
  public void bindPlatformStatusProvider(final IPlatformStatusProvider pPlatformStatusProvider) {
    mPlatformStatusProvider = pPlatformStatusProvider;
  }

  /**
   * Bind mda domain service.
   *
   * @param pService a mda domain service
   */
  public void bindMDADomain(final IConfiguredMDAContextProvider pService) {
    // Only the domain manager is kept, not the provider itself.
    mDomainManager = pService.getMDADomainManager();
  }

  /**
   * Unbind mda domain service.
   *
   * @param pService a mda domain service
   */
  public void unbindMDADomain(final IConfiguredMDAContextProvider pService) {
    mDomainManager = null;
  }
}

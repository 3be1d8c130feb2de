package com.drarara.commons.log4j.appender;

import com.drarara.commons.util.osgi.OsgiUtil;

import java.text.MessageFormat;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.util.ReadOnlyStringMap;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Log4J 2 Appender for Eclipse PDE. This appender send the log events to Eclipse PDE Runtime Log.
 * <p>
 * The Java StandardOutputStream Console might not always be accessible when the application is launched as an OSGi service.
 * In this case, the log messages might not be accessible or might be printed on an unappropriated location.
 * </p><p>
 * This appender provides a way to send log message to the system Log location the user is used to seeing (i.e. for Eclipse PDE : View > Error Log). It also provides as well additional information as the bundle name and user authorization context. 
 * </p><p>
 * The context data entry <code>authenticatedUser</code> is used to report the current authenticated user (if any has been set) and the
 * context data entry <code>bundle.name</code> is used to report the OSGi Bundle symbolic name of the reporting application.
 * </p>
 */
@Plugin(name = "PDE", category = "Core", elementType = "appender")
public class PDEAppender extends AbstractAppender {

    private static final String PROP_BUNDLE_NAME = "bundle.name";
    private static final String AUTHENTICATED_USER = "authenticatedUser";
    
    private static final String MESSAGE = "{1} (Message reported by logger {0}, current authenticated user: ''{2}'')";

    /**
     * The log is taken from the system bundle, so every event is recorded there whatever bundle
     * reported it; the status plugin id carries the reporting name instead.
     */
    private final ILog eclipseLog = Platform.getLog(OsgiUtil.getSystemBundle());

    private PDEAppender(String name, Filter filter) {
        // Passing true for ignoreExceptions means errors raised while appending are not rethrown
        // to the logging caller.
        super(name, filter, null, true, Property.EMPTY_ARRAY);
    }

    /*
     * (non-Javadoc)
     * @see
     * org.apache.logging.log4j.core.appender.AbstractAppender#append(org.apache.
     * logging.log4j.core.LogEvent)
     */
    @Override
    public void append(LogEvent event) {
        // Get the bundle name used by the eclipse log to record the issue.
        // It uses a specific context data named bundle.name or by default use the
        // logger name as bundle name
        final ReadOnlyStringMap properties = event.getContextData();
        // A context entry bundle.name overrides the logger name as the status plugin id, e.g.
        // logger "a.b.C" with bundle.name "x.y" is reported under "x.y".
        String bundleName = properties.getValue(PROP_BUNDLE_NAME);
        if (bundleName == null) {
            bundleName = event.getLoggerName();
        }
        String currentUser = properties.getValue(AUTHENTICATED_USER);
        // Without this, MessageFormat would print the text null between the quotes when no user is
        // set.
        if (currentUser == null) {
            currentUser  = "";
        }
        // MessageFormat treats single quotes as escapes, so the pattern doubles them to print
        // literal quotes around the user. Braces or quotes inside the arguments are not parsed,
        // only the pattern is.
        String message = MessageFormat.format(MESSAGE, event.getLoggerName(), event.getMessage().getFormattedMessage(), currentUser);
        Throwable throwable = event.getThrown();
        if (throwable == null) {
            // Two Status constructors are used so that an event without a throwable carries no
            // exception.
            eclipseLog.log(new Status(severity(event.getLevel()), bundleName, message));
        } else {
            eclipseLog.log(new Status(severity(event.getLevel()), bundleName, message, throwable));
        }
    }

    private int severity(Level level) {
        // isMoreSpecificThan includes the level itself, so ERROR and FATAL map to ERROR, WARN maps
        // to WARNING, and INFO, DEBUG and TRACE all fall through to INFO.
        if (level.isMoreSpecificThan(Level.ERROR)) {
            return IStatus.ERROR;
        } else if (level.isMoreSpecificThan(Level.WARN)) {
            return IStatus.WARNING;
        } else {
            return IStatus.INFO;
        }
    }

    /**
     * Factory method for creating a PDE appender within the plugin manager.
     *
     * @param name
     *            The name of the appender.
     * @param filter
     *            A Filter to determine if the event should be handled by this Appender.
     * @return A PDE Appender.
     */
    @PluginFactory
    public static PDEAppender createAppender(@PluginAttribute("name") String name, @PluginElement("Filter") Filter filter) {
        return new PDEAppender(name, filter);
    }

}

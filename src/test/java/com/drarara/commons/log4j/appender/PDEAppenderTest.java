/*
 * Loads PDEAppender and OsgiUtil through a class loader that also implements BundleReference, so
 * code that asks for the bundle of its own class gets a proxy bundle. The test creates the
 * appender by reflection through its factory method and feeds it two events while System.out is
 * captured. The assertions then read the printed status lines. FATAL appears as ERROR and WARN as
 * WARNING. The bundle.name context value stands where the logger name stands without it. The user
 * is quoted, and a thrown exception is printed with its status.
 */
package com.drarara.commons.log4j.appender;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;
import org.apache.logging.log4j.util.SortedArrayStringMap;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleReference;

import com.drarara.commons.util.osgi.OsgiUtil;

/**
 * The PDE appender, made by its Log4j factory inside a bundle, sending log events to the Eclipse
 * runtime log (which prints them while the platform does not run).
 */
class PDEAppenderTest {

	/** Loads the appender and OsgiUtil as a framework loads a bundle's classes: the loader names the bundle. */
	private static final class BundleLoader extends URLClassLoader implements BundleReference {

		/**
		 * Searches the build output of the appender and of OsgiUtil, and uses the test's own
		 * loader as parent for everything else.
		 */
		BundleLoader() {
			super(new URL[] { PDEAppender.class.getProtectionDomain().getCodeSource().getLocation(),
					OsgiUtil.class.getProtectionDomain().getCodeSource().getLocation() }, PDEAppenderTest.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String pName, boolean pResolve) throws ClassNotFoundException {
			// Only the appender, its nested classes (which share its name prefix) and OsgiUtil are
			// defined here. Every other class goes to the parent, so Log4j and OSGi types stay the
			// same classes the test casts to, and the cast to Appender works.
			if (!pName.startsWith(PDEAppender.class.getName()) && !pName.equals(OsgiUtil.class.getName())) {
				return super.loadClass(pName, pResolve);
			}
			// Skips parent-first delegation for those names. A class this loader already defined
			// is returned as is, otherwise findClass defines it, under the per-name lock so two
			// threads cannot define it twice.
			synchronized (getClassLoadingLock(pName)) {
				Class<?> type = findLoadedClass(pName);
				return type != null ? type : findClass(pName);
			}
		}

		@Override
		public Bundle getBundle() {
			// A chain of three proxies. The returned bundle answers every call with the context,
			// the context answers every call with the system bundle, and that bundle names itself
			// org.eclipse.osgi and returns null for anything else.
			Bundle system = (Bundle) Proxy.newProxyInstance(getParent(), new Class<?>[] { Bundle.class },
					(proxy, method, args) -> "getSymbolicName".equals(method.getName()) ? "org.eclipse.osgi" : null);
			BundleContext context = (BundleContext) Proxy.newProxyInstance(getParent(), new Class<?>[] { BundleContext.class },
					(proxy, method, args) -> system);
			return (Bundle) Proxy.newProxyInstance(getParent(), new Class<?>[] { Bundle.class }, (proxy, method, args) -> context);
		}
	}

	@Test
	void reportsEachEventUnderItsBundleNameWithTheUserAndTheSeverity() throws Exception {
		try (BundleLoader loader = new BundleLoader()) {
			// The class is fetched by name through the bundle loader, so it is not the PDEAppender
			// class the test sees. Its static createAppender runs by reflection with the name PDE
			// and no filter.
			Appender appender = (Appender) loader.loadClass(PDEAppender.class.getName())
					.getMethod("createAppender", String.class, Filter.class).invoke(null, "PDE", null);
			SortedArrayStringMap context = new SortedArrayStringMap();
			context.putValue("bundle.name", "com.drarara.platform");
			context.putValue("authenticatedUser", "ann");
			// System.out is swapped for an auto-flushing buffer and restored in finally, so a
			// failing append does not leave later tests printing into the buffer.
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			try {
				appender.append(Log4jLogEvent.newBuilder().setLoggerName("a.b.C").setLevel(Level.FATAL)
						.setMessage(new SimpleMessage("disk {0} full")).setContextData(context).build());
				appender.append(Log4jLogEvent.newBuilder().setLoggerName("a.b.C").setLevel(Level.WARN)
						.setMessage(new SimpleMessage("slow")).setThrown(new IllegalStateException("late")).build());
			} finally {
				System.setOut(out);
			}
			String log = printed.toString();
			// The {0} stays literal because a SimpleMessage is not formatted. The bundle name from
			// the context replaces the logger name, and FATAL shows as ERROR.
			assertTrue(log.contains("Status ERROR: com.drarara.platform code=0 disk {0} full (Message reported by logger a.b.C,"
					+ " current authenticated user: 'ann')"), log);
			// The second event has no context data, so the logger name a.b.C is printed and the
			// user shows as empty quotes.
			assertTrue(log.contains("Status WARNING: a.b.C code=0 slow (Message reported by logger a.b.C, current authenticated user: '')"), log);
			assertTrue(log.contains("java.lang.IllegalStateException: late"), log);
		}
	}
}

/*
 * Stand-in for the JEE container when the platform runs outside of one (development): the data
 * sources and the signed-in user come from system properties instead of the container's JNDI tree
 * and login.
 */
package com.drarara.platform.infra;

import com.drarara.commons.sql.datasource.SimpleDriverDataSource;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.infra.AbstractContainerSecurityProvider;
import com.drarara.platform.infra.security.IContainerSecurityProvider;
import com.drarara.platform.infra.sessionstorage.RWTSessionStorage;

import java.security.Principal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Development provider factory. A data source NAME, known as java:comp/env/jdbc/NAME, is defined
 * by the system properties com.drarara.datasource.NAME.url, .user, .password and .driver (the
 * PostgreSQL driver by default). The user is com.drarara.development.user, holding the
 * comma-separated roles of com.drarara.development.roles; without it nobody is signed in.
 */
public class DefaultInfraProviderFactory implements IInfraProviderFactory {

	/**
	 * A data source NAME is configured by the properties formed as this prefix plus NAME plus
	 * ".url", ".user", ".password" or ".driver".
	 */
	public static final String DATASOURCE_PROPERTY_PREFIX = "com.drarara.datasource.";
	public static final String USER_PROPERTY = "com.drarara.development.user";
	public static final String ROLES_PROPERTY = "com.drarara.development.roles";
	private static final String DEFAULT_DRIVER = "org.postgresql.Driver";
	/**
	 * Stripped from JNDI names so that the full JNDI name and the bare NAME read the same
	 * properties.
	 */
	private static final String JDBC_PREFIX = IPlatformDataSourceProvider.JNDI_ENV_PREFIX + "jdbc/";

	/**
	 * One provider of each kind per factory; the getters return these same instances on every
	 * call.
	 */
	private final IPlatformDataSourceProvider mDataSourceProvider = new PropertiesDataSourceProvider();
	private final IContainerSecurityProvider mSecurityProvider = new PropertiesSecurityProvider();

	/**
	 * @return true when the platform runs on this development factory
	 */
	public static boolean isDevelopmentProvider() {
		// Delegates to ProviderFactoryLoader, which builds the factory once per JVM, so this is
		// true only when that factory is this class.
		return ProviderFactoryLoader.isDevelopmentProvider();
	}

	@Override
	public IPlatformDataSourceProvider getPlatformDataSourceProviderInstance() {
		return mDataSourceProvider;
	}

	@Override
	public IContainerSecurityProvider getContainerSecurityProvider() {
		return mSecurityProvider;
	}

	@Override
	public ISessionStorage getSessionStorage() {
		return RWTSessionStorage.instance();
	}

	private static final class PropertiesDataSourceProvider implements IPlatformDataSourceProvider {

		@Override
		public DataSource getRepositoryDatasource() {
			try {
				// The repository data source is looked up by its name like any other, so it also
				// needs its .url property; the checked NamingException becomes
				// IllegalStateException because this method declares none.
				return getDataSource(REPOSITORY_DATASOURCE_NAME);
			} catch (final NamingException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}

		@Override
		public DataSource getDataSource(final String pName) throws NamingException {
			// With JDBC_PREFIX + "MDM" or a plain "MDM", name is "MDM" and the url is read from
			// com.drarara.datasource.MDM.url.
			final String name = pName.startsWith(JDBC_PREFIX) ? pName.substring(JDBC_PREFIX.length()) : pName;
			final String url = System.getProperty(DATASOURCE_PROPERTY_PREFIX + name + ".url");
			if (url == null) {
				// NameNotFoundException is a NamingException, the failure that callers of a JNDI
				// lookup already handle.
				throw new NameNotFoundException("No data source " + pName + " (system property "
						+ DATASOURCE_PROPERTY_PREFIX + name + ".url not set)");
			}
			// A new data source is built on every call from the current properties; user and
			// password may be unset and are then passed as null.
			return new SimpleDriverDataSource(System.getProperty(DATASOURCE_PROPERTY_PREFIX + name + ".driver", DEFAULT_DRIVER),
					url, System.getProperty(DATASOURCE_PROPERTY_PREFIX + name + ".user"),
					System.getProperty(DATASOURCE_PROPERTY_PREFIX + name + ".password"));
		}

		@Override
		public String[] getJNDIDataSourceNames() {
			// A TreeSet sorts the names and drops duplicates.
			final Set<String> names = new TreeSet<>();
			for (final String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith(DATASOURCE_PROPERTY_PREFIX) && key.endsWith(".url")) {
					// Removing the prefix and the four characters of ".url" leaves NAME:
					// com.drarara.datasource.MDM.url gives JDBC_PREFIX + "MDM", a form
					// getDataSource accepts.
					names.add(JDBC_PREFIX + key.substring(DATASOURCE_PROPERTY_PREFIX.length(), key.length() - 4));
				}
			}
			return names.toArray(new String[names.size()]);
		}
	}

	private static final class PropertiesSecurityProvider extends AbstractContainerSecurityProvider {

		@Override
		public Principal getUserPrincipal() {
			final String user = System.getProperty(USER_PROPERTY);
			// getName is the only abstract method of Principal, so the lambda is a principal named
			// by the property; the property is read on every call, so a change applies at once.
			return user == null ? null : () -> user;
		}

		@Override
		public boolean isUserInRole(final String pRole) {
			// Roles count only while a user is signed in.
			return getUserPrincipal() != null && roles().contains(pRole);
		}

		@Override
		public Set<String> getUserRoles(final Set<String> pPossibleRoles) {
			final Set<String> roles = new HashSet<>(pPossibleRoles);
			// Returns, as a new set, the possible roles that the user holds; the set is empty when
			// nobody is signed in.
			roles.retainAll(getUserPrincipal() == null ? Set.of() : roles());
			return roles;
		}

		private static Set<String> roles() {
			// An unset property splits into one empty string, which the blank check drops, and "
			// a, ,b" gives {a, b}.
			final String roles = System.getProperty(ROLES_PROPERTY, "");
			final Set<String> result = new HashSet<>();
			for (final String role : Arrays.asList(roles.split(","))) {
				if (!role.trim().isEmpty()) {
					result.add(role.trim());
				}
			}
			return result;
		}
	}
}

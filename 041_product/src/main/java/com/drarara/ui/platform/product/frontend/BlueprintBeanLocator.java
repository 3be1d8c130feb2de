package com.drarara.ui.platform.product.frontend;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Finds a bean of the platform by its name: the OSGi service that a Blueprint container (or a
 * component declaring the same property) registers with the bean's id as its component name.
 */
public final class BlueprintBeanLocator {

	/**
	 * The service property that holds the id of the bean
	 */
	static final String COMPONENT_NAME = "osgi.service.blueprint.compname"; //$NON-NLS-1$

	private BlueprintBeanLocator() {
	}

	/**
	 * @param pBeanName the id of the bean
	 * @return the bean
	 * @throws IllegalStateException when no service holds a bean of that id
	 */
	public static Object lookup(final String pBeanName) {
		// Uses the bundle context of this class's bundle, which must be started for the lookup to
		// work.
		final BundleContext context = FrameworkUtil.getBundle(BlueprintBeanLocator.class).getBundleContext();
		final ServiceReference<?>[] references;
		try {
			// The name goes into the LDAP filter as it is, e.g.
			// "(osgi.service.blueprint.compname=name)". A malformed filter surfaces as
			// IllegalArgumentException.
			references = context.getServiceReferences((String) null, "(" + COMPONENT_NAME + "=" + pBeanName + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (final InvalidSyntaxException e) {
			throw new IllegalArgumentException("Invalid bean name " + pBeanName, e); //$NON-NLS-1$
		}
		// A null array means no match. With several matches, the first reference is used. A
		// service that has gone away yields null, which is reported as no bean.
		final Object bean = references == null ? null : context.getService(references[0]);
		if (bean == null) {
			throw new IllegalStateException("No bean " + pBeanName); //$NON-NLS-1$
		}
		return bean;
	}
}

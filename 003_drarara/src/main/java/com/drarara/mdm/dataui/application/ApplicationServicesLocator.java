/*
 * Keeps one locator per RAP UI session. Constructing a locator stores it as a session attribute
 * keyed by the class name, replacing any earlier one, and the static accessors read it back. Until
 * a locator has been built in the current session, instance() and services() fail their assertion.
 */
package com.drarara.mdm.dataui.application;

import com.drarara.commons.util.lang.Assert;

import org.eclipse.rap.rwt.RWT;

public class ApplicationServicesLocator {
	/**
	 * Loads a given instance for later retrieval.
	 * 
	 * @param instance
	 *            The instance to load.
	 */
	private static void load(final ApplicationServicesLocator instance) {
		Assert.assertArgumentNotNull(instance, "instance");
		RWT.getUISession().setAttribute(ApplicationServicesLocator.class.getName(), instance);
	}

	/**
	 * Must run where RWT can resolve the current UI session.
	 */
	public static ApplicationServicesLocator instance() {
		ApplicationServicesLocator instance = (ApplicationServicesLocator) RWT.getUISession()
				.getAttribute(ApplicationServicesLocator.class.getName());
		Assert.assertState(instance != null, "The application services locator instance has not yet been loaded");
		return instance;
	}

	public static ApplicationServices services() {
		return instance().getApplicationServices();
	}

	private ApplicationServices applicationServices;

	public ApplicationServicesLocator(final ApplicationServices applicationServices) {
		super();
		this.applicationServices = Assert.assertArgumentNotNull(applicationServices, "applicationServices");
		load(this);
	}

	/**
	 * Returns the applicationServices.
	 * 
	 * @return the applicationServices.
	 */
	public ApplicationServices getApplicationServices() {
		return applicationServices;
	}
}

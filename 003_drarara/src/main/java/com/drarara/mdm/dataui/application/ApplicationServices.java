/*
 * Looks up application services by class and reports whether one is registered.
 */
package com.drarara.mdm.dataui.application;

public interface ApplicationServices {

	public boolean constainsService(Class<?> serviceClass);

	public <T> T getService(Class<T> serviceClass);
}

package com.drarara.platform.product.ws;

/**
 * Publishes web service implementors under their aliases (paths such as
 * /platform/PlatformService, below the web services' base address).
 */
public interface IWSEndpointPublisher {

	void publish(String pAlias, Object pImplementor) throws Exception;

	/**
	 * Publish and unpublish must be given the same alias text.
	 */
	void unpublish(String pAlias);
}

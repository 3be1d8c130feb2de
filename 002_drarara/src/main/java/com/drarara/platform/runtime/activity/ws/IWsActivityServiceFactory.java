/*
 * Creates the IActivityService each web-service operation uses, bound to that request's security
 * providers.
 */
package com.drarara.platform.runtime.activity.ws;

import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;

/**
 * Activities Service Factory for WebServices
 */
public interface IWsActivityServiceFactory {
	IActivityService createActivityService(IRuntimeSecurityProviders pSecuProviders);
}

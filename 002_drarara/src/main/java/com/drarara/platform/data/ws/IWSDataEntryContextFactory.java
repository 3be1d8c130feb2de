/*
 * Declares the factory contract that builds a web-service data entry context from a set of runtime
 * security providers and a task UUID.
 */
package com.drarara.platform.data.ws;

import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;

import java.util.UUID;

public interface IWSDataEntryContextFactory {

  WSDEContext createDataEntryContext(IRuntimeSecurityProviders pSecuProviders,
      UUID pTaskUUID) throws ActivityIllegalStateException;
}

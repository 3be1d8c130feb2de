/*
 * Creates runtime security providers for the calling user from a container security provider,
 * using the principal's name and the user's platform roles. Those roles are resolved against a set
 * of known role names. That set is rebuilt on every call by reading all Role objects from the
 * repository domain and then adding two built-in names.
 */
package com.drarara.platform.data.ws;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.platform.infra.security.IContainerSecurityProvider;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.Role;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class WSSecurityProvidersFactory {

  private MDADomainManager mDomainManager;

  private RuntimeModelsProvider mRuntimeModelsProvider;

  public WSSecurityProvidersFactory(MDADomainManager pDomainManager,
      RuntimeModelsProvider pRuntimeModelsProvider) {

    mDomainManager = pDomainManager;
    mRuntimeModelsProvider = pRuntimeModelsProvider;

  }

  public IRuntimeSecurityProviders createSecurityProviders(
      IContainerSecurityProvider pContainerSecuProvider) {

    return new RuntimeSecurityProviders(mRuntimeModelsProvider, getUsername(pContainerSecuProvider),
        getUserPlatformRoles(pContainerSecuProvider));
  }

  private Set<String> getUserPlatformRoles(IContainerSecurityProvider pSecurityProvider) {

    // The known-role set is built before the container provider is asked for the user's roles, so
    // each call reads the repository.
    return pSecurityProvider.getUserRoles(getKnownPlatformRoles());
  }

  private String getUsername(IContainerSecurityProvider pContainerSecurityContainer) {

    return pContainerSecurityContainer.getUserPrincipal().getName();
  }

  private Set<String> getKnownPlatformRoles() {

    // A new work unit is opened on every call, and the finally block closes it whether reading the
    // roles succeeds or throws.
    final WorkUnitMgr wuMgr = mDomainManager.createWorkUnitMgr(RepositoryDomain.REALM_ID);
    final WorkUnit wu = wuMgr.createWorkUnit("WS-INTERNAL", null);
    try {
      final Set<String> platformRoleNames = new HashSet<>();
      final Collection<Role> roles = wu.getObjects(Role.class, null);
      for (final Role role : roles) {
        platformRoleNames.add(role.getName());
      }
      // These two names are added even when no Role object has them, so they always count as known
      // platform roles.
      platformRoleNames.add("drararaAdmin");
      platformRoleNames.add("drararaConnect");
      return platformRoleNames;
    } finally {
      wuMgr.closeWorkUnit(wu);
    }

  }

}

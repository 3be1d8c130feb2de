/*
 * Supplies the logical-model, data-access and application security providers for one user name and
 * one set of platform roles. Each provider is created on first request and then cached in its
 * field. The data-access provider is built on the logical one, and the application provider is
 * built on both. Each getter therefore calls the getters it depends on rather than reading their
 * fields, so any missing dependency is created first.
 */
package com.drarara.platform.data.ws;

import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.model.security.impl.ApplicationSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.DataAccessModelSecurityProviderImpl;
import com.drarara.mdm.runtime.model.security.impl.LogicalModelSecurityProviderImpl;

import java.util.Set;

class RuntimeSecurityProviders implements IRuntimeSecurityProviders {

  private RuntimeModelsProvider mRuntimeModelsProvider;
  private String mUserName;
  /**
   * Stored exactly as given, and the same set reference is handed to the logical provider when
   * that provider is built.
   */
  private final Set<String> mUserPlatformRoles;
  private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;
  private IDataAccessModelSecurityProvider mDataAccessModelSecurityProvider;
  private IApplicationSecurityProvider mApplicationSecurityProvider;

  RuntimeSecurityProviders(RuntimeModelsProvider pRuntimeModelsProvider, String pUserName,
      Set<String> pUserPlatformRoles) {
    mRuntimeModelsProvider = pRuntimeModelsProvider;
    mUserName = pUserName;
    mUserPlatformRoles = pUserPlatformRoles;
  }

  @Override
  public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {

    // The provider is built only once, so every provider obtained from this object shares this
    // single logical-model provider.
    if (mLogicalModelSecurityProvider == null) {
      ILogicalModelSecurityProvider logicalSecuProvider = new LogicalModelSecurityProviderImpl(
          mRuntimeModelsProvider.getLogicalModel(), mUserName, mUserPlatformRoles);
      mLogicalModelSecurityProvider = logicalSecuProvider;
    }
    return mLogicalModelSecurityProvider;
  }

  @Override
  public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {

    if (mDataAccessModelSecurityProvider == null) {
      // This calls getLogicalModelSecurityProvider rather than reading the field, so the logical
      // provider is created first if it does not exist yet.
      mDataAccessModelSecurityProvider = new DataAccessModelSecurityProviderImpl(
          mRuntimeModelsProvider.getDataAccessModel(new LazySemProgressMonitor()),
          getLogicalModelSecurityProvider());
    }
    return mDataAccessModelSecurityProvider;
  }

  @Override
  public IApplicationSecurityProvider getApplicationSecurityProvider() {

    if (mApplicationSecurityProvider == null) {
      // Both dependencies come from the getters, so a first call here can build all three
      // providers in order: logical, then data access, then application.
      mApplicationSecurityProvider = new ApplicationSecurityProviderImpl(
          mRuntimeModelsProvider.getLogicalModel(), getLogicalModelSecurityProvider(),
          mRuntimeModelsProvider.getDataAccessModel(new LazySemProgressMonitor()),
          getDataAccessSecurityProvider());
    }
    return mApplicationSecurityProvider;
  }

}

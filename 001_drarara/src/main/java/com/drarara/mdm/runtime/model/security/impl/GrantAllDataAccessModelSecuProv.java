/*
 * Builds a data-access security provider backed by a logical provider that is created for a fixed
 * user name holding a single fixed admin role, over the given model's logical model.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GrantAllDataAccessModelSecuProv extends DataAccessModelSecurityProviderImpl {
  public static final Set<String> ADMIN_ROLE_SET = new HashSet<>(Arrays.asList("drararaAdmin"));

  public final static String GRANTALL_TEST_USER = "Grant.All@test.example";

  public GrantAllDataAccessModelSecuProv(IDataAccessModel pModel) {
    super(pModel, new LogicalModelSecurityProviderImpl(pModel.getModel(), GRANTALL_TEST_USER, ADMIN_ROLE_SET));
  }

}

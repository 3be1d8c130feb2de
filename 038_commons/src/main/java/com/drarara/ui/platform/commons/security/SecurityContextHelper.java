/*
 * Answers permission questions for the user captured when the helper is built. The constructor
 * stores the UserAuth taken from the security context on the RWT request thread, and that user is
 * not re-read afterwards. Each check asks the provider for authorizations built from that user's
 * roles, then looks up the access type for one privilege.
 */
package com.drarara.ui.platform.commons.security;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import org.eclipse.rap.rwt.RWT;

public class SecurityContextHelper {
  private UserAuth userAuth;
  private PlatformAuthorizationsProvider provider;

  public SecurityContextHelper(PlatformAuthorizationsProvider provider) {
     this.provider = provider;
     // The security context is read inside requestThreadExec, so the field is filled on the
     // request thread; getters only read the stored value.
     RWT.requestThreadExec(() -> userAuth = SecurityContextHolder.getSecurityContext().getUserAuth());
  }
  
  public UserAuth getCurrentUserAuth() {
      return userAuth;
  }
  
  public boolean isAdmin() {
      // Admin status depends only on this exact role name being among the user's roles.
      return getCurrentUserAuth().roles().contains("drararaAdmin");
  }

  public void checkAuthorized(PlatformPriv priv, PlatformAccessType access) {
      if (!isAuthorized(priv, access)) {
          // Unchecked exception naming the privilege and access type that failed.
          throw new IllegalStateException("Permission Denied: "+priv+"/"+access);
      }
  }
  
  public PlatformAuthorizations getPlatformAuthorizations() {
      return provider.getPlatformAuthorizations(getCurrentUserAuth().roles());
  }

  public PlatformAccessType getAccessType(PlatformPriv priv) {
      PlatformAuthorizations auth = getPlatformAuthorizations();
      return auth.getAccessType(priv);
  }
  
  public boolean isReadAuthorized(PlatformPriv priv) {
      // Delegates to the access type's own notion of whether it grants access.
      return getAccessType(priv).isAuthorizedAccessType();
  }

  
  public boolean isAuthorized(PlatformPriv priv, PlatformAccessType access) {
      // Passes only when the granted access type equals the requested one, as compared by equals.
      return access.equals(getAccessType(priv));
  }
  
}

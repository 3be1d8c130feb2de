/*
 * Evaluates expression properties on a UserAuth receiver. readAccess and accessType look up the
 * platform authorizations for the user's roles and examine the access granted for the privilege
 * named in the first argument. isAdmin checks whether the user's roles contain the admin role.
 */
package com.drarara.ui.platform.product.security;

import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizations;
import com.drarara.platform.product.CoreServicesLocator;

import org.eclipse.core.expressions.PropertyTester;

public class PlatformUserPropertyTester extends PropertyTester {

    public static final String READ_ACCESS_PROP = "readAccess"; //$NON-NLS-1$
    public static final String ACCESS_TYPE_PROP = "accessType"; //$NON-NLS-1$
    public static final String IS_ADMIN_PROP = "isAdmin";//$NON-NLS-1$

    @Override
    public boolean test(Object pReceiver, String pProperty, Object[] pArgs, Object pExpectedValue) {
        UserAuth user = (UserAuth) pReceiver;

        if (pProperty.equals(READ_ACCESS_PROP)) {
            // pArgs[0] must be a PlatformPriv constant name; valueOf throws on any other string.
            PlatformPriv privType = PlatformPriv.valueOf((String) pArgs[0]);
            PlatformAuthorizations authorizations = CoreServicesLocator.instance().getPlatformAuthorizationsProvider()
                    .getPlatformAuthorizations(user.roles());
            return authorizations.getAccessType(privType).isAuthorizedAccessType();
        } else if (pProperty.equals(ACCESS_TYPE_PROP)) {
            // Example: expected value READ_WRITE with argument APP_DESIGN is true only when the
            // roles grant exactly READ_WRITE on APP_DESIGN.
            PlatformAccessType accessType = PlatformAccessType.valueOf((String) pExpectedValue);
            PlatformPriv privType = PlatformPriv.valueOf((String) pArgs[0]);
            PlatformAuthorizations authorizations = CoreServicesLocator.instance().getPlatformAuthorizationsProvider()
                    .getPlatformAuthorizations(user.roles());
            return accessType.equals(authorizations.getAccessType(privType));
        } else if (pProperty.equals(IS_ADMIN_PROP)) {
            // The comparison is with a Boolean, so it matches only when the expected value is a
            // Boolean of the same value.
            return pExpectedValue.equals(user.roles().contains("drararaAdmin")); //$NON-NLS-1$
        }

        // Unknown property names test false.
        return false;
    }
}

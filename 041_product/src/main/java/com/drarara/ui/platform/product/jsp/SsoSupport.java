package com.drarara.ui.platform.product.jsp;

import com.drarara.commons.util.lang.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Sso Parameter support class holds the parsed SSO parameter for the login page.
 * 
 *
 */
public class SsoSupport {
    
    /**
     * Used whenever the parameter gives no usable relative action.
     */
    private static final String DEFAULT_ACTION = "j_security_check"; //$NON-NLS-1$
    
    private static final String ACTION_PART = "action"; //$NON-NLS-1$
    
    private String action = null;
    private String ssoId = null;
    private String ssoValue= null;
    
    /**
     * Parses the input parameter
     * @param parameter the request parameter to parse.
     */
    public SsoSupport(String parameter) {
        // default action if not specified in the parameter.
        action = DEFAULT_ACTION;
        if (StringUtils.hasText(parameter)) {
            // Only "name=value" with exactly one '=' is accepted; "a=b=c", "a=" or "=" split into
            // another length and are ignored.
            String[] ssoParsed = parameter.split("="); //$NON-NLS-1$
            if (ssoParsed.length==2) {
                // The "action" name sets the form action; any other name is kept as an SSO
                // id/value pair.
                if (ACTION_PART.equals(ssoParsed[0])) {
                    // An action that is absolute or points at another host is dropped and the
                    // default stays.
                    if (isRelativeAction(ssoParsed[1])) {
                        action = ssoParsed[1];
                    }
                } else {
                    ssoId = ssoParsed[0];
                    ssoValue = ssoParsed[1];
                }
            }
        }
    }
    
    /**
     * Checks that the action is a relative reference within the application (no scheme, no host).
     * @param pAction the action to check.
     * @return true if the action is a relative reference.
     */
    private static boolean isRelativeAction(String pAction) {
        String trimmed = pAction.trim();
        // A leading "//" is a host reference and a backslash may be read as a slash, so both are
        // refused before parsing.
        if (trimmed.isEmpty() || trimmed.startsWith("//") || trimmed.indexOf('\\') >= 0) { //$NON-NLS-1$
            return false;
        }
        try {
            URI uri = new URI(trimmed);
            // Only a reference with neither scheme nor authority counts as relative, such as
            // "login" or "/app/login".
            return uri.getScheme() == null && uri.getAuthority() == null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * The login action. "j_security_check" if not specified.
     * @return the login action.
     */
    public String getAction() {
        return action;
    }
    
    /**
     * The name of the SSO parameter to transfer.
     * @return the name of the SSO parameter to transfer.
     */
    public String getSsoId() {
        return ssoId;
    }
    
    /**
     * The value of the SSO Parameter.
     * @return the value of the SSO Parameter.
     */
    public String getSsoValue() {
        return ssoValue;
    }
    
}

package com.drarara.ui.platform.product.jsp;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.platform.product.i18n.Messages;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.ReasonPhraseCatalog;
import org.apache.http.impl.EnglishReasonPhraseCatalog;

/**
 * Retrieves the HTTP status descriptions in localized form, as well as localized UI strings for the JSP pages.
 * 
 *
 */
public class MessageCatalog {
    /**
     * The format used for links
     */
    private static final String LINK_FORMAT = "<a href=\"{0}\">{1}</a>"; //$NON-NLS-1$

    private Locale locale;

    private ReasonPhraseCatalog catalog = EnglishReasonPhraseCatalog.INSTANCE;

    /**
     * Creates new message catalog with given input locale
     * 
     * @param pLocale
     *            locale of the catalog
     */
    public MessageCatalog(Locale pLocale) {
        locale = pLocale;
    }

    /**
     * Returns the HTTP status description as a string, such as "404 Not Found". In case 401 is the status code, a localized title is returned.
     * 
     * @param status
     *            the status code string
     * @return the description as a string
     */
    public String getHttpStatusDescription(String status) {
        // The status string must be a decimal integer; anything else throws NumberFormatException
        // before any lookup.
        switch (Integer.parseInt(status)) {
        case HttpStatus.SC_UNAUTHORIZED:
            // Only 401 gets a localized title from the message bundle; its key is built from the
            // raw string, so "401" reads "JspPage_Title_401".
            return Messages.getString("JspPage_Title_" + status, locale);  //$NON-NLS-1$
        default:
            // Other codes read "<code> <reason>", for example "404 Not Found"; the reason comes
            // from the English catalog, which may ignore the locale.
            return new StringBuilder(String.valueOf(status)).append(' ').append(catalog.getReason(Integer.parseInt(status), locale)).toString();
        }
    }

    /**
     * Returns the main content message of the error page depending on the status.
     * 
     * @param pStatus
     *            the status to return a message for.
     * @return the message string.
     */
    public String getErrorPageContent(String pStatus) {
        // The key is built from the raw status, so every status shown on the error page needs a
        // matching "JspPage_Content_" entry.
        return Messages.getString("JspPage_Content_" + pStatus, locale);  //$NON-NLS-1$
    }

    /**
     * Returns the error title string.
     * 
     * @return the string
     */
    public String getErrorTitle() {
        return Messages.getString("JspPage_ErrorTitle", locale); //$NON-NLS-1$
        
    }
    
    /**
     * Returns the login title string.
     * 
     * @return the string
     */
    public String getLoginTitle() {
        return Messages.getString("JspPage_LoginTitle", locale); //$NON-NLS-1$
    }

    /**
     * Returns the "sign in" text string
     * @return the string;
     */
    public String getLoginSignIn() {
        return Messages.getString("JspPage_LoginSignIn", locale);
    }
    
    /**
     * Returns the "username" label string.
     * 
     * @return the string
     */
    public String getLoginUsername() {
        return Messages.getString("JspPage_LoginUsername", locale); //$NON-NLS-1$
    }

    /**
     * Returns the "password" label string.
     * 
     * @return the string
     */
    public String getLoginPassword() {
        return Messages.getString("JspPage_LoginPassword", locale); //$NON-NLS-1$
    }

    /**
     * Returns the failed login message.
     * 
     * @return the string
     */
    public String getLoginFailedMessage() {
        return Messages.getString("JspPage_LoginFailedMessage", locale); //$NON-NLS-1$
    }

    /**
     * Returns the SSO label.
     * @return the label.
     */
    public String getSsoLabel() {
        return Messages.getString("JspPage_SsoLabel", locale);
    }

    /**
     * Checks whether the status causes to redirect to the application home when re-attempted to login
     * 
     * @param status
     *            the status to check
     * @return true in case it causes a redirect to the application home page
     */
    public boolean isRedirectToHome(int status) {
        // Only 401 leads back to the application home; every other status returns false.
        switch (status) {
        case HttpStatus.SC_UNAUTHORIZED:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns the error page (status dependent) link as an HTML string, e.g. substitutes all the relevant variable values. Could return null if
     * no link should be shown at all.
     * 
     * @param context
     *            the application context
     * @param status
     *            the status string
     * @return the error page link string or null
     */
    public String getErrorPageLink(String context, String status) {
        // An empty or blank context falls back to "/" so the link always has a target.
        String effectiveContext = context;
        if (!StringUtils.hasText(context)) {
            effectiveContext = "/";  //$NON-NLS-1$
        }

        switch (Integer.parseInt(status)) {
        case HttpStatus.SC_UNAUTHORIZED:
            // For 401 the link text reuses the login title and points at the context root.
            return MessageFormat.format(LINK_FORMAT, effectiveContext, getLoginTitle());
        case HttpStatus.SC_FORBIDDEN: {
            // avoid a double slash, which would turn the link into a host reference
            String reloadBase = effectiveContext.endsWith("/") ? effectiveContext.substring(0, effectiveContext.length() - 1) : effectiveContext; //$NON-NLS-1$
            // The reload target goes through "sem_check2" with a logout-reload type rather than
            // straight to the page.
            return MessageFormat.format(LINK_FORMAT, reloadBase + "/sem_check2?type=logoutReload", Messages.getString("JspPage_Reload", locale)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        case HttpStatus.SC_NOT_FOUND:
            return MessageFormat.format(LINK_FORMAT, effectiveContext, Messages.getString("JspPage_Home", locale));  //$NON-NLS-1$
        default:
            // Callers must handle null, meaning no link is shown for this status.
            return null;
        }
    }
}

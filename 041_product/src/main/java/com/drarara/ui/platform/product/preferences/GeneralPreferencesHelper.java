/*
 * Holds the preference keys and reads the general preferences through the platform preferences
 * service, under the product bundle ID and with a fallback value for each key. The date getters
 * check the stored pattern against the session locale. When the stored pattern is blank or
 * rejected, they return the locale's short format instead, so callers always get a usable pattern
 * string.
 */
package com.drarara.ui.platform.product.preferences;

import com.drarara.commons.util.lang.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.Platform;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralPreferencesHelper {


    private static final Logger logger = LoggerFactory.getLogger(GeneralPreferencesHelper.class);



    public static final String PRODUCT_BUNDLE_ID = "com.drarara.ui.platform.product"; //$NON-NLS-1$

    public static final String DATE_TIME_FORMAT_PREFKEY = "DataDateTimeFormat"; //$NON-NLS-1$

    public static final String DATE_FORMAT_PREFKEY = "DataDateFormat"; //$NON-NLS-1$

    public static final String LINK_PERSPECTIVE_TO_EDITOR_PREFKEY = "LinkPerspectiveToEditor"; //$NON-NLS-1$
    
    public static final String EXIT_CONFIRMATION_MODE_PREFKEY = "ExitConfirmationMode"; //$NON-NLS-1$

    /**
     * Builds the session-scope path of a preference, for example
     * "/session/com.drarara.ui.platform.product/DataDateFormat".
     */
    public static String getExternalPreferenceName(String pPreferenceName) {
        return "/session/" + PRODUCT_BUNDLE_ID + "/" + pPreferenceName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static String getDateFormatPattern() {
        // A null default means an unset key yields null, which isDateFormatCompatibleWithLocale
        // rejects, and that leads to the locale fallback.
        String prefFormat = Platform.getPreferencesService().getString(PRODUCT_BUNDLE_ID, DATE_FORMAT_PREFKEY, null, null);
        if (!isDateFormatCompatibleWithLocale(prefFormat)) {

            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, RWT.getLocale());
            SimpleDateFormat simpleDateFormat;
            // The cast is guarded; if the locale's DateFormat is not a SimpleDateFormat, a fixed
            // month/day/year pattern is used instead.
            if (df instanceof SimpleDateFormat) {

                simpleDateFormat = (SimpleDateFormat) df;
            } else {
                simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", RWT.getLocale()); //$NON-NLS-1$

            }
            // toLocalizedPattern gives the pattern in the locale's own pattern letters, the same
            // form that applyLocalizedPattern accepts in the validator and on the preference page.
            prefFormat = simpleDateFormat.toLocalizedPattern();

        }

        return prefFormat;
    }

    public static String getDateTimeFormatPattern() {
        String prefFormat = Platform.getPreferencesService().getString(PRODUCT_BUNDLE_ID, DATE_TIME_FORMAT_PREFKEY, null, null);
        if (!isDateFormatCompatibleWithLocale(prefFormat)) {

            // Same fallback as getDateFormatPattern, but with short date and short time styles;
            // SimpleDateFormat.SHORT is the inherited DateFormat.SHORT constant.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, SimpleDateFormat.SHORT, RWT.getLocale());
            SimpleDateFormat simpleDateTimeFormat;
            if (df instanceof SimpleDateFormat) {

                simpleDateTimeFormat = (SimpleDateFormat) df;
            } else {
                simpleDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", RWT.getLocale()); //$NON-NLS-1$

            }
            prefFormat = simpleDateTimeFormat.toLocalizedPattern();

        }

        return prefFormat;
    }

    private static boolean isDateFormatCompatibleWithLocale(String dateFormat) {

        // Null or blank patterns count as incompatible so callers fall back; a non-blank pattern
        // passes exactly when applyLocalizedPattern accepts it.
        if (StringUtils.hasText(dateFormat)) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("", RWT.getLocale()); //$NON-NLS-1$
                simpleDateFormat.applyLocalizedPattern(dateFormat);

                return true;
            } catch (IllegalArgumentException e) {
                // Every getter call made while a bad pattern is stored logs this warning again.
                logger.warn("Current DateFormat Pattern from General Preferences is Incompatible with Locale :{}", dateFormat); //$NON-NLS-1$
                return false;
            }

        }

        return false;
    }

    public static boolean isPerspectiveLinkedToEditor() {
        // Falls back to true when no value is found, matching the initializer's default.
        return Platform.getPreferencesService().getBoolean(PRODUCT_BUNDLE_ID, LINK_PERSPECTIVE_TO_EDITOR_PREFKEY, true, null);
    }
    
    public static ExitConfirmationMode getExitConfirmationMode() {
        String enumName = Platform.getPreferencesService().getString(PRODUCT_BUNDLE_ID, EXIT_CONFIRMATION_MODE_PREFKEY, ExitConfirmationMode.ALWAYS.name(), null);
        // valueOf throws IllegalArgumentException unless the stored string is exactly a constant
        // name, NEVER or ALWAYS.
        return ExitConfirmationMode.valueOf(enumName);
    }

}

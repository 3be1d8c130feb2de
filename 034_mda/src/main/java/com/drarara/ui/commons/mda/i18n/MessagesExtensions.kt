/*
 * Looks up this string as a message key in the current RAP locale, passing on any arguments.
 */
package com.drarara.ui.commons.mda.i18n

import org.eclipse.rap.rwt.RWT

/**
 * The locale is read from RWT on every call, not cached.
 */
fun String.i18n(vararg args: Any): String = Messages.getString(this, RWT.getLocale(), *args)

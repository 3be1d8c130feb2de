package com.drarara.ui.platform.admin.i18n

import org.eclipse.rap.rwt.RWT

/**
 * Looks up the key using the locale of the current RWT session.
 */
fun String.i18n(vararg args: Any): String =
    Messages.getString(this, RWT.getLocale(), *args)

/**
 * Looks up the key, formatted with the arguments, using the locale of the current RWT session.
 */
@JvmName("i18nOf")
fun i18n(key: String, vararg args: Any): String = key.i18n(*args)

package com.drarara.ui.commons.util.secrets

import com.drarara.ui.commons.util.i18n.Messages
import org.eclipse.rap.rwt.RWT

/**
 * Looks up a message key for the current RWT session locale, formatting it with args.
 */
fun String.i18n(vararg args: Any): String = Messages.getString(this, RWT.getLocale(), *args)

/**
 * Looks up the message key for the current RWT session locale, formatting it with args.
 */
@JvmName("i18nOfKey")
fun i18n(key: String, vararg args: Any): String = key.i18n(*args)

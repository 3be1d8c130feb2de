/*
 * Turns a stored MaybeSecret string into display text: a real secret shows as a fixed mask, a
 * non-secret shows its plain value, and null or any other kind shows as empty.
 */
package com.drarara.ui.commons.mda.databinding.conversion

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.ui.commons.mda.databinding.SecretValueSupport.Companion.SECRET_DISPLAY_VALUE
import org.eclipse.core.databinding.conversion.Converter

class MaybeSecretToStringConverter : Converter<String?, String>(String::class.java, String::class.java) {
    override fun convert(representation: String?): String {
        val secret = representation?.let { MaybeSecret.fromString(it) }
        return when (secret) {
            is MaybeSecret.ActualSecret -> SECRET_DISPLAY_VALUE
            is MaybeSecret.NonSecret -> secret.value ?: ""
            else -> ""
        }
    }
}

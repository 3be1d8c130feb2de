/*
 * Wraps any typed text as a non-secret MaybeSecret and returns its string form for storage.
 */
package com.drarara.ui.commons.mda.databinding.conversion

import com.drarara.platform.secrets.MaybeSecret
import org.eclipse.core.databinding.conversion.Converter

class StringToMaybeSecretConverter : Converter<String, String>(String::class.java, String::class.java) {
    override fun convert(string: String): String {
        return MaybeSecret.NonSecret(string).toString()
    }
}

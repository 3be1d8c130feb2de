package com.drarara.platform.secrets

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * A secret value as stored with the data that uses it: either encrypted with a key of the
 * platform's key management ([Internal]) or a reference to a secret held by an external secrets
 * manager ([External]). [asString] and [fromString] give the stored form.
 */
sealed class Secret {

    /** Encrypted with the key registered under [kmsAlias]; [encryptedData] is Base64. */
    data class Internal(val kmsAlias: String, val encryptedData: String) : Secret() {
        /**
         * The alias is URL-encoded but encryptedData is not: Base64 never contains the separator.
         * Example: "$SECRET$internal:default:<base64>".
         */
        override fun asString(): String = PREFIX + INTERNAL + encode(kmsAlias) + SEPARATOR + encryptedData
    }

    /** The [secretProperty] (or the whole value) of the secret [secretName] of a secrets manager. */
    data class External(val secretsManagerAlias: String, val secretName: String, val secretProperty: String?) : Secret() {
        /**
         * With no property the stored form has two fields after the kind, with one it has three.
         * Example: "$SECRET$external:m1:db:password".
         */
        override fun asString(): String = PREFIX + EXTERNAL + encode(secretsManagerAlias) + SEPARATOR + encode(secretName) +
                (secretProperty?.let { SEPARATOR + encode(it) } ?: "")
    }

    /** The stored form of this secret. */
    abstract fun asString(): String

    companion object {
        internal const val PREFIX = "\$SECRET\$"
        private const val INTERNAL = "internal:"
        private const val EXTERNAL = "external:"
        private const val SEPARATOR = ":"

        /**
         * URLEncoder turns ':' into "%3A" and ' ' into '+', so an encoded field never contains the
         * separator and decode gives back the exact text. Example: "a:b" is stored as "a%3Ab".
         */
        private fun encode(s: String): String = URLEncoder.encode(s, StandardCharsets.UTF_8)
        private fun decode(s: String): String = URLDecoder.decode(s, StandardCharsets.UTF_8)

        /** @return true when [s] is the stored form of a secret */
        @JvmStatic
        fun isSecret(s: String): Boolean = s.startsWith(PREFIX)

        /** Reads the stored form of a secret. */
        @JvmStatic
        fun fromString(s: String): Secret {
            // Callers should test isSecret first when a value may be plain text.
            require(isSecret(s)) { "Not a stored secret" }
            val body = s.substring(PREFIX.length)
            return when {
                body.startsWith(INTERNAL) -> {
                    // The limit of 2 keeps everything after the alias in the encrypted data, even
                    // if it held a separator.
                    val parts = body.substring(INTERNAL.length).split(SEPARATOR, limit = 2)
                    require(parts.size == 2) { "Malformed internal secret" }
                    Internal(decode(parts[0]), parts[1])
                }
                body.startsWith(EXTERNAL) -> {
                    // No limit here: every field was encoded, so each separator left is a field
                    // boundary. An empty property is stored as a trailing ':' and reads back as
                    // "", not null.
                    val parts = body.substring(EXTERNAL.length).split(SEPARATOR)
                    // Two parts give the whole secret, three a property of it; any other count is
                    // rejected.
                    require(parts.size == 2 || parts.size == 3) { "Malformed external secret" }
                    External(decode(parts[0]), decode(parts[1]), parts.getOrNull(2)?.let { decode(it) })
                }
                else -> throw IllegalArgumentException("Unknown secret storage")
            }
        }
    }
}

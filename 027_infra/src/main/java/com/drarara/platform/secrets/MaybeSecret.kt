package com.drarara.platform.secrets

/**
 * A property value that is either plain text ([NonSecret]) or a [Secret] ([ActualSecret]).
 * [toString] gives the stored form and [fromString] reads it back: a plain value is stored as is
 * (escaped only when it would read as a secret).
 */
sealed class MaybeSecret {

    /** The plain value, or the stored form of the secret. */
    abstract fun get(): String

    data class NonSecret(val value: String) : MaybeSecret() {
        override fun get(): String = value

        /**
         * Only a value that could read as a secret or as escaped gets the prefix: "$PLAIN$x" is
         * stored as "$PLAIN$$PLAIN$x", and fromString removes one prefix.
         */
        override fun toString(): String =
            if (value.startsWith(Secret.PREFIX) || value.startsWith(PLAIN_PREFIX)) PLAIN_PREFIX + value else value
    }

    data class ActualSecret(val value: Secret) : MaybeSecret() {
        override fun get(): String = value.asString()

        override fun toString(): String = value.asString()
    }

    companion object {
        /**
         * The backslashes only escape Kotlin templates; the value is $PLAIN$.
         */
        private const val PLAIN_PREFIX = "\$PLAIN\$"

        /** Reads a value stored with [toString]. */
        @JvmStatic
        fun fromString(s: String): MaybeSecret = when {
            // Checked before isSecret, so an escaped value that looks like a secret stays plain
            // text.
            s.startsWith(PLAIN_PREFIX) -> NonSecret(s.substring(PLAIN_PREFIX.length))
            Secret.isSecret(s) -> ActualSecret(Secret.fromString(s))
            else -> NonSecret(s)
        }
    }
}

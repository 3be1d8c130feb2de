package com.drarara.platform.secrets

/**
 * The clear value of a secret. [toString] never shows it; [toUnredactedString] does.
 */
class PlaintextSecret private constructor(private val value: String) {

    /**
     * The only way to read the clear value; callers that log or format a secret get the mask from
     * toString instead.
     */
    fun toUnredactedString(): String = value

    override fun toString(): String = "***"

    /**
     * Equality and hash follow the clear value, so two secrets with the same text are equal.
     */
    override fun equals(other: Any?): Boolean = other is PlaintextSecret && other.value == value

    override fun hashCode(): Int = value.hashCode()

    companion object {
        @JvmStatic
        fun fromString(value: String): PlaintextSecret = PlaintextSecret(value)
    }
}

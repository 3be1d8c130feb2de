package com.drarara.semql.variableprovider

import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.Secret
import kotlin.reflect.KClass

/**
 * Configuration for a [VariableProvider].
 * Several types are supported, as defined by [SUPPORTED_TYPES]:
 * - [String]
 * - [Int]
 * - [Boolean]
 * - [Secret]
 * - [MaybeSecret]
 *
 * Nullish values ([NonSecret] with an empty [String] value and empty [String]) are ignored when creating an instance or when using the `with` methods.
 */
class VariableProviderConfiguration private constructor(val properties: Map<String, Any>) {
    /**
     * Creates a configuration without any property.
     */
    constructor() : this(emptyMap())

    /**
     * Getters cast with as?, so a property stored with a different type reads as missing rather
     * than throwing; for example, an Int stored under a key makes getString return null.
     */
    companion object {
        /**
         * Allowed types for the different properties.
         */
        private val SUPPORTED_TYPES: Set<KClass<*>> = setOf(
            String::class,
            Int::class,
            Boolean::class,
            com.drarara.platform.secrets.Secret::class,
            MaybeSecret::class,
        )

        // Property key name for a string configuration value.
        const val LEGACY_STRING_CONFIG_PROP: String = "legacy.config"

        /**
         * Creates a [VariableProviderConfiguration] from a set of properties.
         * @param properties The properties to include in the configuration.
         * @return A [VariableProviderConfiguration] with the given properties.
         * @exception [IllegalArgumentException] If one of the properties has a type that is not in [SUPPORTED_TYPES].
         */
        @JvmStatic
        fun fromProperties(properties: Map<String, Any?>): VariableProviderConfiguration {
            // remove null and nullish values
            val nonNullProperties = properties.mapNotNull { (k, v) ->
                if (v != null && !isNullishValue(v)) k to v
                else null
            }.toMap()
            // Nullish values are dropped before the type check, so an empty string never fails
            // validation and never reaches the stored map.
            nonNullProperties.forEach { (prop, value) ->
                require(isSupportedType(value)) { "Type of value for property $prop is not allowed: ${value::class.java}. Allowed types are $SUPPORTED_TYPES" }
            }
            // The stored map never holds null or nullish values, so the typed getters return null
            // or their default only when a key is absent or has another type.
            return VariableProviderConfiguration(nonNullProperties)
        }

        // isInstance matches subtypes, so any implementation of Secret or MaybeSecret passes even
        // though only the base classes are listed.
        private fun isSupportedType(value: Any) = SUPPORTED_TYPES.any { it.isInstance(value) }

        // Only the exact empty string and a NonSecret wrapping an empty string count as nullish;
        // whitespace-only strings and an ActualSecret are kept.
        private fun isNullishValue(value: Any): Boolean =
            value == "" || value == com.drarara.platform.secrets.MaybeSecret.NonSecret("")
    }

    /**
     * Retrieve the value of a property as an [Any] or null if the property is missing.
     */
    fun getValue(property: String): Any? = properties[property]

    /**
     * Retrieve the value of a boolean property or [default] if the property is missing.
     * The property type must be [Boolean].
     */
    fun getBoolean(property: String, default: Boolean = false): Boolean =
        properties[property] as? Boolean ?: default

    /**
     * Retrieve the value of a string property or null if the property is missing.
     * The property type must be [String].
     */
    fun getString(property: String): String? = properties[property] as? String

    /**
     * Retrieve the value of a string property or [default] if the property is missing.
     * The property type must be [String].
     */
    fun getString(property: String, default: String): String = getString(property) ?: default

    /**
     * Retrieve the value of an Int property or null if the property is missing.
     * The property type must be [Int].
     */
    fun getInteger(property: String): Int? = properties[property] as? Int

    /**
     * Retrieve the value of an Int property or [default] if the property is missing.
     * The property type must be [Int].
     */
    fun getInteger(property: String, default: Int): Int = getInteger(property) ?: default

    /**
     * Retrieve the value of a property as a [MaybeSecret] or null if the property is missing.
     * The property type must be [MaybeSecret].
     */
    fun getMaybeSecret(property: String): MaybeSecret? = properties[property] as? MaybeSecret

    /**
     * Retrieve the value of a property as a [Secret] or null if the property is missing.
     * The property type must be [Secret].
     */
    fun getSecret(property: String): Secret? = properties[property] as? Secret

    /**
     * Create a new configuration with the String value added/replaced for the given property.
     * If the [value] is null or nullish, the property is removed.
     */
    fun withString(property: String, value: String?) = withValue(property, value)

    /**
     * Create a new configuration with the Int value added/replaced for the given property.
     * If the [value] is null, the property is removed.
     */
    fun withInteger(property: String, value: Int?) = withValue(property, value)

    /**
     * Create a new configuration with the Boolean value added/replaced for the given property.
     * If the [value] is null, the property is removed.
     */
    fun withBoolean(property: String, value: Boolean?) = withValue(property, value)

    /**
     * Create a new configuration with the [Secret] value added/replaced for the given property.
     * If the [value] is null, the property is removed.
     */
    fun withSecret(property: String, value: Secret?) = withValue(property, value)

    /**
     * Create a new configuration with the [MaybeSecret] value added/replaced for the given property.
     * If the [value] is null or nullish, the property is removed.
     */
    fun withMaybeSecret(property: String, value: MaybeSecret?) = withValue(property, value)

    /**
     * Every with method goes through here, so null or nullish removes the key instead of storing
     * it. Unlike fromProperties, no type check runs, but the typed public wrappers only pass
     * supported types.
     */
    private fun withValue(property: String, value: Any?): VariableProviderConfiguration {
        // The current map is copied, so the original configuration is left unchanged and each call
        // returns a new instance.
        val newProps = properties.toMutableMap()
        if (value == null || isNullishValue(value)) {
            newProps.remove(property)
        } else {
            newProps[property] = value
        }
        // The map is copied again so the new instance does not share the mutable map built above.
        return VariableProviderConfiguration(newProps.toMap())
    }
}

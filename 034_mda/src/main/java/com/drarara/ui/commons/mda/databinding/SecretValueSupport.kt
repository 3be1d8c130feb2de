/*
 * Reads and writes properties that hold a MaybeSecret in string form on a domain subject, by
 * nested property name. Reads parse with MaybeSecret.fromString and writes store toString, with
 * null passing through as null both ways. Each such property is paired with a property named after
 * it plus "SecretContext", which supplies the context the edit dialog needs. A component counts as
 * secret by its definition type first, then by the stored value.
 */
package com.drarara.ui.commons.mda.databinding

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.metadata.ui.UIMaybeSecretValueDef
import com.drarara.commons.mda.metadata.ui.UISecretValueDef
import com.drarara.commons.util.invocation.InvocationUtils
import com.drarara.platform.secrets.MaybeSecret
import com.drarara.platform.secrets.SecretContext

/**
 * Utility methods to read and write secret values.
 */
class SecretValueSupport {
    companion object {
        @JvmStatic
        fun getSecretValue(element: IDomainSubject, propertyName: String): MaybeSecret? {
            // A null or non-String property value yields null instead of a cast failure.
            val stringValue = (InvocationUtils.getNestedProperty(element, propertyName) as? String)
            return stringValue?.let { MaybeSecret.fromString(it) }
        }

        @JvmStatic
        fun setSecretValue(element: IDomainSubject, propertyName: String, maybeSecret: MaybeSecret?) {
            InvocationUtils.setNestedProperty(element, propertyName, maybeSecret?.toString())
        }

        @JvmStatic
        fun getSecretContext(element: IDomainSubject, propertyName: String): SecretContext {
            try {
                // For property "password" this reads "passwordSecretContext", so the domain class
                // needs getPasswordSecretContext().
                return InvocationUtils.getNestedProperty(element, secretContextPropertyName(propertyName))
                        as SecretContext
            } catch (e: RuntimeException) {
                // Only a failure caused by NoSuchMethodException is replaced by a message naming
                // the required getter; any other failure is rethrown as is.
                when (e.cause) {
                    is NoSuchMethodException -> throw RuntimeException("Unable to get SecretContext. MDA object " + element.javaClass
                            + " must define a method " + secretContextMethodName(propertyName)
                            + " returning a SecretContext and taking no argument.")
                    else -> throw e
                }
            }
        }

        @JvmStatic
        fun isAlwaysSecret(component: UIMaybeSecretValueDef): Boolean {
            return component is UISecretValueDef
        }

        @JvmStatic
        fun isSecret(component: UIMaybeSecretValueDef, element: IDomainSubject): Boolean {
            if (isAlwaysSecret(component)) {
                return true
            } else {
                val beanPropName = component.beanPropName
                val secretValue = getSecretValue(element, beanPropName)
                // A null value and a NonSecret value both give false.
                return secretValue is MaybeSecret.ActualSecret
            }
        }

        @JvmStatic
        fun isSecret(component: UIMaybeSecretValueDef, secretRepresentation: String?): Boolean {
            // Same rule on an already-read string: null is not secret unless the component is
            // always secret.
            return isAlwaysSecret(component) || secretRepresentation != null
                    && MaybeSecret.fromString(secretRepresentation) is MaybeSecret.ActualSecret
        }

        private fun secretContextPropertyName(propertyName: String): String {
            return propertyName + "SecretContext"
        }

        private fun secretContextMethodName(propertyName: String): String {
            // capitalize upper-cases only the first character, giving e.g.
            // "getPasswordSecretContext".
            return "get" + secretContextPropertyName(propertyName).capitalize()
        }

        const val SECRET_DISPLAY_VALUE = "***************"
    }
}

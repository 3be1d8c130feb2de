package com.drarara.platform.secrets

import java.io.File
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Properties
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts and resolves the secrets of the platform.
 *
 * Internal secrets are encrypted with AES-GCM, bound to their [SecretContext], under a key
 * registered by alias: the system property `xdm.secrets.kms.<alias>.key` holds a Base64 AES key,
 * `xdm.secrets.kms.aliases` lists the aliases and `xdm.secrets.kms.current` names the one used
 * to encrypt. The alias [DEFAULT_KMS_ALIAS] is always registered; unless a key is configured for
 * it, its key is derived from its name: secrets encrypted with it are stored but not secured
 * ([isEncryptionSecured] is false, which the secret editor reports). It is the current alias only
 * while no other is configured, and stays registered so that the secrets stored with it can still
 * be read (as outdated) once a key management service is configured. Any other alias is
 * registered only with its configured key.
 * `xdm.secrets.internal.disabledUsages` lists the usages that may not hold internal secrets.
 *
 * External secrets are read from the secrets managers listed in `xdm.secrets.managers`; the
 * manager <alias> keeps each secret as a file <secretName> in the directory
 * `xdm.secrets.manager.<alias>.dir`, read as properties when a secret property is given, or whole
 * otherwise.
 */
class SecretsManagementService {

    /**
     * Stored data is IV (12 bytes) then ciphertext and 16-byte tag. Example: a 5-byte value gives
     * 12 + 5 + 16 = 33 bytes, 44 Base64 characters.
     */
    fun resolveSecretData(context: SecretContext, secret: Secret): PlaintextSecret = when (secret) {
        is Secret.Internal -> {
            // Fails for an alias no longer registered, or listed in xdm.secrets.kms.aliases
            // without a key.
            val key = kmsKey(secret.kmsAlias) ?: throw IllegalStateException("Unknown KMS alias ${secret.kmsAlias}")
            val data = Base64.getDecoder().decode(secret.encryptedData)
            // A new Cipher per call: Cipher instances hold state and are not thread-safe.
            val cipher = Cipher.getInstance(TRANSFORMATION)
            try {
                cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES))
                // The context must be the one used at encryption, such as "variableprovider/p1";
                // any other makes doFinal fail.
                cipher.updateAAD(aad(context))
                PlaintextSecret.fromString(String(cipher.doFinal(data, IV_BYTES, data.size - IV_BYTES), StandardCharsets.UTF_8))
            } catch (e: GeneralSecurityException) {
                // A secret of another context, or one altered, fails its authentication tag.
                throw IllegalStateException("The secret cannot be resolved for ${context.usage.name}/${context.id}", e)
            }
        }
        is Secret.External -> PlaintextSecret.fromString(readExternal(secret))
    }

    fun encryptSecretData(context: SecretContext, plaintext: PlaintextSecret): Secret.Internal {
        // Only encryption is checked: internal secrets already stored for a disabled usage still
        // resolve.
        check(isInternalSecretsAllowed(context.usage)) { "Internal secrets are not allowed for ${context.usage.name}" }
        val alias = getCurrentKmsAlias() ?: throw IllegalStateException("No current KMS alias")
        val key = kmsKey(alias) ?: throw IllegalStateException("No key is configured for the KMS alias $alias")
        // A fresh random IV for every encryption; GCM must never reuse an IV with the same key.
        val iv = ByteArray(IV_BYTES).also { RANDOM.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
        cipher.updateAAD(aad(context))
        val encrypted = cipher.doFinal(plaintext.toUnredactedString().toByteArray(StandardCharsets.UTF_8))
        // IV first, so resolveSecretData can read it back from the first 12 bytes.
        return Secret.Internal(alias, Base64.getEncoder().encodeToString(iv + encrypted))
    }

    fun isInternalSecretsAllowed(usage: SecretUsage): Boolean = usage.name !in listProperty("xdm.secrets.internal.disabledUsages")

    /**
     * The configured current alias is not checked against the registered ones; an unregistered one
     * fails in encryptSecretData.
     */
    fun getCurrentKmsAlias(): String? =
        System.getProperty("xdm.secrets.kms.current") ?: listRegisteredKmsAliases().firstOrNull()

    /**
     * Aliases without a key are dropped, and the default alias goes last, so the first alias is a
     * configured one when there is any. distinct removes the default if it is also listed.
     */
    fun listRegisteredKmsAliases(): List<String> =
        (listProperty("xdm.secrets.kms.aliases").filter { isEncryptionSecured(it) } + DEFAULT_KMS_ALIAS).distinct()

    /** An alias is secured when its key is configured rather than derived. */
    fun isEncryptionSecured(alias: String): Boolean = System.getProperty("xdm.secrets.kms.$alias.key") != null

    fun listSecretsManagerAliases(usage: SecretUsage): List<String> =
        listProperty("xdm.secrets.managers").filter { System.getProperty("xdm.secrets.manager.$it.dir") != null }

    /**
     * Returns null for an unregistered alias, so a secret can be read only with an alias that is
     * still registered.
     */
    private fun kmsKey(alias: String): SecretKeySpec? {
        if (alias !in listRegisteredKmsAliases()) {
            return null
        }
        // A configured key wins, even for the default alias. It must decode to 16, 24 or 32 bytes,
        // or Cipher.init fails.
        val configured = System.getProperty("xdm.secrets.kms.$alias.key")
        val key = configured?.let { Base64.getDecoder().decode(it) }
            ?: if (alias == DEFAULT_KMS_ALIAS) MessageDigest.getInstance("SHA-256").digest(alias.toByteArray(StandardCharsets.UTF_8)) else return null
        return SecretKeySpec(key, "AES")
    }

    private fun readExternal(secret: Secret.External): String {
        val dir = System.getProperty("xdm.secrets.manager.${secret.secretsManagerAlias}.dir")
            ?: throw IllegalStateException("Unknown secrets manager ${secret.secretsManagerAlias}")
        val file = File(dir, secret.secretName)
        // Keeps the secret a direct child of dir: names such as "../x" or "a/b" are rejected.
        require(file.canonicalFile.parentFile == File(dir).canonicalFile) { "Invalid secret name ${secret.secretName}" }
        check(file.isFile) { "No secret ${secret.secretName} in ${secret.secretsManagerAlias}" }
        if (secret.secretProperty == null) {
            // Surrounding whitespace, such as a trailing newline of the file, is not part of the
            // secret.
            return file.readText(StandardCharsets.UTF_8).trim()
        }
        val properties = Properties().apply { file.reader(StandardCharsets.UTF_8).use { load(it) } }
        return properties.getProperty(secret.secretProperty)
            ?: throw IllegalStateException("No property ${secret.secretProperty} in secret ${secret.secretName}")
    }

    /**
     * Binds the ciphertext to usage and id. Example: "notificationserver/n1".
     */
    private fun aad(context: SecretContext): ByteArray =
        (context.usage.name + "/" + context.id).toByteArray(StandardCharsets.UTF_8)

    /**
     * An unset or blank property gives an empty list; empty entries such as in "a,,b" are dropped.
     */
    private fun listProperty(name: String): List<String> =
        System.getProperty(name, "").split(",").map { it.trim() }.filter { it.isNotEmpty() }

    companion object {
        const val DEFAULT_KMS_ALIAS = "default"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val IV_BYTES = 12
        private const val TAG_BITS = 128
        private val RANDOM = SecureRandom()
    }
}

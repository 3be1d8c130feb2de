package com.drarara.platform.secrets

/**
 * Where a secret is used: the usage and the id of the owner within it (a plug-in id). A secret
 * encrypted in one context resolves only in the same context.
 */
data class SecretContext(val usage: SecretUsage, val id: String)

package com.drarara.platform.secrets

/**
 * A kind of data that holds secrets, such as "variableprovider" or "notificationserver".
 */
data class SecretUsage(val name: String)

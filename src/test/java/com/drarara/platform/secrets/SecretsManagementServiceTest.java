/*
 * Checks how SecretsManagementService encrypts and resolves secrets per context and picks its key
 * alias from JVM system properties. Keys are read from these properties, which are cleared after
 * each test so none leaks into the next.
 */
package com.drarara.platform.secrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SecretsManagementServiceTest {

	/**
	 * Property that holds the key of the default alias, built from the service's own constant.
	 */
	private static final String KEY = "xdm.secrets.kms." + SecretsManagementService.DEFAULT_KMS_ALIAS + ".key";

	@AfterEach
	void clearKey() {
		// System properties are JVM-wide, so each one a test may set is cleared.
		System.clearProperty(KEY);
		System.clearProperty("xdm.secrets.kms.aliases");
		System.clearProperty("xdm.secrets.kms.prod.key");
	}

	@Test
	void encryptsForOneContextOnly() {
		System.setProperty(KEY, Base64.getEncoder().encodeToString(new byte[32]));
		final SecretsManagementService service = new SecretsManagementService();
		final SecretContext context = new SecretContext(new SecretUsage("notificationserver"), "http");

		final Secret.Internal secret = service.encryptSecretData(context, PlaintextSecret.fromString("s3cret"));
		// Round-trips through the stored string form before resolving.
		final Secret stored = Secret.fromString(secret.asString());
		assertEquals("s3cret", service.resolveSecretData(context, stored).toUnredactedString());
		// toString redacts the plaintext; only toUnredactedString shows it.
		assertEquals("***", service.resolveSecretData(context, stored).toString());
		// Resolving in a context with the same usage but a different second part fails.
		assertThrows(RuntimeException.class,
				() -> service.resolveSecretData(new SecretContext(new SecretUsage("notificationserver"), "jms"), stored));
	}

	@Test
	void withoutAConfiguredKeySecretsAreStoredNotSecuredAndStayReadableOnceAKeyIsConfigured() {
		final SecretsManagementService service = new SecretsManagementService();
		final SecretContext context = new SecretContext(new SecretUsage("variableprovider"), "ldap");
		assertEquals(SecretsManagementService.DEFAULT_KMS_ALIAS, service.getCurrentKmsAlias());
		// With no key the default alias reports unsecured, yet encryption still returns a secret.
		assertFalse(service.isEncryptionSecured(service.getCurrentKmsAlias()));
		final Secret.Internal secret = service.encryptSecretData(context, PlaintextSecret.fromString("pw"));

		System.setProperty("xdm.secrets.kms.aliases", "prod,test");
		// Naming an alias in the aliases list registers nothing until that alias has a key.
		assertEquals(List.of(SecretsManagementService.DEFAULT_KMS_ALIAS), service.listRegisteredKmsAliases());
		System.setProperty("xdm.secrets.kms.prod.key", Base64.getEncoder().encodeToString(new byte[16]));
		// Once prod has a key it is listed before the default alias and becomes the current one.
		assertEquals(List.of("prod", SecretsManagementService.DEFAULT_KMS_ALIAS), service.listRegisteredKmsAliases());
		assertEquals("prod", service.getCurrentKmsAlias());
		assertTrue(service.isEncryptionSecured("prod"));
		assertEquals("prod", service.encryptSecretData(context, PlaintextSecret.fromString("pw")).getKmsAlias());
		// The secret encrypted before any key was configured still resolves afterwards.
		assertEquals("pw", service.resolveSecretData(context, secret).toUnredactedString());
	}
}

package com.drarara.platform.secrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SecretsManagementServiceTest {

	private static final String KEY = "xdm.secrets.kms." + SecretsManagementService.DEFAULT_KMS_ALIAS + ".key";

	@AfterEach
	void clearKey() {
		System.clearProperty(KEY);
	}

	@Test
	void encryptsForOneContextOnly() {
		System.setProperty(KEY, Base64.getEncoder().encodeToString(new byte[32]));
		final SecretsManagementService service = new SecretsManagementService();
		final SecretContext context = new SecretContext(new SecretUsage("notificationserver"), "http");

		final Secret.Internal secret = service.encryptSecretData(context, PlaintextSecret.fromString("s3cret"));
		final Secret stored = Secret.fromString(secret.asString());
		assertEquals("s3cret", service.resolveSecretData(context, stored).toUnredactedString());
		assertEquals("***", service.resolveSecretData(context, stored).toString());
		assertThrows(RuntimeException.class,
				() -> service.resolveSecretData(new SecretContext(new SecretUsage("notificationserver"), "jms"), stored));
	}
}

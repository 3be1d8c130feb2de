/*
 * Checks the status LicenseKeyVerifier reports for a missing key, an unsigned key, a key whose
 * signature cannot be verified, and a file that is not a key. Each case installs its key source or
 * file first and only then asks for the status.
 */
package com.drarara.commons.licensekey;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.drarara.commons.licensekey.LicenseKeyVerifier.ValidityStatus;
import com.drarara.commons.licensekey.mdmlkey.MDMVerifySigProvider;

class LicenseKeyVerifierTest {

	private static final String KEY = "<licenseKey keyID=\"mdmdefault\"><licenseNumber>42</licenseNumber>"
			+ "<expirationDate>2999-01-01</expirationDate>%s</licenseKey>";

	private final LicenseKeyVerifier mVerifier = new LicenseKeyVerifier(System::currentTimeMillis, new MDMVerifySigProvider());

	private ValidityStatus statusOf(String pKey) {
		// A null key makes the source return null without parsing anything, which is the
		// LICENSE_KEY_NOT_DEFINED case. Otherwise the text is parsed afresh each time the source
		// is called.
		mVerifier.setLicenseKeySource(() -> pKey == null ? null : LicenseKeyUtil.readLicenseKey(new StringReader(pKey)));
		return mVerifier.getValidityStatus();
	}

	@Test
	void refusesEveryKey() {
		assertEquals(ValidityStatus.LICENSE_KEY_NOT_DEFINED, statusOf(null));
		// Formatting KEY with an empty string leaves out the signature element entirely.
		assertEquals(ValidityStatus.NOT_SIGNED, statusOf(String.format(KEY, "")));
		// The vendor's public key is not in the project: a signature cannot be verified
		assertEquals(ValidityStatus.INVALID_SIGNATURE, statusOf(String.format(KEY, "<signature>AAECAwQ=</signature>")));
	}

	@Test
	void aFileThatIsNoKeyIsAnInvalidFormat(@TempDir File pDir) throws Exception {
		File file = new File(pDir, "key.xml");
		Files.write(file.toPath(), "not a key".getBytes());
		// The file holds plain text, not XML, so reading it fails at the format stage, before any
		// signature is looked at.
		mVerifier.setLicenseKeyFromFile(file);
		assertEquals(ValidityStatus.INVALID_LICENSE_KEY_FILE_FORMAT, mVerifier.getValidityStatus());
	}
}

package com.drarara.commons.licensekey.mdmlkey;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import com.drarara.commons.licensekey.IVerifySignatureProvider;
import com.drarara.commons.util.io.IOUtil;

/**
 * Verifies the signatures of the MDM licence keys with the vendor's public key, an X.509 encoded
 * DSA key read from the resource mdmdefault.pukey beside this class. The project does not hold
 * that resource, so no key can be verified and every licence key is refused.
 */
public class MDMVerifySigProvider implements IVerifySignatureProvider {

	public static final String KEYID = "mdmdefault"; //$NON-NLS-1$

	private static final String PUBLIC_KEY_RESOURCE = "mdmdefault.pukey"; //$NON-NLS-1$

	/**
	 * @throws IllegalStateException if the public key resource is missing or unreadable
	 */
	@Override
	public Signature getVerifySignature(String pKeyID) {
		// Any other key ID is not this provider's, so it gets null rather than an exception.
		if (!KEYID.equals(pKeyID)) {
			return null;
		}
		// The resource is read again on every call and a new Signature is returned each time, so
		// no verifying state is shared between callers.
		try (InputStream keyStream = getClass().getResourceAsStream(PUBLIC_KEY_RESOURCE)) {
			if (keyStream == null) {
				throw new IllegalStateException("No public key resource " + PUBLIC_KEY_RESOURCE); //$NON-NLS-1$
			}
			// The resource holds the key as X.509 SubjectPublicKeyInfo bytes.
			PublicKey publicKey = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(IOUtil.toByteArray(keyStream))); //$NON-NLS-1$
			Signature signature = Signature.getInstance("SHA1withDSA"); //$NON-NLS-1$
			signature.initVerify(publicKey);
			return signature;
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("Cannot read the public key " + PUBLIC_KEY_RESOURCE, e); //$NON-NLS-1$
		}
	}
}

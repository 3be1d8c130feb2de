package com.drarara.commons.licensekey;

import java.security.Signature;

/**
 * Gives the signatures that verify licence keys.
 */
public interface IVerifySignatureProvider {

	/**
	 * @param pKeyID the identifier of the public key that a licence key names
	 * @return a signature initialized for verification with that public key, null if the provider
	 *         does not know the key
	 */
	Signature getVerifySignature(String pKeyID);
}

/*
 * Supplies a license-key signature verifier: for the identifier "semdefault" it loads an
 * X.509-encoded DSA public key from a classpath resource and returns a SHA1withDSA Signature
 * initialised for verification, while any other identifier gets null. Checked failures while
 * reading or initialising the key are rethrown as RuntimeException.
 */
package com.drarara.platform.setup.lkey;

import com.drarara.commons.licensekey.IVerifySignatureProvider;
import com.drarara.commons.util.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SemVerifySigProvider implements IVerifySignatureProvider {
	public static final String KEYID = "semdefault";

	/**
	 * @param pKeyID The key identifier.
	 */
	@Override
	public Signature getVerifySignature(String pKeyID) {
			
			// A null identifier throws NullPointerException here, because equals is called on the
			// argument.
			if (pKeyID.equals(KEYID)) {
				try{
					// With no leading slash, the name resolves relative to this class's package.
					InputStream keyIStream=this.getClass().getResourceAsStream("semdefault.pukey");
					byte[] pubKeyBytes = IOUtil.toByteArray(keyIStream);
					keyIStream.close();
					
					KeyFactory keyFactory = KeyFactory.getInstance("DSA");
					PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(pubKeyBytes));
					Signature signingSig = Signature.getInstance("SHA1withDSA");
					// Each call builds a new instance, ready for the caller's update and verify
					// calls.
					signingSig.initVerify(publicKey);
					return signingSig;
				} catch (IOException e) {
					throw new RuntimeException(e);
				} catch (NoSuchAlgorithmException e) {
					throw new RuntimeException(e);
				} catch (InvalidKeySpecException e) {
					throw new RuntimeException(e);
				} catch (InvalidKeyException e) {
					throw new RuntimeException(e);
				}
			}
		// Unknown identifiers yield null rather than an exception.
		return null;
	}

}

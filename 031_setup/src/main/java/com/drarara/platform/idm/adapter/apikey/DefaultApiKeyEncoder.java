package com.drarara.platform.idm.adapter.apikey;

import com.drarara.platform.idm.core.apikey.ApiKeyToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Encodes the secret of an API key for storage: its SHA-256 digest, salted with the key prefix.
 * The secret itself is never stored.
 */
public class DefaultApiKeyEncoder {

	public String encode(final ApiKeyToken pToken) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// The prefix is fed in first with no separator, so the digest covers prefix then
			// secret. The result is 64 lowercase hex characters.
			digest.update(pToken.getPrefix().getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(digest.digest(pToken.getSecret().getBytes(StandardCharsets.UTF_8)));
		} catch (final NoSuchAlgorithmException e) {
			// Every Java platform must support SHA-256, so this should not happen.
			throw new IllegalStateException(e);
		}
	}
}

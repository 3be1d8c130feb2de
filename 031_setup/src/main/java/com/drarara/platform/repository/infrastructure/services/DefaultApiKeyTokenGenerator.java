/*
 * Draws a new API key token. The prefix is 4 random bytes as 8 lowercase hex characters, redrawn
 * until no ApiKey in the work unit has it. The secret is 32 random bytes, Base64url-encoded
 * without padding into 43 characters.
 */
package com.drarara.platform.repository.infrastructure.services;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.idm.core.apikey.ApiKeyToken;
import com.drarara.platform.repository.domain.repository.ApiKey;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Generates new API keys: a random prefix, unique among the keys of the repository, and a random
 * secret.
 */
public class DefaultApiKeyTokenGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	public ApiKeyToken generateToken(final IWorkUnit pWorkUnit) {
		String prefix;
		do {
			final byte[] bytes = new byte[4];
			RANDOM.nextBytes(bytes);
			prefix = HexFormat.of().formatHex(bytes);
		} while (!pWorkUnit.getObjects(ApiKey.class, new PropFilter("keyPrefix", prefix)).isEmpty());
		final byte[] secret = new byte[32];
		RANDOM.nextBytes(secret);
		return new ApiKeyToken(prefix, Base64.getUrlEncoder().withoutPadding().encodeToString(secret));
	}
}

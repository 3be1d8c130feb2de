package com.drarara.platform.idm.core.apikey;

import java.util.Objects;

/**
 * An API key as given to its user: a public prefix, which identifies the key, and a secret. Its
 * text is PREFIX.SECRET.
 */
public final class ApiKeyToken {

	private static final char SEPARATOR = '.';

	private final String mPrefix;
	private final String mSecret;

	public ApiKeyToken(final String pPrefix, final String pSecret) {
		// Both parts are required and may not be null.
		mPrefix = Objects.requireNonNull(pPrefix);
		mSecret = Objects.requireNonNull(pSecret);
	}

	public String getPrefix() {
		return mPrefix;
	}

	public String getSecret() {
		return mSecret;
	}

	@Override
	public String toString() {
		// The secret is included in full: prefix ab and secret xy give "ab.xy".
		return mPrefix + SEPARATOR + mSecret;
	}
}

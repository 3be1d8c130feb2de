/*
 * Immutable request to import a REST client from an input stream on behalf of a named user. It is
 * built through its Builder, and the private constructor throws a NullPointerException naming
 * "userName" or "importStream" when either is missing. Every built command therefore holds two
 * non-null values.
 */
package com.drarara.platform.repository.application.command;

import java.io.InputStream;
import java.util.Objects;

/**
 * Imports a REST client from the stream, as the user.
 */
public final class ImportRestClientCommand {

	private final String mUserName;

	private final InputStream mImportStream;

	/**
	 * Copies the builder's values into final fields, so changing the builder afterwards has no
	 * effect on this command. The stream object is shared, not duplicated.
	 */
	private ImportRestClientCommand(final Builder pBuilder) {
		mUserName = Objects.requireNonNull(pBuilder.mUserName, "userName");
		mImportStream = Objects.requireNonNull(pBuilder.mImportStream, "importStream");
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getUserName() {
		return mUserName;
	}

	public InputStream getImportStream() {
		return mImportStream;
	}

	/** Builds the command; both values are required. */
	public static final class Builder {

		private String mUserName;

		private InputStream mImportStream;

		private Builder() {
		}

		public Builder userName(final String pUserName) {
			mUserName = pUserName;
			return this;
		}

		public Builder importStream(final InputStream pImportStream) {
			mImportStream = pImportStream;
			return this;
		}

		/**
		 * Each call validates again and creates a new command.
		 */
		public ImportRestClientCommand build() {
			return new ImportRestClientCommand(this);
		}
	}
}

/*
 * Immutable request to export one REST client, by name, to an output stream. A caller fills the
 * Builder and calls build, whose private constructor rejects a null name or stream with a
 * NullPointerException whose message names the missing value ("restClientName" or "exportStream").
 * A built command therefore always holds both values, and the getters never return null.
 */
package com.drarara.platform.repository.application.command;

import java.io.OutputStream;
import java.util.Objects;

/**
 * Exports the REST client of that name to the stream.
 */
public final class ExportRestClientCommand {

	private final String mRestClientName;

	private final OutputStream mExportStream;

	/**
	 * The builder's fields are read once, into final fields, so later calls on the same builder do
	 * not change this command. The stream object itself stays shared with whoever supplied it.
	 */
	private ExportRestClientCommand(final Builder pBuilder) {
		mRestClientName = Objects.requireNonNull(pBuilder.mRestClientName, "restClientName");
		mExportStream = Objects.requireNonNull(pBuilder.mExportStream, "exportStream");
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getRestClientName() {
		return mRestClientName;
	}

	public OutputStream getExportStream() {
		return mExportStream;
	}

	/** Builds the command; both values are required. */
	public static final class Builder {

		private String mRestClientName;

		private OutputStream mExportStream;

		private Builder() {
		}

		public Builder restClientName(final String pRestClientName) {
			mRestClientName = pRestClientName;
			return this;
		}

		public Builder exportStream(final OutputStream pExportStream) {
			mExportStream = pExportStream;
			return this;
		}

		/**
		 * Each call re-checks both values and returns a new command, so one builder can produce
		 * several commands.
		 */
		public ExportRestClientCommand build() {
			return new ExportRestClientCommand(this);
		}
	}
}

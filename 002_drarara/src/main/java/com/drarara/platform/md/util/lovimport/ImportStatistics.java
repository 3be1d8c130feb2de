package com.drarara.platform.md.util.lovimport;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * What an import of values into a list of values does, by code: the values created, updated,
 * removed or left as they were, and the rows of the file that were ignored.
 */
public class ImportStatistics {

	/**
	 * Tree sets keep the codes sorted and hold each one once, so a code recorded twice counts
	 * once. A null code would throw.
	 */
	private final Set<String> mCreatedObjectCodes = new TreeSet<>();
	private final Set<String> mUpdatedObjectCodes = new TreeSet<>();
	private final Set<String> mRemovedObjectCodes = new TreeSet<>();
	private final Set<String> mUntouchedObjectCodes = new TreeSet<>();
	private final Set<String> mIgnoredSourceObjectCodes = new TreeSet<>();

	/**
	 * The getters return read-only views that still show codes added later.
	 */
	public Set<String> getCreatedObjectCodes() {
		return Collections.unmodifiableSet(mCreatedObjectCodes);
	}

	public Set<String> getUpdatedObjectCodes() {
		return Collections.unmodifiableSet(mUpdatedObjectCodes);
	}

	public Set<String> getRemovedObjectCodes() {
		return Collections.unmodifiableSet(mRemovedObjectCodes);
	}

	public Set<String> getUntouchedObjectCodes() {
		return Collections.unmodifiableSet(mUntouchedObjectCodes);
	}

	/**
	 * @return the codes of the rows of the file that were not imported (repeated codes)
	 */
	public Set<String> getIgnoredSourceObjectCodes() {
		return Collections.unmodifiableSet(mIgnoredSourceObjectCodes);
	}

	/**
	 * Package-private, so only classes in this package such as the importer record codes.
	 */
	void created(final String pCode) {
		mCreatedObjectCodes.add(pCode);
	}

	void updated(final String pCode) {
		mUpdatedObjectCodes.add(pCode);
	}

	void removed(final String pCode) {
		mRemovedObjectCodes.add(pCode);
	}

	void untouched(final String pCode) {
		mUntouchedObjectCodes.add(pCode);
	}

	void ignored(final String pCode) {
		mIgnoredSourceObjectCodes.add(pCode);
	}
}

package com.drarara.mdm.runtime.model.logical;

/**
 * The kinds of plug-in enrichers. The full identifier of an enricher's plug-in (as kept in
 * enricher caches and offered in the design combos) carries the type as a prefix; a plain
 * identifier with no prefix is a Java plug-in ID, the form that older models store.
 */
public enum EnricherType {

	/** A row transformer plug-in, identified by its plug-in ID. */
	JAVA_PLUGIN(""),

	/** A REST client, identified by its name. */
	REST_CLIENT("REST_CLIENT:");

	private final String mPrefix;

	EnricherType(final String pPrefix) {
		mPrefix = pPrefix;
	}

	/**
	 * @return the full identifier for the given API identifier (plug-in ID or REST client name)
	 */
	public String fullIdentifier(final String pApiIdentifier) {
		return mPrefix + pApiIdentifier;
	}

	/**
	 * @return the type that the full identifier names
	 */
	public static EnricherType fromIdentifier(final String pFullIdentifier) {
		// Only the REST_CLIENT prefix is tested; any identifier without it is taken as
		// JAVA_PLUGIN, which covers identifiers stored by older models. Example: "REST_CLIENT:geo"
		// gives REST_CLIENT.
		return pFullIdentifier.startsWith(REST_CLIENT.mPrefix) ? REST_CLIENT : JAVA_PLUGIN;
	}

	/**
	 * @return the plug-in ID or REST client name of the full identifier, without its type prefix
	 */
	public static String apiIdentifier(final String pFullIdentifier) {
		// Strips exactly the prefix that fromIdentifier matched, e.g. "REST_CLIENT:geo" gives
		// "geo". A null identifier throws.
		return pFullIdentifier.substring(fromIdentifier(pFullIdentifier).mPrefix.length());
	}
}

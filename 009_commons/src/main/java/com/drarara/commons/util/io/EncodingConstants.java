package com.drarara.commons.util.io;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The file encodings offered to users.
 */
public final class EncodingConstants {

	/**
	 * The encodings listed first, as the most used.
	 */
	private static final String[] PREFERRED = { "UTF-8", "UTF-16", "ISO-8859-1", "windows-1252", "US-ASCII" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static List<String> sEncodings;

	private EncodingConstants() {
	}

	/**
	 * @return the names of the encodings this Java runtime supports, the most used first
	 */
	public static synchronized List<String> getEncodings() {
		// The list is built once, on the first call. Synchronization makes concurrent first calls
		// build it only once.
		if (sEncodings == null) {
			List<String> encodings = new ArrayList<String>();
			for (String name : PREFERRED) {
				if (Charset.isSupported(name)) {
					// name() gives the canonical name, and availableCharsets is keyed by canonical
					// names, so the contains check below skips these preferred encodings there.
					encodings.add(Charset.forName(name).name());
				}
			}
			for (String name : Charset.availableCharsets().keySet()) {
				if (!encodings.contains(name)) {
					encodings.add(name);
				}
			}
			// Unmodifiable, because every caller gets the same list.
			sEncodings = Collections.unmodifiableList(encodings);
		}
		return sEncodings;
	}
}

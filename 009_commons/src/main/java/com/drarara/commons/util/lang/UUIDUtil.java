package com.drarara.commons.util.lang;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * UUIDs derived from names.
 */
public final class UUIDUtil {

	private UUIDUtil() {
	}

	/**
	 * @return the name based (type 3) UUID of the UTF-8 bytes of pName: the same name always gives
	 *         the same UUID
	 */
	public static UUID nameUUIDFromString(String pName) {
		// The charset is fixed to UTF-8, so the UUID is the same whatever the platform's default
		// charset. A null name throws NullPointerException.
		return UUID.nameUUIDFromBytes(pName.getBytes(StandardCharsets.UTF_8));
	}
}

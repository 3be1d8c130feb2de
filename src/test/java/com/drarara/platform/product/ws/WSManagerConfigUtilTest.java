/*
 * Exercises static helpers that store per-group web service settings in a configuration map, under
 * a key prefix followed by the group ID, and a cleanup that keeps only unrelated keys and the
 * entries of known groups.
 */
package com.drarara.platform.product.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.ws.WSGroupID;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class WSManagerConfigUtilTest {

	@Test
	void storesAutostartAndCleansUpRemovedGroups() {
		final WSGroupID platform = new WSGroupID("platform/PlatformService");
		final WSGroupID removed = new WSGroupID("data/Old/0");
		final Map<String, Object> configuration = new HashMap<>();
		configuration.put("unrelated", "kept");
		configuration.put(WSManagerConfigUtil.INCLUDE_MODEL_EDITION_PREFIX + removed, "true");

		WSManagerConfigUtil.setAutostart(configuration, platform, Boolean.TRUE);
		// A null autostart leaves the group reading as not autostarted, while the model-edition
		// flag it already had still reads true.
		WSManagerConfigUtil.setAutostart(configuration, removed, null);
		assertTrue(WSManagerConfigUtil.isAutostart(configuration, platform));
		assertFalse(WSManagerConfigUtil.isAutostart(configuration, removed));
		assertTrue(WSManagerConfigUtil.isIncludeModelEditionInNamespace(configuration, removed));

		WSManagerConfigUtil.cleanupConfiguration(Set.of(platform), configuration);
		// Cleanup with only the platform group known drops every prefixed entry of the removed
		// group and leaves the unrelated key untouched.
		assertEquals(Map.of("unrelated", "kept", WSManagerConfigUtil.AUTOSTART_PREFIX + platform, Boolean.TRUE), configuration);
	}
}

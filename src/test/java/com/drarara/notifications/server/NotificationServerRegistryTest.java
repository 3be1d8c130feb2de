/*
 * Parses an XML list of notification servers with NotificationServerRegistry.read into a map keyed
 * by id. It then builds a PropertiesMetadata from the definition's server properties and another
 * from its notification properties. The checks cover declared order, types, lists of values,
 * string conversion both ways and labels. A second registration under an id already read must not
 * replace the first.
 */
package com.drarara.notifications.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.platform.secrets.Secret;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class NotificationServerRegistryTest {

	/**
	 * Both servers use id p, and only the first, class x.Server, is expected to remain. MODE's lov
	 * has a space after the comma, which the metadata must trim.
	 */
	private static final String XML = "<notificationServers><notificationServer id='p' name='Plug-in' class='x.Server'>"
			+ "<description> A server </description>"
			+ "<serverProperty name='PORT' type='Long' mandatory='true'/><serverProperty name='PASSWORD' type='Secret'/>"
			+ "<serverProperty name='HEADERS' type='Properties'/><serverProperty name='MODE' lov='A, B'/>"
			+ "<notificationProperty name='PATH' substitution='true'/></notificationServer>"
			+ "<notificationServer id='p' name='Second registration, ignored' class='y.Server'/></notificationServers>";

	@Test
	void readsRegistrationsAndConvertsTheirValues() throws Exception {
		final Map<String, NotificationServerDef> defs = new LinkedHashMap<>();
		NotificationServerRegistry.read(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8))).getDocumentElement(), defs);

		final NotificationServerDef def = defs.get("p");
		assertEquals(1, defs.size());
		assertEquals("x.Server", def.getClassName());
		// The description text comes back without its surrounding spaces.
		assertEquals("A server", def.getDescription());

		final PropertiesMetadata server = new PropertiesMetadata(def.getServerProperties(), Locale.ENGLISH);
		assertEquals(List.of("PORT", "PASSWORD", "HEADERS", "MODE"), List.copyOf(server.getPropertyNames()));
		assertEquals(Long.class, server.getPropertyClass("PORT"));
		assertEquals(Secret.class, server.getPropertyClass("PASSWORD"));
		assertEquals(List.of("A", "B"), server.getLovValues("MODE"));
		// Indexes follow declaration order from zero, so MODE, the fourth property, is 3.
		assertEquals(3, server.getIndex("MODE"));
		// A Long value is trimmed before parsing, an empty string gives null, and a non-number
		// throws IllegalArgumentException.
		assertEquals(25L, server.fromString("PORT", " 25 "));
		assertNull(server.fromString("PORT", ""));
		assertThrows(IllegalArgumentException.class, () -> server.fromString("PORT", "x"));

		// Properties values follow the properties-file syntax: the first = splits key from value,
		// so the line a = 1 = one gives key a with value 1 = one.
		final Properties headers = (Properties) server.fromString("HEADERS", "b=2\na = 1 = one");
		assertEquals("1 = one", headers.getProperty("a"));
		// toString and fromString must round-trip a Properties value to an equal one.
		assertEquals(headers, server.fromString("HEADERS", server.toString("HEADERS", headers)));

		final PropertiesMetadata message = new PropertiesMetadata(def.getNotificationProperties(), Locale.ENGLISH);
		assertEquals(true, message.isSubstitution("PATH"));
		// PATH has no label attribute, and its label is expected to be the property name.
		assertEquals("PATH", message.getLabel("PATH"));
	}
}

package com.drarara.notifications.server;

import com.drarara.notifications.message.Roles;
import com.drarara.platform.secrets.Secret;
import com.drarara.platform.secrets.SecretsManagementService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The notification server plug-ins that the program registers. Each resource named
 * {@value #RESOURCE} on the class path (the program ships one, beside this class) declares
 * plug-ins as {@code <notificationServer>} elements with the attributes id, name and class, an
 * optional {@code <description>}, and {@code <serverProperty>} and {@code <notificationProperty>}
 * children with the attributes name, label, description, type (String, Long, Integer, Boolean,
 * Properties, Secret or Roles; String by default), mandatory, substitution and lov (the
 * comma-separated values to choose from). The resources are read once; a second registration of
 * an ID is ignored.
 */
public final class NotificationServerRegistry {

	static final String RESOURCE = "com/drarara/notifications/server/notification-servers.xml";

	/**
	 * Filled once by defs(). Volatile, so a thread that sees the map also sees it fully built.
	 */
	private static volatile Map<String, NotificationServerDef> sDefs;

	private static volatile SecretsManagementService sSecretsManagementService;

	private NotificationServerRegistry() {
	}

	/**
	 * @return the registered plug-ins, in registration order
	 */
	public static List<NotificationServerDef> getNotificationServerDefs() {
		// A copy, so callers may change the list without touching the registry.
		return new ArrayList<>(defs().values());
	}

	/**
	 * @throws NoSuchNotificationServerException when no plug-in has this ID
	 */
	public static NotificationServerDef getNotificationServerDef(final String pID) {
		// A null ID fails the same way as an unregistered one.
		final NotificationServerDef def = pID == null ? null : defs().get(pID);
		if (def == null) {
			throw new NoSuchNotificationServerException(pID);
		}
		return def;
	}

	/**
	 * @return a new instance of the plug-in's class; call setUp before using it and tearDown after
	 * @throws NoSuchNotificationServerException when no plug-in has this ID
	 */
	public static NotificationServer getNewNotificationServerInstance(final String pID) {
		final NotificationServerDef def = getNotificationServerDef(pID);
		try {
			// The plug-in class must be visible to this class's loader. Passing true runs its
			// static initializers here.
			final Class<?> type = Class.forName(def.getClassName(), true, NotificationServerRegistry.class.getClassLoader());
			// The class needs an accessible no-argument constructor. Each call makes a new
			// instance, so instances are never shared.
			return (NotificationServer) type.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException
				| InvocationTargetException | ClassCastException e) {
			// Every reflection failure, including a class that does not implement
			// NotificationServer, becomes one unchecked error naming both the ID and the class.
			throw new IllegalStateException("Cannot create the notification server " + pID + " (" + def.getClassName() + ")", e);
		}
	}

	/**
	 * @throws NoSuchNotificationServerException when no plug-in has this ID
	 */
	public static PropertiesMetadata getServerPropertiesMetadata(final String pID, final Locale pLocale) {
		return new PropertiesMetadata(getNotificationServerDef(pID).getServerProperties(), pLocale);
	}

	/**
	 * @return the metadata of the properties each message of the plug-in's servers carries
	 * @throws NoSuchNotificationServerException when no plug-in has this ID
	 */
	public static PropertiesMetadata getNotificationPropertiesMetadata(final String pID, final Locale pLocale) {
		return new PropertiesMetadata(getNotificationServerDef(pID).getNotificationProperties(), pLocale);
	}

	/**
	 * @return the setup info of a server of this plug-in, made from its stored properties with the
	 *         secrets management service set by {@link #setSecretsManagementService}
	 */
	public static NotificationServerSetupInfo getNotificationServerSetupInfo(final String pID, final Map<String, String> pStoredProperties) {
		// Read once into a local, so a concurrent setSecretsManagementService cannot change it
		// between the null check and its use.
		SecretsManagementService service = sSecretsManagementService;
		if (service == null) {
			// While no service is set, each call makes a new default one.
			service = new SecretsManagementService();
		}
		return new NotificationServerSetupInfoFactory(service).createSetupInfo(pID, pStoredProperties);
	}

	/**
	 * Sets the service that resolves secret properties; without one, a service configured from
	 * the system properties is used.
	 */
	public static void setSecretsManagementService(final SecretsManagementService pService) {
		sSecretsManagementService = pService;
	}

	private static Map<String, NotificationServerDef> defs() {
		Map<String, NotificationServerDef> defs = sDefs;
		if (defs == null) {
			// Double-checked locking. Reading again inside the lock keeps two threads from both
			// loading the resources.
			synchronized (NotificationServerRegistry.class) {
				defs = sDefs;
				if (defs == null) {
					// Stored unmodifiable, so callers of defs() cannot change the registry.
					defs = Collections.unmodifiableMap(load());
					sDefs = defs;
				}
			}
		}
		return defs;
	}

	private static Map<String, NotificationServerDef> load() {
		final Map<String, NotificationServerDef> defs = new LinkedHashMap<>();
		try {
			// Every resource with this name on the class path is read, in the loader's order. That
			// order decides which registration of a duplicate ID is kept.
			final Enumeration<URL> resources = NotificationServerRegistry.class.getClassLoader().getResources(RESOURCE);
			for (final URL url : Collections.list(resources)) {
				try (InputStream in = url.openStream()) {
					final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// Rejecting any DOCTYPE keeps the parser from reading DTDs or expanding
					// entities. A parser that does not know this feature fails with
					// ParserConfigurationException.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					final Document doc = factory.newDocumentBuilder().parse(in);
					read(doc.getDocumentElement(), defs);
				}
			}
		} catch (IOException | ParserConfigurationException | SAXException e) {
			// One unreadable resource fails the whole load. sDefs stays null, so the next call
			// tries again.
			throw new IllegalStateException("Cannot read the notification server registrations " + RESOURCE, e);
		}
		return defs;
	}

	static void read(final Element pRoot, final Map<String, NotificationServerDef> pInto) {
		for (final Element element : children(pRoot, "notificationServer")) {
			final String id = element.getAttribute("id");
			// The first registration of an ID wins, whether the later one is in the same resource
			// or another.
			if (pInto.containsKey(id)) {
				continue;
			}
			// Only the first description child is used, trimmed.
			final List<Element> descriptions = children(element, "description");
			pInto.put(id, new NotificationServerDef(id, element.getAttribute("name"), element.getAttribute("class"),
					descriptions.isEmpty() ? null : descriptions.get(0).getTextContent().trim(),
					properties(element, "serverProperty"), properties(element, "notificationProperty")));
		}
	}

	private static List<PropertyDef> properties(final Element pElement, final String pTag) {
		final List<PropertyDef> result = new ArrayList<>();
		// Counts from 0 in document order and sets the property's form position.
		int index = 0;
		for (final Element property : children(pElement, pTag)) {
			// An absent optional attribute becomes null, where getAttribute would give an empty
			// string.
			final String lov = attribute(property, "lov");
			// Boolean.parseBoolean gives false for an absent attribute and for any text but "true"
			// in any case. The lov " a , b,c" splits into " a", "b" and "c": spaces next to commas
			// are dropped, but spaces at the ends stay.
			result.add(new PropertyDef(property.getAttribute("name"), attribute(property, "label"), attribute(property, "description"),
					type(attribute(property, "type")), Boolean.parseBoolean(property.getAttribute("mandatory")),
					Boolean.parseBoolean(property.getAttribute("substitution")),
					lov == null ? null : List.copyOf(Arrays.asList(lov.split("\\s*,\\s*"))), index++));
		}
		return result;
	}

	private static Class<?> type(final String pType) {
		// No type attribute means String.
		if (pType == null) {
			return String.class;
		}
		switch (pType) {
		case "String":
			return String.class;
		case "Long":
			return Long.class;
		case "Integer":
			return Integer.class;
		case "Boolean":
			return Boolean.class;
		case "Properties":
			return Properties.class;
		case "Secret":
			return Secret.class;
		case "Roles":
			return Roles.class;
		default:
			// An unknown type fails the whole registry load.
			throw new IllegalStateException("Unknown notification property type " + pType);
		}
	}

	private static String attribute(final Element pElement, final String pName) {
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
	}

	/**
	 * Only direct children are returned, not deeper descendants. Text and comment nodes are
	 * skipped.
	 */
	private static List<Element> children(final Element pParent, final String pTag) {
		final List<Element> result = new ArrayList<>();
		final NodeList nodes = pParent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			final Node node = nodes.item(i);
			if (node instanceof Element && pTag.equals(node.getNodeName())) {
				result.add((Element) node);
			}
		}
		return result;
	}
}

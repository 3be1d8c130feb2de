package com.drarara.notifications.server;

import java.util.Collections;
import java.util.List;

/**
 * A registered notification server plug-in: its ID, name, implementation class, and the
 * properties it declares for the server and for each message.
 */
public class NotificationServerDef {

	private final String mID;

	private final String mName;

	private final String mClassName;

	private final String mDescription;

	private final List<PropertyDef> mServerProperties;

	private final List<PropertyDef> mNotificationProperties;

	public NotificationServerDef(final String pID, final String pName, final String pClassName, final String pDescription,
			final List<PropertyDef> pServerProperties, final List<PropertyDef> pNotificationProperties) {
		mID = pID;
		mName = pName;
		mClassName = pClassName;
		mDescription = pDescription;
		// List.copyOf rejects null lists and null elements, so both lists must be given, even if
		// empty; later changes to the caller's lists do not show here.
		mServerProperties = List.copyOf(pServerProperties);
		mNotificationProperties = List.copyOf(pNotificationProperties);
	}

	public String getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public String getClassName() {
		return mClassName;
	}

	/**
	 * @return the description, null when none was declared
	 */
	public String getDescription() {
		return mDescription;
	}

	public List<PropertyDef> getServerProperties() {
		return Collections.unmodifiableList(mServerProperties);
	}

	public List<PropertyDef> getNotificationProperties() {
		return Collections.unmodifiableList(mNotificationProperties);
	}

	@Override
	public String toString() {
		// A plug-in named Mail with ID mail shows as "Mail - mail".
		return mName + " - " + mID;
	}
}

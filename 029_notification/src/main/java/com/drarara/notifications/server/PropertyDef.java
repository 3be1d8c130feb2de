package com.drarara.notifications.server;

import java.util.List;

/**
 * One property that a notification server plug-in declares, for the server or for its messages.
 *
 * @param name the property's name, the key its value is stored under
 * @param label the label shown in forms
 * @param description the tooltip, null when none
 * @param type the class of the value: String, Long, Boolean, Properties, Secret or Roles
 * @param mandatory whether a value is required
 * @param substitution whether $Name variables of the notification content are replaced in the value
 * @param lovValues the values to choose from, null when the value is free
 * @param index the position of the property in forms
 */
public record PropertyDef(String name, String label, String description, Class<?> type, boolean mandatory,
		boolean substitution, List<String> lovValues, int index) {
}

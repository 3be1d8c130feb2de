/*
 * Looks up localized labels in Messages under keys built from names. For example, an enum constant
 * BAR of class Foo gives the key "Foo_BAR_Label". getActivityTaskInfoPropDescription returns null
 * for every input.
 */
package com.drarara.platform.runtime.activity;

import com.drarara.platform.data.core.i18n.Messages;

import java.util.Locale;

public class ActivityMetadataLabelProvider {

	public static String getEnumLabel(Enum<?> pEnumValue, Locale pLocale) {
		return Messages
				.getString(
						new StringBuilder(String.valueOf(pEnumValue.getClass().getSimpleName()))
								.append("_").append(pEnumValue.name())
								.append("_Label").toString(), pLocale);

	}

	public static String getActivityTaskInfoPropLabel(String pPropName,
			Locale pLocale) {
		// For the property "taskName" the key is "IActivityTaskInfo_taskName_Label".
		String key = new StringBuilder("IActivityTaskInfo_")
				.append(pPropName).append("_Label").toString();
		return Messages.getString(key, pLocale);
	}

	public static String getActivityTaskInfoPropDescription(
			String pPropertyName, Locale pLocale) {
		return null;
	}

}

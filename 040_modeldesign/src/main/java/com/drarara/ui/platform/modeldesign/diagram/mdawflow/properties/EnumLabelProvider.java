/*
 * Supplies viewer labels for enum values by looking each value up in a map of enum value
 * definitions, loaded once from the domain meta model in the current locale.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.EnumValDef;

import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

public class EnumLabelProvider extends LabelProvider {
	
	private Map<Enum<?>, EnumValDef> mEnums;
	
	public EnumLabelProvider(IMDADomainMetadata pMetadata, Class<? extends Enum<?>> pEnumClass) {
		// The locale is read once here, so labels keep the language in force when the provider was
		// built.
		mEnums = pMetadata.getMetaModel().getEnumValues(pEnumClass, RWT.getLocale());
	}
	
	@Override
	public String getText(Object pElement) {
		// Elements must be values of the enum class given at construction, because the definition
		// is read straight from the map.
		return mEnums.get(pElement).getLabel();
	}
}

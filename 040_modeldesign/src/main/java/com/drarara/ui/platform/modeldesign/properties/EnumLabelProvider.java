package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.EnumValDef;

import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;

/**
 * Labels enum constants with the localized labels that the metamodel defines for one enum class.
 * The labels are looked up once when the provider is built.
 */
public class EnumLabelProvider extends LabelProvider {

  private Map<Enum<?>, EnumValDef> mEnums;

  public EnumLabelProvider(IMDADomainMetadata pMetadata, Class<? extends Enum<?>> pEnumClass) {
    // The RWT locale is read only here, so a later locale change does not refresh the labels.
    mEnums = pMetadata.getMetaModel().getEnumValues(pEnumClass, RWT.getLocale());
  }

  public String getText(Object pElement) {
      return mEnums.get(pElement).getLabel();
    }


}

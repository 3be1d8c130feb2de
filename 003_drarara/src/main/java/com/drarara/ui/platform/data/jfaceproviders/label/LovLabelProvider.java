/*
 * Shows LOV values as text in JFace viewers, using the label provider of the LOV's model, a locale
 * and a fixed LovFormat given at construction. getText maps null and the NULL_LOV sentinel to
 * empty text, formats other invalid codes specially, and sends every other element to
 * DataRowTableLabelProvider.getTextToDisplay.
 */
package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter.InvalidOrNullLovValue;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.Locale;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * General purpose Lov label provider.
 */
public class LovLabelProvider extends LabelProvider {

  /** Label provider */
  private IModelLabelProvider mModelLabelProvider;

  /** Locale */
  private Locale mLocale;

  /**
   * Format used for both valid and invalid codes, independent of the stored preference.
   */
  private LovFormat lovFormat;

  /**
   * Constructor
   * 
   * @param lov
   *          the lov whose model provides the labels
   * @param locale
   *          locale
   * @param pLovFormat
   *          lov display format
   */
  public LovLabelProvider(ILov lov, Locale locale, LovFormat pLovFormat) {
    lovFormat = pLovFormat;
    mModelLabelProvider = lov.getModel().getLabelProvider();
    mLocale = locale;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  @Override
  public String getText(Object pElement) {
    if (pElement == null) {
      return ""; //$NON-NLS-1$
    } else if (pElement instanceof InvalidOrNullLovValue) {
      // Compared by identity, so only the shared NULL_LOV instance shows as empty; any other
      // invalid value shows its code.
      if (pElement == StringToLOVConverter.NULL_LOV) {
        return ""; //$NON-NLS-1$
      }
      return DataValueFormatter.formatInvalidLovCode(((ILovValue)pElement).getCode(), lovFormat);
    } else {
      // Any other element must be an ILovValue, otherwise the cast throws.
      return DataRowTableLabelProvider.getTextToDisplay((ILovValue)pElement, mModelLabelProvider, lovFormat, mLocale);
    }
  }
}

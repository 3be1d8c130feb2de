package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import java.util.Locale;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * 
 * <code>DataRowTextToDisplayConverter</code> is an {@link Converter} able to compute a text
 * to be displayed from a data.
 * 
 */
public class DataRowTextToDisplayConverter extends Converter {

  private IViewAttribute<? extends IAttribute> mViewAttribute;
  private Locale mLocale;
  private boolean mFullText;

  /**
   * Constructs a new DataRowTextToDisplayConverter.
   * 
   * @param pViewAttribute the view attribute where the data comes from
   * @param pLocale the locale to be used in the formatting
   * @param pFullText boolean indicating if the text must be displayed in a full mode or short one
   * 
   */
  public DataRowTextToDisplayConverter(final IViewAttribute<? extends IAttribute> pViewAttribute, final Locale pLocale, final boolean pFullText) {
    // Declares Object as the source type, so any value type can be bound to a String target.
    super(Object.class, String.class);
    this.mViewAttribute = pViewAttribute;
    this.mLocale = pLocale;
    this.mFullText = pFullText;
  }

  @Override
  public Object convert(final Object pFromObject) {
    // Full or short text is chosen once at construction time and is not changed per call.
    return DataRowTableLabelProvider.getTextToDisplayFromValue(pFromObject, this.mViewAttribute, this.mLocale, this.mFullText);
  }

}

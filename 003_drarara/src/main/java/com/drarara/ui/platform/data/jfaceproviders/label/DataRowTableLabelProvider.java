/*
 * Turns data row values into display text, both as the label provider of a table whose columns
 * come from a list of table columns and as static helpers. getColumnText picks the column by
 * index, reads the row value under the column's attribute name and passes it with the column's
 * type info to getTextToDisplayFromValue. That method picks a format by logical type: size text
 * for binaries, date or date-time formats, number formats, LOV labels, or generic text from a
 * StandardLabelProviderSupport. Table cells always ask for the shortened form of long text.
 */
package com.drarara.ui.platform.data.jfaceproviders.label;

import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.impl.LongBinary;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Helper used to render data row values as text, and label provider of the tables of data rows
 * whose columns are the given table columns.
 */
public class DataRowTableLabelProvider extends LabelProvider implements ITableLabelProvider {

  /**
   * Kept as given and looked up by position, so its order must match the viewer's column indexes.
   */
  private final List<IUITableColumn> mColumns;

  /**
   * Locale handed to every formatter when producing cell text.
   */
  private final Locale mLocale;

  /**
   * @param pColumns the columns of the table, in their order
   * @param pLocale the locale in which the values are shown
   */
  public DataRowTableLabelProvider(List<IUITableColumn> pColumns, Locale pLocale) {
    mColumns = pColumns;
    mLocale = pLocale;
  }

  /**
   * @return the value of the row under the column's attribute, as text
   */
  @Override
  public String getColumnText(Object pElement, int pColumnIndex) {
    // pColumnIndex must lie within mColumns and pElement must be an IDataRow, otherwise the list
    // lookup or the cast throws.
    final IUITableColumn column = mColumns.get(pColumnIndex);
    // Passing false selects the shortened form for long text values.
    return getTextToDisplay((IDataRow) pElement, column.getAttributeQualifiedName(), column.getViewAttribute(), mLocale, false);
  }

  /**
   * Cells carry text only, so no column ever gets an image.
   */
  @Override
  public Image getColumnImage(Object pElement, int pColumnIndex) {
    return null;
  }

  
  /** True value. */
  private static final String TRUE = "1"; //$NON-NLS-1$
    

  /**
   * Only three shapes count as true: the string "1", a Boolean true, or a Number whose intValue is
   * 1. For example 1.9 gives intValue 1 and so true, while 2, "true", null or any other type give
   * false.
   */
  public static boolean getBooleanValue(Object pValue) {
    if (pValue != null) {
      if (pValue instanceof String) {
        if (TRUE.equals(pValue))
          return true;
      } else
        if (pValue instanceof Boolean)
          return (Boolean) pValue;
        else
          if (pValue instanceof Number) {
            if (1 == ((Number) pValue).intValue())
              return true;
            else
              return false;
          }
    }
    return false;
  }
  
  /**
   * Returns the text of a data row value for the given select expression.
   *
   * @param pDataRow
   * @param pSelectExpr
   * @param pViewAttrb
   *          the view attribute to render
   * @param pLocale
   * @param pFullText
   * @return
   */
  public static String getTextToDisplay(IDataRow pDataRow, String pSelectExpr, IViewAttribute<?> pViewAttrb,
      Locale pLocale,
      boolean pFullText) {
    Object val = pDataRow.getValue(pSelectExpr);
    return getTextToDisplayFromValue(val, pViewAttrb, pLocale, pFullText);
  }
  
  /**
   * Same as the attribute variant, except that the select expression supplies both the key into
   * the row and the type info.
   */
  public static String getTextToDisplay(IDataRow pDataRow, DataAccessSelectExpression expression, Locale pLocale,
      boolean pFullText) {
    Object val = pDataRow.getValue(expression.getExpression());
    return getTextToDisplayFromValue(val, expression.getTypeInfo(), pLocale, pFullText);
  }

  public static String getTextToDisplayFromValue(Object val,  DataTypeInfo typeInfo, Locale pLocale,
      boolean pFullText) {
    // A null value renders as an empty string whatever its type.
    if (val != null) {
      if (typeInfo != null) {
        switch (typeInfo.getLogicalType()) {
          case BINARY:
            return getTextToDisplayForBinary(val, pLocale);
          case BOOLEAN:
            // Non-null boolean values get empty text here.
            return ""; //$NON-NLS-1$
          case DATETIME:
            // Only java.util.Date values use the locale date format; any other value of this type
            // falls back to generic text.
            if (val instanceof Date) {
              return FormatProviderHolder.getDateFormat(pLocale).format(val);
            }
            return getLabelProviderSupport().getTextForValue(val, pLocale);
          case LONG_TEXT:{
            if (val instanceof ILongText) {
              ILongText lTextValue = (ILongText) val;
              // pFullText chooses the whole text or a truncated one; for ILongText the short form
              // starts from getSubString(255) instead of getAsString.
              if (pFullText) {
                return lTextValue.getAsString();
              } else {
                return StandardLabelProviderSupport.truncateText(lTextValue.getSubString(255));
              }
            } else {
              String strValue = val.toString();

              if (pFullText) {
                return strValue;
              } else {
                return StandardLabelProviderSupport.truncateText(strValue);
              }
            }
          }
          // Handled like DATETIME, but with the locale's date-time format.
          case TIMESTAMP:
            if (val instanceof Date) {
              return FormatProviderHolder.getDateTimeFormat(pLocale).format(val);
            }
            return getLabelProviderSupport().getTextForValue(val, pLocale);
          default:
            // A numeric logical type is number-formatted only when the value really is a Number,
            // using a parser built from the type info and locale; a numeric type holding a String
            // falls through to the LOV or generic path.
            if (LogicalDataTypeUtils.isNumber(typeInfo.getLogicalType())
                && (val instanceof Number)) {
              NumberParser parser = DataAccessDataBindingSupport.createNumberParser(typeInfo, pLocale);
              return parser.getNumberFormat().format(val);
            } else {
              // The value's toString is used as the LOV code, and the multi-valued flag and
              // separator from the type info are honoured.
              ILov lov = typeInfo.getLov();
              if (lov != null) {
                return getTextToDisplay(val.toString(), lov, typeInfo.isMultiValued(), typeInfo.getMultiValSep(),
                    pLocale);
              } else {
                return getLabelProviderSupport().getTextForValue(val, pLocale);
              }   
            }
        }
      } else {
         return getLabelProviderSupport().getTextForValue(val, pLocale);
      }
    }

    return ""; //$NON-NLS-1$
  }
  
  public static String getTextToDisplayFromValue(Object val,  IViewAttribute<?> pViewAttrb, Locale pLocale,
      boolean pFullText) {
    return getTextToDisplayFromValue(val, pViewAttrb == null ? null : pViewAttrb.getDataTypeInfo(), pLocale, pFullText);
  }
  
  
  /**
   * Reports a size. A String counts its getBytes() length, so "abc" gives 3; an ILongText counts
   * two per character, so 10 characters give 20; an ILongBinary gives its own length; anything
   * else gives 0.
   */
  public static String getTextToDisplayForBinary(Object pElement, Locale pLocale) {
    if (pElement instanceof String) {
      return LongBinary.toString(Long.valueOf(pElement.toString().getBytes().length), pLocale);
    } else if (pElement instanceof ILongText) {
      return LongBinary.toString(Long.valueOf(((ILongText) pElement).length() * 2L), pLocale);
    } else if (pElement instanceof ILongBinary) {
      return LongBinary.toString(Long.valueOf(((ILongBinary) pElement).length()), pLocale);
    }
    return LongBinary.toString(Long.valueOf(0L), pLocale);
  }

  /**
   * A new support with truncation turned off is built on each call, so generic text stays whole;
   * shortening happens only in the LONG_TEXT branch.
   */
  private static StandardLabelProviderSupport getLabelProviderSupport() {
    StandardLabelProviderSupport support = new StandardLabelProviderSupport();
    support.setTruncateText(false);
    return support;
  }

  /**
   * Returns the text for a lov element.
   * 
   * @param pValue
   *          the lov code value
   * @param pLov
   *          the corresponding lov
   * @param pSep
   * @return the corresponding text value that should be rendered
   */
  public static String getTextToDisplay(String pValue, ILov pLov, boolean pMulti, String pSep, Locale pLocale) {
    // Without a LOV the code is returned unchanged.
    if (pLov != null) {
      IModelLabelProvider labelProvider = pLov.getModel().getLabelProvider();
      // Multi-valued codes are split with pSep and joined again with it. The display mode is read
      // from preferences on every call, and LovFormat.valueOf throws IllegalArgumentException if
      // the stored name matches no constant.
      if (pMulti ) {
        return DataValueFormatter.formatMultiLov(
            DataValueFormatter.parseMultiLov(pValue, pLov, pSep), pSep, labelProvider, pLocale,
            LovFormat.valueOf(DataPreferenceHelper.loadLovDisplayMode()));
      } else {
        return DataValueFormatter.formatLov(pValue, pLov, labelProvider, pLocale,
            LovFormat.valueOf(DataPreferenceHelper.loadLovDisplayMode()));
      }
    }
    return pValue;
  }

  /**
   * Formats an already resolved LOV value in a format the caller chooses rather than the
   * preference; LovLabelProvider relies on it.
   */
  public static String getTextToDisplay(ILovValue pValue, IModelLabelProvider pLabelProvider,
      LovFormat pFormat, Locale pLocale) {
    return DataValueFormatter.formatLov(pValue, pLabelProvider, pLocale, pFormat);
  }

  

}

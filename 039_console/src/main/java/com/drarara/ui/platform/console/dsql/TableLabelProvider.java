/*
 * Supplies cell text, a first-column image and column header texts for result rows that are maps
 * keyed by column name. Column 0 is handled as an icon column: it is the only column that gets an
 * image, it gets no text, and its header label and description are empty strings. Header labels
 * come from the per-column UI definitions passed to setMetaModel, falling back to message lookups.
 * setMetaModel must be called before headers of other columns are asked for, since mPropPerCol
 * stays null until then.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.util.images.ImageRegistryUtil;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider for dsql query result rows.
 */
public class TableLabelProvider
    extends LabelProvider
    implements ITableLabelProvider {

  private List<String> mColumnNames;
  private Map<String, UIComponentDef> mPropPerCol;
  /**
   * Captured once when the provider is created and used only for headers; date cells read the
   * current locale again on each call.
   */
  private Locale       mLocale = RWT.getLocale();

  public void setMetaModel(Map<String, UIComponentDef> pPropPerCol) {
    mPropPerCol = pPropPerCol;
  }

  public TableLabelProvider(List<String> pColumnNames) {
    mColumnNames = pColumnNames;
  }

  /**
   * The value of column 0 is looked up only for map rows and handed to doGetImage, which here
   * ignores it and always returns the missing-icon image; a subclass can override doGetImage to
   * choose an image from the value.
   */
  public Image getColumnImage(Object pElement, int pColumnIndex) {
    if ((pColumnIndex == 0) && pElement instanceof Map<?,?>) {
      Object obj = ((Map<?,?>) pElement).get(mColumnNames.get(pColumnIndex));
      return doGetImage(obj);
    }
    return null;
  }

  protected Image doGetImage(Object pObject) {
    return ImageRegistryUtil.getMissingIconImage();
  }

  public String getColumnText(Object pElement, int pColumnIndex) {
    // Column 0 yields no text. A null map value also yields null, and a Date is formatted with the
    // current locale's date-time format. A non-map element gets its own toString with "_i"
    // appended, so an element printing as "row" shows "row_i".
    if (pColumnIndex > 0) {
      if(pElement instanceof Map<?,?>) {
        Object obj = ((Map<?,?>) pElement).get(mColumnNames.get(pColumnIndex));
        if (obj != null) {
          if (obj instanceof Date) {
            return FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(obj);
          } else {
            return obj.toString();
          }
        }
        return null;
      }
      return pElement.toString() + "_i";
    }
    return null;
  }

  public String getColumnLabel(String pColName) {
    if (pColName.equals(mColumnNames.get(0))) {
      return "";
    }
    UIComponentDef propDef = mPropPerCol.get(pColName);
    if (propDef != null) {
      return propDef.getLabel(mLocale);
    } else {
      // Without a UI definition the header comes from the message key "TableHeader_" plus the
      // column name, so a column "id" uses "TableHeader_id".
      return Messages.getString("TableHeader_" + pColName, mLocale);
    }
  }

  public String getColumnDescription(String pColName) {
    if (pColName.equals(mColumnNames.get(0))) {
      return "";
    }
    UIComponentDef propDef = mPropPerCol.get(pColName);
    if (propDef != null) {
      return propDef.getDescription(mLocale);
    } else {
      return "";
    }
  }

  public List<String> getColumnNames() {
    return mColumnNames;
  }
}

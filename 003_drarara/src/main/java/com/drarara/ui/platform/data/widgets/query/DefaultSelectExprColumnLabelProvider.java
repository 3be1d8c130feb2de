/*
 * Renders one select-expression column for IDataRow elements in a JFace column viewer, choosing
 * text and image by the column's display type. Checkbox columns show checked or unchecked icons
 * for a value converted to boolean. Image columns build an SWT image from binary content or a URL,
 * and other types show localized placeholders or formatted text. Images built for image columns
 * are kept per element in mImages, so each one can be disposed when it is replaced or when the
 * provider is disposed.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPublisherException;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.images.ImageUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.grid.ImageDetailDialog;
import com.drarara.ui.platform.data.databinding.DataAccessDataBindingSupport;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.internal.databinding.conversion.StringToNumberParser;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSelectExprColumnLabelProvider extends ColumnLabelProvider {

  /**
   * Default image dimension
   */
  private static final int DEFAULT_IMAGE_WIDTH = 0;
  /**
   * Used for image columns when no height is given; with no width either, the resize receives
   * width 0 and height 50.
   */
  private static final int DEFAULT_IMAGE_HEIGHT = 50;
  private static final Logger sLogger = LoggerFactory.getLogger(DefaultSelectExprColumnLabelProvider.class);

  private DataAccessSelectExpression mSelectExpression;
  private IViewerColumnDef.DisplayType mDisplayType;
  private Integer mHeight;
  private Integer mWidth;
  /**
   * Keyed by the row element itself, so lookups depend on that element's equals and hashCode.
   */
  private final Map<Object, Image> mImages = new HashMap<>();

  public DefaultSelectExprColumnLabelProvider(DataAccessSelectExpression pSelectExpression,
      IViewerColumnDef.DisplayType pDisplayType, Integer pHeight, Integer pWidth) {
    mSelectExpression = pSelectExpression;
    mDisplayType = pDisplayType;
    mHeight = pHeight;
    mWidth = pWidth;
  }

  @Override
  public String getText(Object pElement) {
    Locale locale = RWT.getLocale();
    if (pElement instanceof IDataRow) {
      IDataRow dataRow = (IDataRow) pElement;

      // A view attribute named PublisherID is shown as the publisher's localized label whatever
      // the display type, because this check runs before the switch.
      if (mSelectExpression.isViewOrNestedAttribute()
          && mSelectExpression.getViewAttribute().getName().equals("PublisherID")) {

        String pubCode = (String) dataRow.getValue(mSelectExpression.getExpression());
        IModel model = mSelectExpression.getDataAccessModel().getModel();
        try {
          IPublisher publisher = model.getPublisher(pubCode);

          return model.getLabelProvider().getLabel(publisher, locale);

        } catch (NoSuchPublisherException e) {
          return pubCode;
        }

      }

      switch (mDisplayType) {
        // Checkbox columns carry no text; the state is drawn by getImage.
        case CKB:
          return "";

        // Embedded content and embedded URLs show a fixed localized label only when the row has a
        // value, and empty text otherwise.
        case EMC:
          Object val = dataRow.getValue(mSelectExpression.getExpression());
          if (val != null) {
            return Messages.getString("EmbeddedContent_Text", locale);
          } else {
            return "";
          }

        case EMU:
          val = dataRow.getValue(mSelectExpression.getExpression());
          if (val != null) {
            return Messages.getString("EmbeddedURL_Text", locale);
          } else {
            return "";
          }

        case HYP:
          String res =
              DataRowTableLabelProvider.getTextToDisplay(dataRow, mSelectExpression, locale, false);
          res = ImageDetailDialog.getDownloadText(res);
          if (res == null) {
            res = "";
          }
          return res;
        case IMG:
          // Image columns carry no text; the picture itself comes from getImage.
          return "";
        case SLF:
        default:
          return DataRowTableLabelProvider.getTextToDisplay(dataRow, mSelectExpression, locale, false);
      }

    } else {
      return super.getText(pElement);
    }
  }

  @Override
  public Image getImage(Object pElement) {
    if (pElement instanceof IDataRow) {
      IDataRow dataRow = (IDataRow) pElement;
      switch (mDisplayType) {
        case CKB:
          // A null value also goes through toBoolean; for boolean attributes that yields false and
          // therefore the unchecked icon.
          Object val = dataRow.getValue(mSelectExpression.getExpression());
          boolean booleanValue = toBoolean(mSelectExpression.getViewAttribute(), val);
          if (booleanValue) {
            return CommonIcons.CHECKED.getImage();
          } else {
            return CommonIcons.UNCHECKED.getImage();
          }
        case IMG:
          // Each element keeps at most one rendered image; the previous one is disposed when the
          // element is rendered again, and the rest when this provider is disposed.
          Image previous = mImages.remove(pElement);
          if (previous != null) {
            previous.dispose();
          }
          val = dataRow.getValue(mSelectExpression.getExpression());
          if (val != null) {
            Image image;
            String strurl;
            // Binary content is decoded directly as image data; any other value is read as text
            // and treated as a URL.
            if (val instanceof ILongBinary) {
              image = new Image(Display.getCurrent(), ((ILongBinary) val).getBinaryStream());
            } else {
              if (val instanceof ILongText) {
                strurl = ((ILongText) val).getAsString();
              } else {
                strurl = val.toString();
              }
              try {
                image = ImageDescriptor.createFromURL(new URL(strurl)).createImage();
              } catch (MalformedURLException e) {
                sLogger.warn("Table should display an image but the given url is wrong", e);
                // A malformed URL is logged and replaced by the missing-image picture, so the cell
                // still gets an image that can be disposed later.
                image = ImageDescriptor.getMissingImageDescriptor().createImage();
              }
            }
            // With mHeight and mWidth both null, height 50 and width 0 are passed to the resize;
            // the resize is skipped only when both end up 0, for example when mHeight is 0 and no
            // width is given.
            int height = DEFAULT_IMAGE_HEIGHT, width = DEFAULT_IMAGE_WIDTH;
            if (mHeight != null) {
              height = mHeight;
            }
            if (mWidth != null) {
              width = mWidth;
            }
            if (height != 0 || width != 0) {
              image = ImageUtil.resize(image, width, height);
            }
            // The cached image is the one returned, so the next render of this element or dispose
            // releases that same image.
            mImages.put(pElement, image);
            return image;
          }
        // A null value in an image column reaches this point and gets the base image, with nothing
        // cached for the element.
        default:
          break;
      }
    }
    return super.getImage(pElement);
  }

  @Override
  public void dispose() {
    // Releases every image still cached; without this, the images of the rows rendered last would
    // stay allocated.
    for (Image image : mImages.values()) {
      image.dispose();
    }
    mImages.clear();
    super.dispose();
  }

  /**
   * Converts to boolean. If the attribute's logical type is boolean, then return the value as is. Otherwise, the value
   * is converted with DataRowTableLabelProvider.getBooleanValue.
   *
   * @param attr the attribute the value belongs to.
   * @param pObject the value we want to convert to a boolean.
   * @return the converted boolean.
   */
  public static boolean toBoolean(IViewAttribute<?> attr, Object pObject) {
    // Index 1 holds the converter from the attribute's type to Boolean; it is null for boolean
    // attributes.
    IConverter toBoolConverter = getConverters(attr)[1];
    if (toBoolConverter == null) {
      // For boolean attributes the value must already be a Boolean or null, and null counts as
      // false.
      return pObject != null && (Boolean) pObject;
    }
    return (Boolean) toBoolConverter.convert(pObject);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static IConverter[] getConverters(IViewAttribute<?> attr) {
    // Boolean attributes need no converters
    IConverter[] converters = new IConverter[2];
    // A missing attribute is handled like a non-numeric, non-boolean one and gets the string
    // converters.
    if (attr == null || attr.getDataTypeInfo().getLogicalType() != LogicalDataType.BOOLEAN) {
      if (attr != null && LogicalDataTypeUtils.isNumber(attr.getDataTypeInfo().getLogicalType())) {
        final NumberParser numberParser =
            DataAccessDataBindingSupport.createNumberParser(attr.getDataTypeInfo(), RWT.getLocale());
        // Index 0 maps true to the number 1 and false to 0, each parsed in the attribute's number
        // format and class.
        converters[0] = new Converter(Boolean.class, numberParser.getNumberClass()) {
          @Override
          public Object convert(Object pFromObject) {
            if (((Boolean) pFromObject).booleanValue()) {
              return StringToNumberParser.parse("1", numberParser.getNumberFormat(), false).getNumber();
            } else {
              return StringToNumberParser.parse("0", numberParser.getNumberFormat(), false).getNumber();
            }
          }
        };
        converters[1] = new Converter(numberParser.getNumberClass(), Boolean.class) {

          @Override
          public Object convert(Object pFromObject) {
            return DataRowTableLabelProvider.getBooleanValue(pFromObject);
          }
        };
      } else {
        // For text-like or unknown types, true maps to the string 1 and false to the string 0.
        converters[0] = new Converter(Boolean.class, String.class) {
          @Override
          public Object convert(Object pFromObject) {
            if (((Boolean) pFromObject).booleanValue()) {
              return "1";
            } else {
              return "0";
            }
          }
        };

        converters[1] = new Converter(String.class, Boolean.class) {
          @Override
          public Object convert(Object pFromObject) {
            return DataRowTableLabelProvider.getBooleanValue(pFromObject);
          }
        };
      }
    }
    return converters;
  }

  /**
   * Localized label for cells where a value does not apply, looked up for the given locale.
   */
  public static String getNotApplicableLabel(Locale pLocale) {
    return Messages.getString("DefaultSelectExprColumnLabelProvider_NotApplicable", pLocale);
  }
}

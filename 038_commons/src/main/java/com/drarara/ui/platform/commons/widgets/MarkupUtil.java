/*
 * Builds markup strings for markup-enabled widgets: escaped text, quoted attributes, tags with
 * optional content, sized image tags and spans using theme fonts. Attribute values are escaped
 * through quote, but tag content and attribute strings passed to tag are inserted as given, so
 * callers must escape text themselves. For example, attribute("href", "a&b") yields
 * href="a&amp;b".
 */
package com.drarara.ui.platform.commons.widgets;

import com.drarara.commons.util.lang.Assert;
import com.drarara.ui.commons.util.images.ImageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class MarkupUtil {

  /**
   * HTML Break tag
   */
  public static final String BR = "<br/>";
  /**
   * Double-quote character that wraps every attribute value.
   */
  private static final String Q = "\"";
  public static final String TAG_SPAN = "span";
  public static final String TAG_A = "a";
  public static final String TAG_IMG = "img";
  public static final String ATTR_STYLE = "style";
  public static final String ATTR_HREF = "href";
  public static final String ATTR_TARGET = "target";
  public static final String ATTR_SRC = "src";

  /**
   * Uses the XML 1.0 escaping of commons-lang3, so characters such as &, < and quotes become
   * entities.
   */
  public static String escapeMarkup(String pText) {
    return StringEscapeUtils.escapeXml10(pText);
  }

  /**
   * Escape the string to render it in a markup widget, in particular for RWT.
   *
   * @param pText
   *          to escape
   */
  public static String escapeMarkupAndConvertLineBreaks(String pText) {
    // Escaping runs first so the break tags added afterwards stay markup. The two-character CRLF
    // is replaced before lone LF and CR, so "a\r\nb" gives one break, not two.
    String escaped = escapeMarkup(pText);

    // Breaks must be rendered.

    escaped = escaped.replace("\r\n", BR);
    escaped = escaped.replace("\n", BR);
    escaped = escaped.replace("\r", BR);
    return escaped;
  }

  /**
   * Encloses the text in markup representation to use the Label font corresponding to the variant.
   * <p>
   * 
   * @see ThemeAccessor#getFontFamily(String, String)
   * @see ThemeAccessor#getFontSize(String, String)
   */
  public static String applyVariantFont(String pTextMarkup, String pUIWidget, String pVariant) {
    // The selector is the variant with a leading dot, e.g. "big" becomes ".big", read from the
    // Label element. The two theme values become the span's style attribute.
    String style = "." + pVariant;
    StringBuilder styleValue = new StringBuilder();
    styleValue.append("font-family:").append(ThemeAccessor.getFontFamily("Label", style));
    styleValue.append(";");
    styleValue.append("font-size:").append(ThemeAccessor.getFontSize("Label", style));

    return tag(TAG_SPAN,
        Collections.singletonList(attribute(ATTR_STYLE, styleValue.toString())), pTextMarkup);
  }

  public static String quote(String pNonEscapedAttrValue) {
    return Q + escapeMarkup(pNonEscapedAttrValue) + Q;
  }

  public static String attribute(String pAttrName, String pNonEscapedAttrValue) {
    return pAttrName + "=" + quote(pNonEscapedAttrValue);
  }

  /**
   * Attribute strings are joined with single spaces exactly as given, so they should come from
   * attribute(). Null content still gives an opening and closing pair, e.g. tag("span", [], null)
   * yields <span></span>.
   */
  public static String tag(String pTagName, Iterable<String> pAttributes,
      String pOptionalMarkupContent) {
    // Preconditions: the tag name must have text and no attribute entry may be null.
    Assert.assertArgumentHasText(pTagName);
    Assert.assertArgumentElementsNotNull(pAttributes);

    StringBuilder tagBuilder = new StringBuilder();
    tagBuilder.append("<").append(pTagName);
    for (String attrDef : pAttributes) {
      tagBuilder.append(" ").append(attrDef);
    }
    tagBuilder.append(">");
    if (pOptionalMarkupContent != null) {
      tagBuilder.append(pOptionalMarkupContent);
    }
    tagBuilder.append("</").append(pTagName).append(">");

    return tagBuilder.toString();

  }

  /**
   * Returns a Markup Tag
   */
  public static String tag(String pTagName, String pMarkupContent) {
    // An empty set means the tag gets no attributes.
    return tag(pTagName, Collections.<String> emptySet(), pMarkupContent);
  }

  /**
   * Returns a Markup Tag
   *
   * @param pNonEscapedAttributes
   *          list of [attr=value] elements
   */
  public static String tag(String pTagName, Collection<String> pNonEscapedAttributes) {
    // Null content produces an empty element.
    return tag(pTagName, pNonEscapedAttributes, null);
  }

  public static String imageMarkup(Image pImage) {
    return imageMarkup(pImage, null, Collections.<String> emptyList());
  }

  public static String imageMarkup(Image pImage, Iterable<String> pNonSizeAttributes) {
    return imageMarkup(pImage, null, pNonSizeAttributes);
  }

  public static String imageMarkup(Image pImage, Point pImgSize) {
    return imageMarkup(pImage, pImgSize, Collections.<String> emptyList());
  }

  /**
   * When no size is given, the image's own bounds are used. src, width and height always come
   * first and extra attributes follow. For example, a 16x16 image gives <img src="..." width="16"
   * height="16"></img>.
   */
  public static String imageMarkup(Image pImage, Point pImgSize,
      Iterable<String> pNonSizeAttributes) {
    Assert.assertArgumentNotNull(pImage);

    if (pImgSize == null) {
      pImgSize = new Point(pImage.getBounds().width, pImage.getBounds().height);
    }

    List<String> attributes = new ArrayList<>();

    attributes.add(attribute(ATTR_SRC, ImageUtil.getImagePath(pImage)));
    attributes.add(attribute("width", String.valueOf(pImgSize.x)));
    attributes.add(attribute("height", String.valueOf(pImgSize.y)));

    // Extra attributes are appended unescaped, in iteration order.
    for (String additionalAttr : pNonSizeAttributes) {
      attributes.add(additionalAttr);
    }
    return tag(TAG_IMG, attributes);
  }
}

package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.util.lang.StringUtils;

import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

public final class TextUtil {

    public static final String DEFAULT_INDENT_TEXT = "\t";

    public static void unindentSelection(final Text pTextWidget) {
        unindentSelection(pTextWidget, DEFAULT_INDENT_TEXT);
    }

    public static void unindentSelection(final Text pTextWidget,
            final String pIndentText) {

        // Start offsets of every line the selection touches, in ascending order.
        int[] idxes = getSelectedLinesStartIndexes(pTextWidget);
        int originalX = pTextWidget.getSelection().x;
        int originalY = pTextWidget.getSelection().y;

        StringBuilder text = new StringBuilder(pTextWidget.getText());

        int xOffset = 0;
        int yOffset = 0;
        // Walks the lines from last to first so that removing text never shifts the offsets of
        // lines still to be processed.
        for (int i = idxes.length - 1; i >= 0; i--) {
            int supposedTabEndIDx = idxes[i] + pIndentText.length();
            // The comparison is strict, so an indent that ends exactly at the end of the text is
            // not removed.
            if (supposedTabEndIDx < text.length()) {
                if (text.substring(idxes[i], supposedTabEndIDx).equals(
                        pIndentText)) {

                    text.replace(idxes[i], supposedTabEndIDx, "");
                    // Each removal shifts the selection end by one. That is only exact when the
                    // indent is one character long, like the default tab.
                    yOffset -= 1;
                    // Only the first touched line lies before the selection start, so only that
                    // line moves it.
                    if (i == 0) {
                        xOffset -= 1;
                    }
                }
            }

        }

        pTextWidget.setText(text.toString());
        pTextWidget.setSelection(originalX + xOffset, originalY + yOffset);

    }

    /**
     * prevents instantiation
     */
    private TextUtil() {
    }

    /**
     * computes baseline of the metrics of the underlying font
     * 
     * @param pLabel
     * @return
     */
    public static int baseLine(final Label pLabel) {
        return baseLine(pLabel.getFont()) + pLabel.getBorderWidth();
    }

    public static int baseLine(final Text pText) {
        throw new RuntimeException("Not yet implemented");
    }

    private static int baseLine(Font pFont) {
        // approximation: the descent is taken as 3/14 of the char height
        return TextSizeUtil.getCharHeight(pFont)
                - TextSizeUtil.getCharHeight(pFont) * 3 / 14;
    }

    /**
     * This method returns the start indexes of the lines touched by the
     * current selection.
     * 
     * @param pText
     * @return
     */
    public static int[] getSelectedLinesStartIndexes(final Text pText) {
        String delim = pText.getLineDelimiter();
        int start = pText.getSelection().x;
        int end = pText.getSelection().y;
        String text = pText.getText();

        return StringUtils.getLinesStartIndexes(text, delim, start, end, true);
    }

    public static void indentSelection(final Text pTextWidget) {
        indentSelection(pTextWidget, TextUtil.DEFAULT_INDENT_TEXT, true);
    }

    /**
     * indents the selected lines; when a single line is selected and
     * pAlwaysIndent is false, the indent text is inserted at the caret
     * 
     * @param pTextWidget
     * @param pIndentText
     * @param pAlwaysIndent
     */
    public static void indentSelection(final Text pTextWidget,
            final String pIndentText, final boolean pAlwaysIndent) {

        int[] idxes = getSelectedLinesStartIndexes(pTextWidget);
        int originalX = pTextWidget.getSelection().x;
        int originalY = pTextWidget.getSelection().y;

        // A single touched line with pAlwaysIndent false gets a plain insert at the caret instead
        // of a line indent.
        if (pAlwaysIndent || idxes.length != 1) {

            StringBuilder text = new StringBuilder(pTextWidget.getText());

            int xOffset = 0;
            int yOffset = 0;
            // Inserts from the last line backwards so that earlier offsets in idxes stay valid.
            for (int i = idxes.length - 1; i >= 0; i--) {
                text.insert(idxes[i], pIndentText);
                // Offsets grow by one per line, which is exact only for a one-character indent
                // text.
                yOffset += 1;
                if (i == 0) {
                    xOffset += 1;
                }
            }

            pTextWidget.setText(text.toString());
            pTextWidget.setSelection(originalX + xOffset, originalY + yOffset);
        } else {
            pTextWidget.insert(pIndentText);
            // Collapses any selection into a caret just after the inserted text, assuming a
            // one-character indent.
            pTextWidget.setSelection(originalX + 1);
        }
    }

    public static void insertNewLineAndCopyIndent(final Text pTextWidget) {
        int selStart = pTextWidget.getSelection().x;
        String txt = pTextWidget.getText();
        // lastIndexOf returns -1 when there is no earlier newline, so idx becomes 0, the start of
        // the first line. A caret at 0 searches from -1 and also yields 0.
        int idx = txt.lastIndexOf('\n', selStart - 1) + 1;
        StringBuilder toInsert = new StringBuilder("\n");
        // Copies only the leading whitespace of the current line, stopping at the caret.
        while (idx < selStart && Character.isWhitespace(txt.charAt(idx))) {
            toInsert.append(txt.charAt(idx));
            idx++;
        }

        pTextWidget.insert(toInsert.toString());
        // Places the caret after the newline and the copied indent.
        pTextWidget.setSelection(selStart + toInsert.length());
    }

    /**
     * get the height in pixels for the defined number of rows (based on the row
     * size of the current card) for the selected {@link Control} component.
     * 
     * @param pMultiLineText
     * @param pRowCount
     * @return
     */
    public static int getHeightForRows(final Control pMultiLineText, final int pRowCount) {
        // No line spacing is added, so the result is just char height times rows. A zero row count
        // gives 0.
        return TextSizeUtil.getCharHeight(pMultiLineText.getFont())
        		* pRowCount;
    }

    /**
     * get the supported characters count for the selected {@link Control} component.
     * 
     * The number of characters is supported, we return the number of supported characters - 1. We do it, because
     * "halfsize" of the first character is against us from beginning with results.
     * <p>
     * The renders character it is PROPORTIONAL.
     * <p>
     * Control will be normally used for display and edition of a <b>medium-small string</b>. It is
     * <b>not intended for table content display.</b>
     * 
     * @param control
     * @return
     * 
     */
    public static int getSupportedCharInWidth(final Control control) {
        // Example: width 200 and average char width 6 gives round(200 / 8) - 1 = 24. The extra 2
        // pixels per char makes this estimate conservative.
        int supportedNumber = Math.round((control.getBounds().width / (2F + TextSizeUtil.getAvgCharWidth(control.getFont())))) - 1;
        // Clamped to 0 for narrow or zero-width controls.
        if(supportedNumber<0) {
            supportedNumber = 0;
        }
        return supportedNumber;
    }
    
    /**
     * get the supported characters count for the selected column on defined parent table, based on its width and the
     * column width.
     * <p>
     * The renders character it is PROPORTIONAL.
     * <p>
     * 
     * @param pColumn
     * @return
     */
    public static int getSupportedCharInWidth(final TableColumn pColumn) {
        // Unlike the Control overload, there is no padding, no -1 adjustment and no clamp.
        return Math.round((pColumn.getWidth() / TextSizeUtil.getAvgCharWidth(pColumn.getParent().getFont())));
    }

    /**
     * get the supported characters count for the selected column on defined parent tree, based on its width and the
     * column width.
     * <p>
     * The renders character it is PROPORTIONAL.
     * <p>
     * 
     * @param pColumn
     * @return
     */
    public static int getSupportedCharInWidth(final TreeColumn pColumn) {
        return Math.round((pColumn.getWidth() / TextSizeUtil.getAvgCharWidth(pColumn.getParent().getFont())));
    }
}

/*
 * Widget factory abstraction that lets UI code create labels, texts, buttons, links, tables, trees
 * and composites without depending on whether an Eclipse Forms FormToolkit is present. The
 * form-based and plain-SWT implementations in this package differ in their colors and in their
 * support for sections.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public interface IWidgetToolkit {
  
    /**
     * Creates a plain label.
     * 
     * @param pParent
     * @param pText
     * @return the label
     */
    Label createLabel(Composite pParent, String pText);

    void adapt(Composite pComposite);

    /**
     * Applies the toolkit's colors to a control created elsewhere.
     */
    void adapt(Control pControl);

    Composite createComposite(Composite pParent);

    /**
     * The plain-SWT implementation in this package throws here, so call this only on a form-backed
     * toolkit.
     */
    org.eclipse.ui.forms.widgets.Section createSection(Composite pParent, int pSectionStyle);

    Text createText(Composite pParent, int pMultiStyle);

    Button createButton(Composite pParent, String pText, int pStyle);

    ImageHyperlink createImageHyperlink(Composite pParent, int pStyle);

    Hyperlink createHyperlink(Composite pParent, String pText, int pStyle);

    Label createLabel(Composite pParent, String pText, int pStyle);

    Table createTable(Composite pParent, int pStyle);

    Tree createTree(Composite pParent, int pStyle);

    Composite createComposite(Composite pParent, int pStyle);

    /**
     * The plain-SWT toolkit returns null here until it has adapted a control or created a
     * hyperlink.
     */
    FormColors getFormColors();

}

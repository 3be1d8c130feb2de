/*
 * Implements the widget toolkit interface by handing every call to a wrapped Eclipse Forms
 * FormToolkit, so the widgets get the forms look and the toolkit's colors. Only a few calls add
 * anything. The two-argument label also gets Drarara label colors, composites and sections get
 * SWT.NO_FOCUS, and control adaptation turns on focus and keyboard tracking. The caller supplies
 * the wrapped toolkit, and this class never creates or disposes it.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.forms.DrararaFormColors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class FormBasedWidgetToolkit implements IWidgetToolkit {
    /**
     * Set once by the constructor; all widget creation and color lookup go through it.
     */
    private FormToolkit mFormToolkit;

    public FormBasedWidgetToolkit(FormToolkit pFormToolkit) {
        mFormToolkit = pFormToolkit;
    }

    @Override
    public Label createLabel(Composite pParent, String pText) {
        // Labels from the two-argument form also get the Drarara form label colors; the styled
        // overload below does not.
        Label lbl = mFormToolkit.createLabel(pParent, pText);
        DrararaFormColors.customizeFormLabel(lbl);
        return lbl;
    }

    @Override
    public void adapt(Composite pComposite) {
        mFormToolkit.adapt(pComposite);
    }

    @Override
    public void adapt(Control pControl) {
        // The two true flags turn on focus and keyboard tracking. Focus tracking lets a scrolled
        // form reveal the control when it takes focus, and keyboard tracking lets the form react
        // to its scrolling keys.
        mFormToolkit.adapt(pControl, true, true);
    }

    @Override
    public Composite createComposite(Composite pParent) {
        // Defaults to SWT.NO_FOCUS, unlike the styled overload below, which passes the caller's
        // style unchanged.
        return mFormToolkit.createComposite(pParent, SWT.NO_FOCUS);
    }

    @Override
    public Composite createComposite(Composite pParent, int pStyle) {
        return mFormToolkit.createComposite(pParent, pStyle);
    }

    @Override
    public org.eclipse.ui.forms.widgets.Section createSection(Composite pParent, int pSectionStyle) {
        // NO_FOCUS is ORed into whatever section style the caller gives, so the caller can't leave
        // it out.
        return mFormToolkit.createSection(pParent, SWT.NO_FOCUS | pSectionStyle);
    }

    @Override
    public Text createText(Composite pParent, int pMultiStyle) {
    	return mFormToolkit.createText(pParent, null, pMultiStyle);
    }

    @Override
    public Button createButton(Composite pParent, String pText, int pStyle) {
        return mFormToolkit.createButton(pParent, pText, pStyle);
    }

    @Override
    public ImageHyperlink createImageHyperlink(Composite pParent, int pStyle) {
        return mFormToolkit.createImageHyperlink(pParent, pStyle);
    }

    @Override
    public Label createLabel(Composite pParent, String pText, int pStyle) {
        // There is no DrararaFormColors customization here, so labels made with an explicit style
        // keep the plain FormToolkit colors.
        Label lbl = mFormToolkit.createLabel(pParent, pText, pStyle);
        return lbl;
    }

    @Override
    public Table createTable(Composite pParent, int pStyle) {
        return mFormToolkit.createTable(pParent, pStyle);
    }

    @Override
    public Tree createTree(Composite pParent, int pStyle) {
        return mFormToolkit.createTree(pParent, pStyle);
    }

    @Override
    public Hyperlink createHyperlink(Composite pParent, String pText, int pStyle) {
        return mFormToolkit.createHyperlink(pParent, pText, pStyle);
    }

    @Override
    public FormColors getFormColors() {
        // Returns the wrapped toolkit's own FormColors object, the same one its widgets are
        // colored from.
        return mFormToolkit.getColors();
    }

}

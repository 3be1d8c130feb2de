/*
 * Implements the widget toolkit with plain SWT widgets, for UIs that don't use an Eclipse Forms
 * FormToolkit. There is one instance per RAP UI session, obtained through instance(). Its
 * FormColors and HyperlinkGroup are created lazily from the first Display seen by adapt or
 * createHyperlink, then reused for every later call; until then getFormColors returns null.
 * Sections aren't supported, and asking for one throws.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.rap.rwt.SingletonUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.HyperlinkGroup;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class NoFormWidgetToolkit implements IWidgetToolkit {

    private FormColors      mFormColors     = null;
    private HyperlinkGroup  mHyperlinkGroup = null;
    /**
     * Guards initialize so the colors and hyperlink group are built only once per instance; any
     * Display passed after that is ignored.
     */
    private boolean mInitialized=false;
    private NoFormWidgetToolkit(){
      
    }
    public static NoFormWidgetToolkit instance(){
      // RAP's SingletonUtil keeps one instance per UI session and creates it through the private
      // constructor on the first request.
      return SingletonUtil.getSessionInstance(NoFormWidgetToolkit.class);
    }

    @Override
    public void adapt(Control pControl) {
        // Must run before the colors are read, because mFormColors stays null until the first
        // initialize.
        initialize(pControl.getDisplay());
        pControl.setForeground(mFormColors.getForeground());
        pControl.setBackground(mFormColors.getBackground());
    }

    private void initialize(Display pDisplay) {
      if(!mInitialized){
        mFormColors = new FormColors(pDisplay);
        mHyperlinkGroup = new HyperlinkGroup(pDisplay);
        // Links added to the group later take the form background from it.
        mHyperlinkGroup.setBackground(mFormColors.getBackground());
        mInitialized=true;
      }
    }

    @Override
    public Label createLabel(Composite pParent, String pText) {
        return this.createLabel(pParent, pText, SWT.NONE);
    }

    @Override
    public void adapt(Composite pComposite) {
        initialize(pComposite.getDisplay());
        // Composites get only the background, while the Control overload also sets the foreground.
        // Which overload runs depends on the argument's static type.
        pComposite.setBackground(mFormColors.getBackground());
    }

    @Override
    public Composite createComposite(Composite pParent) {
        return new Composite(pParent, SWT.NO_FOCUS);
    }

    @Override
    public org.eclipse.ui.forms.widgets.Section createSection(Composite pParent, int pSectionStyle) {
        // Sections need a FormToolkit, so callers must use the form-based toolkit for them.
        throw new RuntimeException("Section requires formtoolkit");
    }

    @Override
    public Text createText(Composite pParent, int pMultiStyle) {
        // Text fields always get a border and the form colors, while labels, buttons, tables and
        // trees keep the default colors.
        Text text = new Text(pParent, pMultiStyle | SWT.BORDER);
        adapt(text);
        return text;
    }

    @Override
    public Button createButton(Composite pParent, String pText, int pStyle) {
        Button bt = new Button(pParent, pStyle);
        // Null text is skipped, because SWT's setText rejects null.
        if (pText != null) {
            bt.setText(pText);
        }
        return bt;
    }

    @Override
    public ImageHyperlink createImageHyperlink(Composite pParent, int pStyle) {
        ImageHyperlink link = new ImageHyperlink(pParent, SWT.WRAP);
        return link;
    }

    @Override
    public Label createLabel(Composite pParent, String pText, int pStyle) {
        Label lbl = new Label(pParent, pStyle);
        if (pText != null) {
            lbl.setText(pText);
        }
        return lbl;
    }

    @Override
    public Table createTable(Composite pParent, int pStyle) {
        Table table = new Table(pParent, pStyle);
        return table;
    }

    @Override
    public Tree createTree(Composite pParent, int pStyle) {
        Tree tree = new Tree(pParent, pStyle);
        return tree;
    }

    @Override
    public Composite createComposite(Composite pParent, int pStyle) {
        Composite composite = new Composite(pParent, pStyle);
        return composite;
    }

    @Override
    public Hyperlink createHyperlink(Composite pParent, String pText, int pStyle) {
        initialize(pParent.getDisplay());
        Hyperlink link = new Hyperlink(pParent, pStyle);
        // Registering the link in the group gives it the group's colors and hover handling.
        mHyperlinkGroup.add(link);
        link.setText(pText);
        return link;
    }

    @Override
    public FormColors getFormColors() {
        // Null until adapt or createHyperlink has run once on this instance.
        return mFormColors;
    }

}

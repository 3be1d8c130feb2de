package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * <p>
 * Superclass for detail dialogs presenting information in read-only mode.
 * </p>
 * <p>
 * Content is provided with the following structure:
 * <ul>
 * <li>Labels and values are stacked in groups, groups being divided by separator lines.</li>
 * <li>The string content is horizontally fit in remaining space.</li>
 * </ul>
 * </p>
 *
 */
public abstract class BaseInfoDetailDialog extends AbstractDetailDialog {

    /**
     * Built in doCreateDialogContent(); the append methods rely on mainContent being set, so they
     * only work during content creation.
     */
    private ScrolledComposite scrolledComposite;
    private Composite mainContent;
    /**
     * Null means the next label or value opens a new group; appendSeparator() resets it to null.
     */
    private Composite currentComposite;

    /**
     * Default constructor.
     *
     * @param parent
     *            parent control of the dialog
     *
     * @param titleText
     *            dialog title's text
     */
    public BaseInfoDetailDialog(final Control parent, final String titleText) {
        super(parent, titleText);
    }

    /**
     * Append a label followed by its value.
     *
     * @param labelText
     *            text in label
     * @param valueText
     *            text in value field
     */
    protected final void appendLabelValuePair(final String labelText, final String valueText) {
        appendLabel(labelText);
        appendValue(valueText);
    }

    /**
     * Append a lonely label string.
     *
     * @param labelText
     *            text in label
     */
    protected final void appendLabel(final String labelText) {
        createLabel(currentComposite(), labelText);
    }

    /**
     * Append a value string.
     *
     * @param valueText
     *            text in value field
     */
    protected final void appendValue(final String valueText) {
        createValueText(currentComposite(), valueText);
    }

    /**
     * Append a separator line.
     */
    protected final void appendSeparator() {

        // The separator goes in mainContent, between groups, not inside the current group.
        final Label separator = new Label(mainContent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setData("formSectionFieldSeparatorLine");
        GridDataFactory.fillDefaults().grab(true, false).applyTo(separator);
        themeControl(separator);

        // Reset flag to force creating another composite for next contents.
        currentComposite = null;
    }

    @Override
    protected int getPreferrededHeight() {
        return 100;
    }

    /**
     * Create a label.
     *
     * @param parent
     *            the container {@code Composite} to put the control in.
     * @param labelText
     *            the label text
     * @return created label.
     */
    private final Label createLabel(final Composite parent, final String labelText) {
        final Label label = new Label(parent, SWT.NONE);
        label.setData(RWT.CUSTOM_VARIANT, "formFieldLabel");
        themeControl(label);

        // Labels and values are indented differently, 3 against 2 pixels from the top, so a value
        // sits closer under its label.
        GridDataFactory.fillDefaults().indent(6, 3).grab(true, false).applyTo(label);
        label.setText(labelText == null ? "" : labelText);
        return label;
    }

    /**
     * Create a wrapping value text.
     *
     * @param parent
     *            the container {@code Composite} to put the control in.
     * @param valueText
     *            the value text
     * @return created value.
     */
    private final Label createValueText(final Composite parent, final String valueText) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setData(RWT.CUSTOM_VARIANT, "formFieldValueText");

        GridDataFactory.fillDefaults().indent(6, 2).grab(true, false).applyTo(label);
        themeControl(label);
        // A null text is shown as an empty string.
        label.setText(valueText == null ? "" : valueText);
        return label;
    }

    @Override
    protected final void doCreateDialogContent(final Composite parent) {
        // Scrollable.
        scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
        // Only vertical scrolling: the width follows the dialog and SWT.WRAP values fold into it.
        scrolledComposite.setExpandHorizontal(true);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);

        mainContent = new Composite(scrolledComposite, SWT.NONE);
        scrolledComposite.setContent(mainContent);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(mainContent);
        GridLayoutFactory.fillDefaults().applyTo(mainContent);

        // Call implementation for actual content creation.
        currentComposite();
        doCreateInfoContent();

        scrolledComposite.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                // Recomputing the height for the new client width lets wrapped values take more
                // lines when the dialog narrows; -1 leaves the height unconstrained.
                BaseInfoDetailDialog.this.mainContent.setSize(BaseInfoDetailDialog.this.mainContent.computeSize(
                        BaseInfoDetailDialog.this.scrolledComposite.getClientArea().width, -1));
            }
        });
        // Initial sizing, because the resize listener only fires on later size changes.
        mainContent.setSize(mainContent.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
    }

    /**
     * Access the composite in which the labels and values are placed.
     *
     * @return the composite in which the next labels and values will be created.
     */
    private Composite currentComposite() {
        if (currentComposite == null) {
            // Group the next labels and values until the next separator.
            currentComposite = new Composite(mainContent, SWT.NONE);
            GridLayoutFactory.fillDefaults().spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
                    .margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS)
                    .applyTo(currentComposite);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(currentComposite);

            themeControl(currentComposite);
        }
        return currentComposite;
    }

    /**
     * Actual dialog's content creation.
     */
    protected abstract void doCreateInfoContent();
}

/*
 * Maps MDA component definitions to the widgets that show and edit them in forms, in wizards and
 * in table or tree cells, and builds the section and label widgets around them. instantiateViewer
 * picks a viewer class by testing the definition's runtime type in a fixed order.
 * instantiateViewerForWizard reuses that choice after rejecting or swapping the reference pickers.
 * createEditingSupport first asks the private isEnabled check whether a cell could ever be
 * editable, then picks an editing support the same way and installs it on the column. The class
 * holds no state and cannot be instantiated.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UICheckBoxDef;
import com.drarara.commons.mda.metadata.ui.UIColorPickerDef;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.mda.metadata.ui.UIExpressionDef;
import com.drarara.commons.mda.metadata.ui.UIInterpretedValueDef;
import com.drarara.commons.mda.metadata.ui.UIMaybeSecretValueDef;
import com.drarara.commons.mda.metadata.ui.UIPropRefPickerDef;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.commons.mda.metadata.ui.UITextAreaDef;
import com.drarara.commons.mda.metadata.ui.UITextBoxDef;
import com.drarara.commons.mda.metadata.ui.UITextCapitalizerBoxDef;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.CheckBoxEditingSupport;
import com.drarara.ui.commons.mda.databinding.ComboEditingSupport;
import com.drarara.ui.commons.mda.databinding.CompDefEditingSupport;
import com.drarara.ui.commons.mda.databinding.EnumEditingSupport;
import com.drarara.ui.commons.mda.databinding.RefPickerEditingSupport;
import com.drarara.ui.commons.mda.databinding.SecretValueEditingSupport;
import com.drarara.ui.commons.mda.databinding.TextAreaAndExpressionEditingSupport;
import com.drarara.ui.commons.mda.databinding.TextEditingSupport;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.Section;

public final class MDAUIComponentUtils {

    private MDAUIComponentUtils() {
        // No instance
    }

    /**
     * Returns a new viewer for the definition, and the first instanceof test that matches decides.
     * The nested tests are reached only by definitions that are also UITextBoxDef: for example a
     * UITextAreaDef that is a text box gets a UITextAreaViewer, while a plain text box falls
     * through to UITextViewer. Any type not listed throws IllegalStateException naming its class.
     * A null definition fails every instanceof test, reaches the same branch and throws
     * NullPointerException on getClass().
     */
    public static AbstractUIComponentViewer<?, IDomainSubject> instantiateViewer(
            MDAUIComponentContext pContext, UIComponentDef pComponentDef) {

        AbstractUIComponentViewer<?, IDomainSubject> viewer = null;

        if (pComponentDef instanceof UITextBoxDef) {

            if (pComponentDef instanceof UIInterpretedValueDef) {
                viewer = new UIInterpretedValueViewer(pContext,
                        (UIInterpretedValueDef) pComponentDef);

            } else if (pComponentDef instanceof UIMaybeSecretValueDef) {
                viewer = new UISecretValueViewer(pContext,
                        (UIMaybeSecretValueDef) pComponentDef);
            }

            else if (pComponentDef instanceof UIExpressionDef) {
                viewer = new UIExpressionTextViewer(pContext,
                        (UIExpressionDef) pComponentDef);
            }

            else if (pComponentDef instanceof UITextAreaDef) {
                viewer = new UITextAreaViewer(pContext,
                        (UITextAreaDef) pComponentDef);

            } else if (pComponentDef instanceof UITextCapitalizerBoxDef) {
                viewer = new UITextCapitalizerViewer(pContext,
                        (UITextCapitalizerBoxDef) pComponentDef);
            } else {
                // Fallback for a text box that matched none of the more specific text types above.
                viewer = new UITextViewer(pContext,
                        (UITextBoxDef) pComponentDef);
            }
        }

        else if (pComponentDef instanceof UICheckBoxDef) {

            viewer = new UICheckBoxViewer(pContext,
                    (UICheckBoxDef) pComponentDef);
        }

        else if (pComponentDef instanceof UIEnumDef) {

            viewer = new UIEnumViewer(pContext, (UIEnumDef) pComponentDef);
        }

        else if (pComponentDef instanceof UIRefPickerDef) {
            viewer = new UIRefPickerViewer(pContext,
                    (UIRefPickerDef) pComponentDef);
        }

        else if (pComponentDef instanceof UIPropRefPickerDef) {
            viewer = new UIPropRefPickerViewer(pContext,
                    (UIPropRefPickerDef) pComponentDef);
        }

        else if (pComponentDef instanceof UIComboDef) {
            viewer = new UIComboViewer(pContext, (UIComboDef) pComponentDef);
        }
        
        else if (pComponentDef instanceof UIColorPickerDef) {
            viewer = new UIColorPickerViewer(pContext, (UIColorPickerDef) pComponentDef);
        }

        else {
            throw new IllegalStateException(
                    "Cannot instanciate UIComponentViewer for definition: "
                            + pComponentDef.getClass().getName());
        }
        return viewer;
    }

    /**
     * Wizard variant, with the parameters in reverse order. UIPropRefPickerDef is tested first and
     * rejected, so a definition that is both kinds of picker is rejected too. A UIRefPickerDef
     * gets a UIRefListViewer instead of a UIRefPickerViewer. Every other definition is handed to
     * instantiateViewer unchanged, exceptions included.
     */
    public static AbstractUIComponentViewer<?, IDomainSubject> instantiateViewerForWizard(
            UIComponentDef pComponentDef, MDAUIComponentContext pContext) {

        AbstractUIComponentViewer<?, IDomainSubject> viewer = null;
        if (pComponentDef instanceof UIPropRefPickerDef) {
            throw new IllegalStateException(
                    "Component def not supported for wizards:"
                            + pComponentDef.getClass().getName());
        }

        else if (pComponentDef instanceof UIRefPickerDef) {
            viewer = new UIRefListViewer(pContext,
                    (UIRefPickerDef) pComponentDef);
        } else {
            viewer = instantiateViewer(pContext, pComponentDef);
        }

        return viewer;
    }

    /**
     * Decides whether a cell may be editable at all. A definition flagged enabled returns true. A
     * disabled one still returns true when it has an enabled expression, or when it is a
     * UIExpressionDef whose component ID has an edit-expression helper in the global MDAUIContext
     * registry. Example: a disabled UIExpressionDef with no enabled expression and no registered
     * helper returns false, so createEditingSupport returns null.
     */
    private static boolean isEnabled(UIComponentDef pComponentDef) {
        if (!pComponentDef.isEnabled()) {
            if (pComponentDef.getEnabledExpression() != null) {
                return true;
            }
            if (pComponentDef instanceof UIExpressionDef) {

                if (MDAUIContext
                        .instance()
                        .getEditExpressionHelperRegistry()
                        .safeGetEditExpressionHelper(
                                pComponentDef.getComponentID()) != null) {
                    return true;
                }

                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the cell editing support for a column and installs it on pViewerColumn. Returns null
     * without touching the column when isEnabled is false. It also returns null when the
     * definition matches none of the listed types, such as UIColorPickerDef or UIPropRefPickerDef,
     * and the column's editing support is then left unchanged. tableOrTreeViewer and the column's
     * own viewer are passed to each support as separate arguments.
     */
    public static EditingSupport createEditingSupport(
            MDAUIComponentContext context, UIComponentDef componentDef,
            ColumnViewer tableOrTreeViewer, ViewerColumn pViewerColumn) {

        if (isEnabled(componentDef)) {

            ColumnViewer colViewer = pViewerColumn.getViewer();

            CompDefEditingSupport support = null;

            // Order matters: the secret and text area tests run before the general UITextBoxDef
            // test, so a definition matching one of them and UITextBoxDef gets the more specific
            // support.
            if (componentDef instanceof UIMaybeSecretValueDef) {
                support = new SecretValueEditingSupport(context,
                        (UIMaybeSecretValueDef) componentDef,
                        tableOrTreeViewer, colViewer);

            } else if (componentDef instanceof UITextAreaDef) {
                support = new TextAreaAndExpressionEditingSupport(context,
                        (UITextAreaDef) componentDef, tableOrTreeViewer,
                        colViewer);

            } else if (componentDef instanceof UITextBoxDef) {
                support = new TextEditingSupport(context, componentDef,
                        tableOrTreeViewer, colViewer);
            }

            else if (componentDef instanceof UICheckBoxDef) {
                support = new CheckBoxEditingSupport(context, componentDef,
                        tableOrTreeViewer, colViewer);

            } else if (componentDef instanceof UIRefPickerDef) {
                support = new RefPickerEditingSupport(context, componentDef,
                        tableOrTreeViewer, colViewer);
            }

            else if (componentDef instanceof UIEnumDef) {
                support = new EnumEditingSupport(context, componentDef,
                        tableOrTreeViewer, colViewer);
            }

            else if (componentDef instanceof UIComboDef) {
                support = new ComboEditingSupport(context, componentDef,
                        tableOrTreeViewer, colViewer);
            }

            if (support != null) {
                pViewerColumn.setEditingSupport(support);
            }
            return support;
        }
        return null;

    }

    /**
     * Create a section composite on the specified parent.
     *
     * @param pParent
     *            the parent composite of the section
     * @param pToolkit
     *            form toolkit that must be supplied if the section is part of
     *            a form, may be null
     * @param pSectionTitle
     *            the section title
     * @param pExpanded
     *            initial state of the section
     * @param pToolbarFactory
     *            a toolbar factory that allows creating a ToolBar to associate
     *            to the section. Can be null
     * @param pClientHeightHint
     *            the height of the section client
     * @param pClientWidthHint
     *            the width of the section client, leave null for the client to
     *            be resized according to parent
     * @return a composite where to place section content
     */
    public static Composite createSection(Composite pParent,
            IWidgetToolkit pToolkit, String pSectionTitle, boolean pExpanded,
            ToolbarFactory pToolbarFactory, Integer pClientHeightHint,
            Integer pClientWidthHint) {

        // With a toolkit the result is a form Section whose client composite holds the returned
        // content composite. Any toolbar sits in the title bar as the text client.
        if (pToolkit != null) {
            // EXPANDED in the style only sets the state at creation; setExpanded below then
            // applies pExpanded.
            Section section = pToolkit.createSection(pParent, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
            section.setText(pSectionTitle);
            section.setExpanded(pExpanded);
            section.setLayoutData(UIComponentLayoutFactory
                    .createSectionLayoutData());

            Composite sectionComposite = pToolkit.createComposite(section);
            section.setClient(sectionComposite);
            sectionComposite.setLayout(UIComponentLayoutFactory
                    .createSectionLayoutWithMargin(1, 5));
            if (pToolbarFactory != null) {
                ToolBar tb = pToolbarFactory.createToolbar(section);
                if (tb != null) {
                    section.setTextClient(tb);
                }
            }
            Composite contentComposite = new Composite(sectionComposite,
                    SWT.NULL);
            // The content's layout data comes from the layout factory, given pClientHeightHint.
            contentComposite.setLayoutData(UIComponentLayoutFactory
                    .createTablePageLayoutData(pClientHeightHint));
            return contentComposite;
        } else {
            // Without a toolkit a plain two-column grid is built instead. The title label and the
            // toolbar share the first row, and the content spans both columns below them.
            Composite sectionComposite = new Composite(pParent, SWT.NULL);
            // With a height hint the whole block stays at the top and takes no spare height; with
            // no hint it fills and grabs in both directions.
            if (pClientHeightHint == null) {
                sectionComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
                        true, true));
            } else {
                sectionComposite.setLayoutData(new GridData(SWT.FILL,
                        SWT.TOP, true, false));
            }
            GridLayout gridLayout = new GridLayout(2, false);
            gridLayout.marginWidth = 0;
            gridLayout.marginHeight = 0;
            sectionComposite.setLayout(gridLayout);
            Label label = new Label(sectionComposite, SWT.LEFT);
            label.setText(pSectionTitle + ":");
            label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
                    false));

            if (pToolbarFactory != null) {
                ToolBar toolBar = pToolbarFactory
                        .createToolbar(sectionComposite);
                if (toolBar != null) {
                    toolBar.setLayoutData(new GridData(SWT.RIGHT,
                            SWT.TOP, false, false));
                }
            } else {
                // Empty label fills the second column where the toolbar would go.
                new Label(sectionComposite, SWT.RIGHT);
            }
            Composite contentComposite = new Composite(sectionComposite,
                    SWT.NONE);
            GridData gridData = new GridData();
            // Example: pClientHeightHint = 200 gives a top-aligned content area with heightHint
            // 200 that does not grow vertically. A null hint makes it fill and grab the remaining
            // height.
            if (pClientHeightHint == null) {

                gridData.grabExcessVerticalSpace = true;
                gridData.verticalAlignment = SWT.FILL;
            } else {
                gridData.grabExcessVerticalSpace = false;
                gridData.verticalAlignment = SWT.TOP;
                gridData.heightHint = pClientHeightHint;
            }
            // Width follows the same rule, except that alignment stays FILL in both cases, so a
            // width hint only sets the preferred width and stops the grab.
            if (pClientWidthHint == null) {

                gridData.grabExcessHorizontalSpace = true;
                gridData.horizontalAlignment = SWT.FILL;
            } else {
                gridData.grabExcessHorizontalSpace = false;
                gridData.horizontalAlignment = SWT.FILL;
                gridData.widthHint = pClientWidthHint;
            }
            // Spans both columns so the content sits under the row holding the title and the
            // toolbar.
            gridData.horizontalSpan = 2;
            contentComposite.setLayoutData(gridData);
            return contentComposite;
        }
    }

    /**
     * Label text is the localized label followed by a colon, for example "Name" becomes "Name:",
     * and the localized description becomes the tooltip.
     */
    public static Label createLabelForCompDef(IWidgetToolkit pToolkit,
            Composite pParent, UIComponentDef pComponentDef, Locale pLocale) {
        Label label = pToolkit.createLabel(pParent,
                pComponentDef.getLabel(pLocale) + ":");
        label.setToolTipText(pComponentDef.getDescription(pLocale));
        return label;
    }

    /**
     * Callback used by createSection for an optional toolbar. The parent is the Section when a
     * toolkit is given, otherwise the plain composite. Returning null means no toolbar is placed.
     */
    public interface ToolbarFactory {
        ToolBar createToolbar(Composite pParent);
    }
}

/*
 * Shows and edits the general preferences through four field editors bound to the plugin's
 * preference store. The workbench calls init first to attach the store and description, then
 * createFieldEditors builds the editors and the shared SimpleDateFormat. checkState validates the
 * two date patterns with that formatter, and propertyChange reruns the check whenever either date
 * editor's value changes. The exit mode is stored as an enum name, which GeneralPreferencesHelper
 * turns back into an ExitConfirmationMode.
 */
package com.drarara.ui.platform.product.preferences;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.util.preferences.DatePatternFieldEditor;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.i18n.Messages;

import java.text.SimpleDateFormat;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GeneralPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {


    public static final String ID = "com.drarara.ui.platform.product.global"; //$NON-NLS-1$
    private DatePatternFieldEditor mDateFieldEditor;
    private DatePatternFieldEditor mDateTimeFieldEditor;
    private BooleanFieldEditor mLinkPerspectiveToEditorFieldEditor;
    private RadioGroupFieldEditor mExitConfirmationModeEditor;
    /**
     * Used only to test typed patterns; it is created in createFieldEditors, so checkState depends
     * on createFieldEditors having run first.
     */
    private SimpleDateFormat dateFormat;

    public GeneralPreferencePage() {
        super(GRID);

    }

    @Override
    public void init(IWorkbench pWorkbench) {

        // This is the same store whose defaults GeneralPreferenceInitializer sets, so Restore
        // Defaults brings back those values.
        setPreferenceStore(ProductUIActivator.instance().getPreferenceStore());
        setDescription(Messages.getString("GeneralPreferencePage_PrefDescription", RWT.getLocale())); //$NON-NLS-1$
    }

    @Override
    protected void createFieldEditors() {

        // The empty pattern is a placeholder; checkState swaps in each typed pattern with
        // applyLocalizedPattern, so pattern letters are read in the session locale.
        dateFormat = new SimpleDateFormat("", RWT.getLocale()); //$NON-NLS-1$

        Composite content = getFieldEditorParent();

        // Two columns of radio buttons; each row pairs a localized label with the enum name that
        // is stored, for example "ALWAYS".
        mExitConfirmationModeEditor = new RadioGroupFieldEditor(GeneralPreferencesHelper.EXIT_CONFIRMATION_MODE_PREFKEY, 
                                                                Messages.getString("GeneralPreferencePage_ExitConfirmationMode", RWT.getLocale()), //$NON-NLS-1$
                                                                2,
                                                                new String[][] {
                                                                        {ExitConfirmationMode.ALWAYS.getLabel(RWT.getLocale()), ExitConfirmationMode.ALWAYS.name()},
                                                                        {ExitConfirmationMode.NEVER.getLabel(RWT.getLocale()), ExitConfirmationMode.NEVER.name()},
                                                                },
                                                                content);
        addField(mExitConfirmationModeEditor);

        mDateFieldEditor = new DatePatternFieldEditor(GeneralPreferencesHelper.DATE_FORMAT_PREFKEY,
                Messages.getString("GeneralPreferencePage_DateFormat", RWT.getLocale()), content); //$NON-NLS-1$

        addField(mDateFieldEditor);

        mDateTimeFieldEditor = new DatePatternFieldEditor(GeneralPreferencesHelper.DATE_TIME_FORMAT_PREFKEY,
                Messages.getString("GeneralPreferencePage_DateTimeFormat", RWT.getLocale()), content); //$NON-NLS-1$

        addField(mDateTimeFieldEditor);

        mLinkPerspectiveToEditorFieldEditor = new BooleanFieldEditor(GeneralPreferencesHelper.LINK_PERSPECTIVE_TO_EDITOR_PREFKEY,
                                                                     Messages.getString("GeneralPreferencePage_LinkPerspectiveToEditor", RWT.getLocale()), //$NON-NLS-1$
                                                                     content);
        addField(mLinkPerspectiveToEditorFieldEditor);

    }

    @Override
    protected void checkState() {

        // Runs the editors' own validity checks first, so the date pattern checks below set the
        // error message and validity last.
        super.checkState();
        String textDateField = mDateFieldEditor.getStringValue();
        String textDateTimeField = mDateTimeFieldEditor.getStringValue();

        try {
            // Blank fields are skipped because an empty pattern means the locale default is used.
            if (StringUtils.hasText(textDateField)) {
                // applyLocalizedPattern throws IllegalArgumentException when the pattern holds an
                // unquoted letter that is not a pattern character in this locale.
                dateFormat.applyLocalizedPattern(textDateField);
            }
            if (StringUtils.hasText(textDateTimeField)) {
                dateFormat.applyLocalizedPattern(textDateTimeField);
            }

        } catch (IllegalArgumentException e) {
            // The exception text becomes the page error; the return stops the check at the first
            // bad pattern, so a bad date pattern hides any error in the date-time pattern.
            setErrorMessage(e.getMessage());
            setValid(false);
            return;

        }

        // Reached only when every non-blank pattern was accepted, which clears any earlier error.
        setErrorMessage(null);
        setValid(true);

    }
    
    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
        super.propertyChange(pEvent);
        
        Object source = pEvent.getSource();
        // Only value changes of the two date editors trigger revalidation; events from the radio
        // group and the checkbox go to the superclass handling alone.
        if (pEvent.getProperty().equals(FieldEditor.VALUE) && (source.equals(mDateFieldEditor) || source.equals(mDateTimeFieldEditor))) {
            checkState();
        }
    }

}

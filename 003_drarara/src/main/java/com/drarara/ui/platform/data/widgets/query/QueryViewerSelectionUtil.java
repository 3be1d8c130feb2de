/*
 * Builds a row of radio buttons, one per QueryViewerSelectionType constant, each labelled from the
 * message bundle in the session locale. Each button carries its constant as widget data and is
 * registered with the caller's RadioButtonGroup, so the group can map a checked button back to a
 * selection scope.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class QueryViewerSelectionUtil {
    public static String getLabel(QueryViewerSelectionType pType, Locale pLocale) {
        // The message key is built from the constant name, so each new constant needs a matching
        // QueryViewerSelectionUtil_<NAME>_Label entry in the messages.
        return Messages.getString("QueryViewerSelectionUtil_" + pType.name() + "_Label", pLocale);
    }

    /**
     * Creates the selection composite with a radio button group.
     *
     * @param pPageContent
     *            the page content that will be the parent composite
     * @param pButtonGroup
     *            the button group used to store the button
     *
     * @return the parent composite
     */
    public static Composite createSelectionComposite(Composite pPageContent, RadioButtonGroup pButtonGroup) {
        Composite radioComposite = new Composite(pPageContent, SWT.NONE);
        // Three equal-width columns fit the three constants on one row; a fourth constant would
        // wrap onto a second row.
        radioComposite.setLayout(new GridLayout(3, true));

        QueryViewerSelectionType[] values = QueryViewerSelectionType.values();
        Button[] buttons = new Button[values.length];

        for (int i = 0; i < values.length; i++) {
            Button button = new Button(radioComposite, SWT.RADIO);

            buttons[i] = button;
            QueryViewerSelectionType selType = values[i];

            button.setText(QueryViewerSelectionUtil.getLabel(selType, RWT.getLocale()));

            // The constant is stored under the enum's class name as key, so code holding only the
            // button can read its scope back with getData and the same key.
            button.setData(QueryViewerSelectionType.class.getName(), selType);
            pButtonGroup.registerButton(button, selType);

            GridData gridDAta = new GridData(GridData.FILL_HORIZONTAL);
            gridDAta.horizontalAlignment = SWT.CENTER;
            button.setLayoutData(gridDAta);
        }
        return radioComposite;
    }

}

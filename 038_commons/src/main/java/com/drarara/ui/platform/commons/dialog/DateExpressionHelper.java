/*
 * Lets a form edit a Date property of a domain subject through a small calendar dialog, with an
 * optional time part. The helper resolves the bean property name from the UI metamodel once and
 * reads the current value by nested property access to seed the dialog. After the dialog closes it
 * writes the chosen date, writes null when the user cleared it, or leaves the property alone. The
 * nested DatePickerDialog keeps its state in a Calendar set to the client's time zone and locale.
 * selectedDateToControl copies that calendar into the widgets, and controlToSelectedDate copies
 * the widgets back when OK is confirmed.
 */
package com.drarara.ui.platform.commons.dialog;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.widgets.expr.IEditExpressionHelper;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.commons.i18n.Messages;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.ClientInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;

/**
 * Classe permettant d'aider à offrir un dialogue permettant de choisir des dates via un widget Date. Il definit l'icone
 * à mettre ainsi que la tooltip et la manière d'ouvrir le dialogue.
 */
public class DateExpressionHelper implements IEditExpressionHelper<IDomainSubject> {

    protected String propName;

    public DateExpressionHelper(UIMetaModel uiMetaModel, String pComponentID) {
		super();
		// The component definition is cast to UIPropComponentDef, so the id must name a property
		// component; its bean property name is kept for every later read and write.
		UIPropComponentDef uiPropComponentDef = (UIPropComponentDef) uiMetaModel.getComponentDef(pComponentID);
		this.propName = uiPropComponentDef.getBeanPropName();		
	}

	@Override
	public boolean forceEnableOpenDialogButton(IDomainSubject domainSubjectInstance) {
		// The dialog button is always offered, whatever the state of the subject.
		return true;
	}

	@Override
	public final boolean openDialog(final Shell pParentShell, final IDomainSubject pDomainSubjectInstance, final boolean pReadOnly) {
        final DatePickerDialog dialog = new DatePickerDialog(pParentShell, currentDate(pDomainSubjectInstance));
        final int retCode = dialog.open();
        // Callers pass whether the subject may be edited (the component's enabled state), not
        // a read-only flag: a subject that may not be edited keeps its date.
        if (!pReadOnly) {
            return false;
        }
        // The clear flag is tested before the return code because clearPressed closes the dialog
        // through close() without setting a cancel code, so retCode alone would not tell a clear
        // apart from a confirmed date.
        if (dialog.isClearDate()) {
            dateChoosed(pDomainSubjectInstance, null);
            return true;
        } else if (retCode == Dialog.OK) {
            dateChoosed(pDomainSubjectInstance, dialog.getSelectedDate());
            return true;
        }
        return false;
    }

    protected Date currentDate(final IDomainSubject mdaInstance) {
        // The property value is cast to Date; a null value opens the dialog on the current time.
        return (Date) InvocationUtils.getNestedProperty(mdaInstance, propName);
    }

    @Override
    public final Image getIcon() {
        return CommonIcons.CALENDAR_TODAY.getImage();
    }

    @Override
    public final String getTooltipKey() {
        return "UIInterpretedValueViewer_EditDateTooltip";
    }

    protected void dateChoosed(final IDomainSubject mdaInstance, final Date date) {
        // A null date clears the property.
        InvocationUtils.setNestedProperty(mdaInstance, propName, date);
    }

    @Override
    public boolean forceMinimized() {
        return true;
    }

    /**
     * 
     * Classe définissant un dialogue permettant de choisir une date. L'heure peut être affichée et choisie en option.
     * 
     */
    public static class DatePickerDialog extends Dialog {

        /**
         * Holds the dialog's date state. The controls are filled from it on creation, and it is
         * rewritten from them only in okPressed, which getSelectedDate then reads.
         */
        Calendar selection;

        private DateTime dateControl;
        DateTime timeControl;

        private Locale locale;

        private boolean clearDate = false;

        public DatePickerDialog(final Shell parentShell, final Date initialDate) {
            super(parentShell);
            setShellStyle(SWT.NO_TRIM);

            final ClientInfo info = RWT.getClient().getService(ClientInfo.class);
            locale = info.getLocale();

            // Use a time zone matching the client's offset when it differs from the default one
            TimeZone timezone = TimeZone.getDefault();
            // The reported offset is negated and turned into milliseconds, so a reported -120
            // becomes 7,200,000, which matches a zone two hours ahead of UTC.
            final int rawOffset = (int) TimeUnit.MINUTES.toMillis(-info.getTimezoneOffset());
            if (timezone.getRawOffset() != rawOffset) {
                // When several zones share the offset the first id is taken; when none does, the
                // server's default zone is kept.
                final String[] ids = TimeZone.getAvailableIDs(rawOffset);
                if (ids.length > 0) {
                    timezone = TimeZone.getTimeZone(ids[0]);
                }
            }

            this.selection = Calendar.getInstance(timezone, locale);
            if (initialDate != null) {
                selection.setTime(initialDate);
            }
        }

        /**
         * Synchronise les controles date et heure avec l'état du calendrier.
         */
        final void selectedDateToControl() {
            dateControl.setDay(selection.get(Calendar.DAY_OF_MONTH));
            dateControl.setMonth(selection.get(Calendar.MONTH));
            dateControl.setYear(selection.get(Calendar.YEAR));
            // With the time control hidden, the shown time is reset to midnight instead of being
            // copied from the calendar.
            if (timeControl.isVisible()) {
                timeControl.setTime(selection.get(Calendar.HOUR_OF_DAY), selection.get(Calendar.MINUTE), selection.get(Calendar.SECOND));
            } else {
                timeControl.setTime(0, 0, 0);
            }
        }

        private void controlToSelectedDate() {
            selection.set(Calendar.YEAR, dateControl.getYear());
            // Calendar and DateTime both number months from 0, so the value is copied unchanged;
            // March, for example, is 2.
            selection.set(Calendar.MONTH, dateControl.getMonth());
            selection.set(Calendar.DAY_OF_MONTH, dateControl.getDay());

            if (timeControl.isVisible()) {
                selection.set(Calendar.HOUR_OF_DAY, timeControl.getHours());
                selection.set(Calendar.MINUTE, timeControl.getMinutes());
                selection.set(Calendar.SECOND, timeControl.getSeconds());
            } else {
                selection.set(Calendar.HOUR_OF_DAY, 0);
                selection.set(Calendar.MINUTE, 0);
                selection.set(Calendar.SECOND, 0);
            }
        }

        @Override
        protected Control createButtonBar(final Composite parent) {
            final Composite composite = new Composite(parent, SWT.BORDER);
            GridLayoutFactory.fillDefaults().margins(7, 7).spacing(4, 4).applyTo(composite);
            GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).applyTo(composite);
            composite.setFont(parent.getFont());
            // The standard dialog buttons are placed in a bordered composite with 7-pixel margins
            // instead of the default bar.
            createButtonsForButtonBar(composite);
            return composite;
        }

        @Override
        protected Control createDialogArea(final Composite parent) {
            final Composite compo = new Composite(parent, SWT.BORDER);
            GridLayoutFactory.fillDefaults().applyTo(compo);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(compo);
            this.applyDialogFont(compo);
            doCreateDialogContent(compo);

            final Composite buttonsBar = new Composite(compo, SWT.NONE);
            GridLayoutFactory.fillDefaults().numColumns(3).margins(4, 4).applyTo(buttonsBar);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(buttonsBar);

            final Button today = createButton(buttonsBar, SWT.PUSH);
            today.setImage(CommonIcons.CALENDAR_TODAY.getImage());
            today.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent pE) {
                    // Moves the calendar to the current instant and shows it. With the time hidden
                    // the dialog is confirmed at once, and okPressed then reads the controls back,
                    // so the stored value is today at midnight.
                    selection.setTimeInMillis(System.currentTimeMillis());
                    selectedDateToControl();
                    if (!timeControl.isVisible()) {
                        okPressed();
                    }
                }
            });

            final Button clearButton = createButton(buttonsBar, SWT.PUSH);
            clearButton.setText(Messages.getString("DateDialog_ClearButton_Label", RWT.getLocale()));
            clearButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent pE) {
                    clearPressed();
                }
            });
            GridDataFactory.fillDefaults().grab(false, false).applyTo(clearButton);

            final Button timeVisibleButton = createButton(buttonsBar, SWT.CHECK);
            timeVisibleButton.setText(Messages.getString("DateDialog_TimeVisibleButton_Label", RWT.getLocale()));
            timeVisibleButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent pE) {
                    final boolean oldVisible = timeControl.isVisible();
                    // Only visibility changes and the calendar is not touched, so at OK the time
                    // part is read or zeroed according to this state.
                    timeControl.setVisible(!oldVisible);
                }
            });
            GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).applyTo(timeVisibleButton);

            return compo;
        }

        /**
         * Takes only a style, unlike Dialog's own createButton, and gives the button default fill
         * layout data with no text or id.
         */
        protected Button createButton(final Composite parent, final int style) {
            final Button aButton = new Button(parent, style);
            GridDataFactory.fillDefaults().applyTo(aButton);
            return aButton;
        }

        protected void doCreateDialogContent(final Composite parent) {
            dateControl = new DateTime(parent, SWT.CALENDAR);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(dateControl);
            dateControl.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent pE) {
                    // While the time is hidden, a single date selection confirms the dialog
                    // immediately.
                    if (!timeControl.isVisible()) {
                        okPressed();
                    }
                }
            });
            // The time control must exist before selectedDateToControl runs below, because that
            // method reads its visibility.
            timeControl = new DateTime(parent, SWT.TIME | SWT.LONG);
            timeControl.setVisible(false);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(timeControl);

            selectedDateToControl();
        }

        @Override
        protected void okPressed() {
            // The controls are copied into the calendar before super.okPressed sets the OK code
            // and closes, so getSelectedDate reflects the last shown values.
            controlToSelectedDate();

            super.okPressed();
        }

        protected void clearPressed() {
            // Only this flag marks the clear; the caller checks isClearDate before the return
            // code.
            clearDate = true;
            this.close();
        }

        public boolean isClearDate() {
            return clearDate;
        }

        public Date getSelectedDate() {
            // Returns the calendar's instant, which reflects the user's choice only after
            // okPressed and otherwise whatever the calendar last held.
            return selection.getTime();
        }

    } // DatePickerDialog

}

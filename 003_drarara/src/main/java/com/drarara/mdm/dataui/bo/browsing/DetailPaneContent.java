package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.ui.platform.data.i18n.Messages;

import java.text.MessageFormat;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * Detail pane made of a title of fixed height, a selection notice shown only when all data is
 * selected, and a content area that takes the remaining space.
 */
public abstract class DetailPaneContent extends AbstractDataUIControlManager implements HierarchyDataSelectionListener {

    private static final String LINK_FORMAT = "<a>{0}</a>";

    private BusinessObjectBrowserModel browserModel;

    private Composite notificationContainer;

    private Label selectionNotificationLabel;

    public DetailPaneContent(BusinessObjectBrowserModel browserModel) {
        super();
        this.browserModel = Assert.assertArgumentNotNull(browserModel, "browserModel");
    }

    @Override
    protected final Control doCreateControl(Composite parent) {
        Composite content = new Composite(parent, SWT.NONE);
        // Title : fixed height of 38 px
        // Selection panel and content : variable
        GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(content);
        // The title gets a height hint of 38 px and does not grow vertically.
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 38).applyTo(createTitleControl(content));
        notificationContainer = new Composite(content, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(notificationContainer);
        GridLayoutFactory.fillDefaults().margins(0, 5).applyTo(notificationContainer);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(createSelectionNotificationControl(notificationContainer));
        GridDataFactory.fillDefaults().grab(true, true).applyTo(createContentControl(content));
        // The current selection is applied at once so the notice starts in the right state.
        this.browserModel.addSelectionListener(this);
        selectionChanged(this.browserModel.getDataSelection());
        return content;
    }

    /**
     *
     * @param parent
     *            the {@link Composite} into which the title control is to be created. Must not be
     *            <code>null</code>. The control will be created as content of {@code parent}.
     * @return the title {@link Control}. Must not be <code>null</code>.
     */
    protected abstract Control createTitleControl(Composite parent);

    /**
     *
     * @param parent
     *            the {@link Composite} into which the content control is to be created. Must not be
     *            <code>null</code>. The control will be created as content of {@code parent}.
     * @return the content {@link Control}. Must not be <code>null</code>.
     */
    protected abstract Control createContentControl(Composite parent);

    /**
     *
     * @param parent
     *            the {@link Composite} into which the selection notification control is to be
     *            created. Must not be <code>null</code>. The control will be created as content of
     *            {@code parent}.
     * @return the selection notification {@link Control}. Must not be <code>null</code>.
     */
    protected Control createSelectionNotificationControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setData(RWT.CUSTOM_VARIANT, "selectionNotification");
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
        selectionNotificationLabel = new Label(composite, SWT.NONE);
        selectionNotificationLabel.setData(RWT.CUSTOM_VARIANT, "selectionNotification");

        Link clearSelectionLink = new Link(composite, SWT.NONE);
        clearSelectionLink.setData(RWT.CUSTOM_VARIANT, "selectionNotification");
        // The leading space keeps the link apart from the label text.
        clearSelectionLink.setText(" " + MessageFormat.format(LINK_FORMAT, Messages.getString("BusinessObjectBrowser_ClearSelectAll_Text", getLocaleContext().getLocale())));
        clearSelectionLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // An empty array clears the selection, which also hides the notice.
                DetailPaneContent.this.browserModel.setDataSelection(new int[0]);
            }
        });
        return composite;
    }

    @Override
    public void selectionChanged(int[] newSelection) {
        // Compared by reference: only the ALL_DATA_SELECTION instance itself means select all, and
        // an equal array with the same content does not.
        if (newSelection == BusinessObjectBrowserModel.ALL_DATA_SELECTION) {
            // selection all case
            long rowCount = browserModel.getHierarchyModel().getChildDataCount(browserModel.getClosestUpperLevel());

            // -1 means the count is unknown; it is computed on the spot so the notice always shows
            // a number.
            if (rowCount == -1L) {
                // The data count is not yet computed, we compute it directly
                rowCount = browserModel.getHierarchyModel().computeChildDataCount(browserModel.getClosestUpperLevel());
            }
            selectionNotificationLabel.setText(Messages.getString("BusinessObjectBrowser_SelectAllNotification_Text", getLocaleContext().getLocale(), rowCount,
                    browserModel.getClosestUpperLevel().getTransitionDescriptor().getTargetPluralLabel(getLocaleContext().getLocale())));
            ((GridData) notificationContainer.getLayoutData()).exclude = false;
            notificationContainer.setVisible(true);
        } else {
            ((GridData) notificationContainer.getLayoutData()).exclude = true;
            notificationContainer.setVisible(false);
        }
        // The parent is laid out again so the change of exclusion takes effect.
        notificationContainer.getParent().layout();
    }

    @Override
    public void dispose() {
        // The listener added in doCreateControl is removed, so the model no longer holds this pane.
        this.browserModel.removeSelectionListener(this);
        super.dispose();
    }

    public BusinessObjectBrowserModel getBrowserModel() {
        return browserModel;
    }
}

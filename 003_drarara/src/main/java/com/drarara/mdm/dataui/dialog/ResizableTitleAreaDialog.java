/*
 * Abstract title-area counterpart of ResizableDialog. It always adds resizable and maximizable
 * shell styles, sets the shell text from a separate dialog title and registers a DialogSizeManager
 * per configured shell. It honours an optional fixed initial size. Subclasses supply their body
 * through createTitleAreaDialogContent, which createDialogArea places in the dialog area with
 * 5-pixel side margins and fill-and-grab layout data. Service accessors delegate to a
 * DataUiApplicationServicesSupport created at construction.
 */
package com.drarara.mdm.dataui.dialog;

import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.dataui.bo.prefs.BusinessObjectViewPreferenceStore;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.filtering.MutableFilterDefinitionRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.data.core.datamgr.DataManagerFactory;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.ui.commons.util.actions.ActionConfigurer;
import com.drarara.ui.platform.data.application.DataWorkbenchApplication;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>Base class that provides the following features by default:
 * <ul>
 *     <li>The ability to resize the dialog.</li>
 *     <li>Automatic (custom) resizing and positioning of the dialog when the screen size changes.</li>
 * </ul></p>
 */
public abstract class ResizableTitleAreaDialog extends TitleAreaDialog {

    /**
     * One support object per dialog, resolved from the service locator when the instance is
     * constructed.
     */
    private final DataUiApplicationServicesSupport servicesSupport = new DataUiApplicationServicesSupport(
            ApplicationServicesLocator.services());

    /**
     * Assigned only by the three-argument constructor; unlike ResizableDialog there is no setter.
     */
    private Point initialSize = null;

    private String dialogTitle;

    public ResizableTitleAreaDialog(Shell parentShell) {
        super(parentShell);
    }

    public ResizableTitleAreaDialog(Shell parentShell, String title) {
        this(parentShell);
        // Goes through setDialogTitle, so a subclass override of it also sees titles passed to
        // constructors.
        setDialogTitle(title);
    }

    public ResizableTitleAreaDialog(Shell parentShell, String title, Point initialSize) {
        this(parentShell, title);
        // Assigned after the other constructors finish; passing null keeps the superclass size
        // computation.
        this.initialSize = initialSize;
    }

    /**
     * This is not to be confused with {@link #setTitle(String)}, which sets the title of the dialog area.
     *
     * @param title the dialog title.
     */
    protected void setDialogTitle(String title) {
        // Read only in configureShell, so changing it after the shell exists does not update the
        // shell text.
        this.dialogTitle = title;
    }

    /**
     * This is not to be confused with the title of the dialog area set by {@link #setTitle(String)}.
     *
     * @return the dialog title.
     */
    protected String getDialogTitle() {
        return dialogTitle;
    }

    @Override
    protected void setShellStyle(int newShellStyle) {
        // SWT.RESIZE and SWT.MAX are always added, so a style passed through this method cannot
        // drop them.
        super.setShellStyle(DialogSizeUtils.resizableShellStyle(newShellStyle));
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // A null dialog title leaves the shell text unset.
        if (getDialogTitle() != null) {
            newShell.setText(getDialogTitle());
        }
        // Registration happens whether or not a title was set, after super.configureShell has run.
        DialogSizeUtils.registerDisplayResizeListener(this, newShell);
    }

    @Override
    protected Point getInitialSize() {
        if (initialSize == null) {
            // Falls back to TitleAreaDialog's own computation from the contents.
            return super.getInitialSize();
        }
        return initialSize;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // Replaces the area's layout: fillDefaults starts with zero margins, then margins(5, 0)
        // sets 5 pixels left and right and 0 top and bottom.
        GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(area);
        // The subclass control is created inside area and set to fill and take extra space in both
        // directions, so it grows and shrinks with the resized shell.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(createTitleAreaDialogContent(area));
        return area;
    }

    /**
     * Called from createDialogArea. The returned control should be a direct child of parent, or
     * the grid layout data applied to it has no effect.
     */
    protected abstract Control createTitleAreaDialogContent(Composite parent);

    protected DataWorkbenchApplication getApplication() {
        return servicesSupport.getApplication();
    }

    protected DataSecurityContext getSecurityContext() {
        // Fetched through the provider on each call rather than kept in this dialog.
        return servicesSupport.getDataSecurityContextProvider().getSecurityContext();
    }

    protected IAdvancedActivityService getActivityService() {
        return servicesSupport.getActivityService();
    }

    protected IDataAccessParser getDataAccessParser() {
        return servicesSupport.getDataAccessParser();
    }

    protected IModel getLogicalModel() {
        return servicesSupport.getLogicalModel();
    }

    protected DataManagerFactory getDataManagerFactory() {
        return servicesSupport.getDataManagerFactory();
    }

    protected IDataAccessModel getDataAccessModel() {
        return servicesSupport.getDataAccessModel();
    }

    protected LocaleContext getLocaleContext() {
        return servicesSupport.getLocaleContext();
    }

    protected BusinessObjectViewMetadataFactory getBusinessObjectViewMetadataFactory() {
        return servicesSupport.getBusinessObjectViewMetadataFactory();
    }

    protected IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
        return servicesSupport.getBuiltInMetadataRegistry();
    }

    protected ActionConfigurer getActionConfigurer() {
        return servicesSupport.getActionConfigurer();
    }

    protected ConverterRegistry getConverterRegistry() {
        return servicesSupport.getConverterRegistry();
    }

    protected MutableFilterDefinitionRegistry getFilterDefinitionRegistry() {
        return servicesSupport.getFilterDefinitionRegistry();
    }

    protected BusinessObjectViewPreferenceStore getBusinessObjectViewPreferenceStore() {
        return servicesSupport.getBusinessObjectViewPreferenceStore();
    }

    protected String getMessage(String key) {
        return servicesSupport.getMessage(key);
    }

    protected String getMessage(String key, Object... params) {
        // Key and params are forwarded unchanged to the support object.
        return servicesSupport.getMessage(key, params);
    }
}

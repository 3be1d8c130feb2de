/*
 * Base JFace dialog that always adds resizable and maximizable shell styles and attaches a
 * DialogSizeManager to each shell it configures. It can also replace the computed initial size
 * with a fixed one. Its other methods pass through to one DataUiApplicationServicesSupport, built
 * from ApplicationServicesLocator.services() when the dialog is constructed. They give subclasses
 * the application, data-access, model, security, locale and message services without their own
 * lookups.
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

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

/**
 * <p>Base class that provides the following features by default:
 * <ul>
 *     <li>The ability to resize the dialog.</li>
 *     <li>Automatic (custom) resizing and positioning of the dialog when the screen size changes.</li>
 * </ul></p>
 * <p>Subclasses must keep the {@code dialogShell} style set by {@link #setShellStyle(int)} unchanged
 * in order to maintain resizing.</p>
 */
public class ResizableDialog extends Dialog {

    /**
     * Null means JFace computes the initial size from the dialog contents.
     */
    private Point initialSize;

    /**
     * Built by the field initializer, so each dialog instance holds its own support object from
     * construction on.
     */
    private final DataUiApplicationServicesSupport servicesSupport = new DataUiApplicationServicesSupport(
            ApplicationServicesLocator.services());

    public ResizableDialog(Shell parentShell) {
        super(parentShell);
        // Set to null explicitly, so getInitialSize falls back to the superclass computation.
        setInitialSize(null);
    }

    public ResizableDialog(Shell parentShell, Point initialSize) {
        super(parentShell);
        setInitialSize(initialSize);
    }

    @Override
    protected void setShellStyle(int newShellStyle) {
        // Whatever style is passed, SWT.RESIZE and SWT.MAX are ORed in; e.g. SWT.DIALOG_TRIM
        // becomes SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MAX.
        super.setShellStyle(DialogSizeUtils.resizableShellStyle(newShellStyle));
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        // Runs after the superclass has configured the shell. The manager takes its display from
        // this shell and records the display size at this moment as its first "previous" size.
        DialogSizeUtils.registerDisplayResizeListener(this, newShell);
    }

    @Override
    protected Point getInitialSize() {
        if (initialSize == null) {
            return super.getInitialSize();
        }
        // A fixed size such as DialogSizeUtils.LARGE_DIALOG_SIZE (850x550) is returned as is,
        // whatever the contents need.
        return initialSize;
    }

    protected void setInitialSize(Point size) {
        // Only takes effect if called before JFace asks for the initial size while creating the
        // shell.
        this.initialSize = size;
    }

    protected DataWorkbenchApplication getApplication() {
        return servicesSupport.getApplication();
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

    protected DataSecurityContext getSecurityContext() {
        // The security context is fetched through the provider on every call rather than stored in
        // this dialog.
        return servicesSupport.getDataSecurityContextProvider().getSecurityContext();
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

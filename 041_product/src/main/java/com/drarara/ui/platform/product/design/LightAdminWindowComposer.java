/*
 * Builds a bare workbench window with no header bar. The page area fills the shell, and the status
 * line and cool bar sit in a hidden footer. Like the admin composer, it requests a trimless shell
 * before opening and maximizes the shell after opening.
 */
package com.drarara.ui.platform.product.design;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.ui.interactiondesign.IWindowComposer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;

public class LightAdminWindowComposer implements IWindowComposer {

    /**
     * These are the same variant names as in AdminWindowComposer, so the theme styles both windows
     * alike.
     */
    public static final String VARIANT_MAIN_SHELL = "main";
    public static final String VARIANT_PAGE_AREA = "page";
    public static final String VARIANT_USER_INFO = "userInfo";
    public static final String VARIANT_HEADER_AREA = "header";
    public static final String VARIANT_HEADER_TITLE = "headerTitle";
    public static final String VARIANT_HEADER_SEARCH = "headerSearch";
    public static final String VARIANT_HEADER_LOGO = "headerLogo";

    @Override
    public Composite createWindowContents(Shell shell, IWorkbenchWindowConfigurer configurer) {
        shell.setData(RWT.CUSTOM_VARIANT, VARIANT_MAIN_SHELL);
        GridLayoutFactory.fillDefaults().applyTo(shell);

        // Page area
        Composite page = new Composite(shell, SWT.NONE);
        page.setLayout(new FillLayout());
        page.setData(RWT.CUSTOM_VARIANT, VARIANT_PAGE_AREA);
        // Grabbing in both directions lets the page take all the space in the shell's
        // single-column grid.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(page);

        // Status line.
        Composite footer = new Composite(shell, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(footer);
        // The footer is hidden and excluded from GridLayout sizing, so it takes no space, yet the
        // status line and cool bar are still created inside it.
        footer.setVisible(false);
        GridDataFactory.fillDefaults().exclude(true).applyTo(footer);
        
        configurer.createStatusLineControl(footer);
        configurer.createCoolBarControl(footer);
        
        return page;
    }

    @Override
    public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
    	final Shell windowShell = configurer.getWindow().getShell();
    	windowShell.setMaximized(true);
    }

	@Override
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
		configurer.setShellStyle(SWT.NO_TRIM);
	}
}

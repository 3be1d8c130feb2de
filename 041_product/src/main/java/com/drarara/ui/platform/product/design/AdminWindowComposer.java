/*
 * Builds the RAP workbench window for the admin UI. The window has a header bar above the page
 * area, and the status line and cool bar sit in a zero-sized footer. createWindowContents first
 * copies the configurer's menu and perspective flags, the perspective registry and the
 * "HeaderLogo" data into fields, then calls createHeader, which reads those fields. The header
 * holds a logo, a title label, a hidden search field and a toolbar with perspective buttons and a
 * user drop-down menu. The logo, title and search widgets are stored as shell data so the static
 * getters can fetch them later from the main shell. preWindowOpen requests a trimless shell and
 * postWindowOpen maximizes it.
 */
package com.drarara.ui.platform.product.design;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.infra.DrararaProduct;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.product.AboutDialog;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;
import org.eclipse.rap.ui.interactiondesign.IWindowComposer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.menus.IMenuService;
import org.eclipse.ui.views.IViewDescriptor;
import org.eclipse.ui.views.IViewRegistry;

/**
 * Implements the RAP interaction design hook that the workbench calls to build the widgets of each
 * window.
 */
public class AdminWindowComposer implements IWindowComposer {

	/**
	 * Variant names are set as RWT.CUSTOM_VARIANT data so the RAP theme can style the matching
	 * widgets on their own.
	 */
	public static final String VARIANT_MAIN_SHELL = "main";
    public static final String VARIANT_PAGE_AREA = "page";
    public static final String VARIANT_USER_INFO = "userInfo";
    public static final String VARIANT_HEADER_AREA = "header";
    public static final String VARIANT_HEADER_TITLE = "headerTitle";
    public static final String VARIANT_HEADER_SEARCH = "headerSearch";
    public static final String VARIANT_HEADER_LOGO = "headerLogo";
    
    /**
     * createHeader stores header widgets on the shell under these keys, and the static getters at
     * the end read them back with the same keys.
     */
    private static final String SHELL_DATA_TITLE_LABEL = "TITLE-LABEL";
    private static final String SHELL_DATA_SEARCH = "SEARCH";
    private static final String SHELL_DATA_LOGO = "LOGO";

    private Shell mainShell;
    /**
     * Holds the logo bytes taken from configurer data; createHeader reads them once to build the
     * logo Image.
     */
    private ByteArrayInputStream headerLogoImg;
    
    /**
     * These flags and the registry are copied from the configurer in createWindowContents, so they
     * hold meaningful values only after that call has begun.
     */
    private boolean showMenu = false;
	private boolean showPerspective = false;
	private IPerspectiveRegistry reg;

	@Override
    public Composite createWindowContents(Shell shell, IWorkbenchWindowConfigurer configurer) {
        mainShell = shell;
        showMenu = configurer.getShowMenuBar();
        showPerspective = configurer.getShowPerspectiveBar();
        reg = configurer.getWorkbenchConfigurer().getWorkbench().getPerspectiveRegistry();
        // The cast requires the "HeaderLogo" data to be a ByteArrayInputStream; any other type
        // throws ClassCastException here.
        headerLogoImg = (ByteArrayInputStream) configurer.getData("HeaderLogo");	
        
        shell.setData(RWT.CUSTOM_VARIANT, VARIANT_MAIN_SHELL);
        // FormLayout lets the page be attached to the header's bottom edge through a
        // FormAttachment instead of relying on creation order.
        shell.setLayout(new FormLayout());
        
        // Header
        Composite headerArea = createHeader(shell, configurer.getWindow());
        FormData fdHeaderArea = new FormData();
        fdHeaderArea.left = new FormAttachment(0, 0);
        // The header spans the full width; its top is left unset, so it stays at the top edge with
        // its computed height.
        fdHeaderArea.right = new FormAttachment(100, 1);
        headerArea.setLayoutData(fdHeaderArea);

        // Page area
        Composite page = new Composite(shell, SWT.NONE);
        page.setLayout(new FillLayout());
        page.setData(RWT.CUSTOM_VARIANT, VARIANT_PAGE_AREA);
        FormData fdPage = new FormData();
        page.setLayoutData(fdPage);
        fdPage.left = new FormAttachment(0, 0);
        // Attaching the top to headerArea puts the page directly under the header, and the other
        // three attachments make it fill the rest of the shell.
        fdPage.top = new FormAttachment(headerArea, 0);
        fdPage.bottom = new FormAttachment(100, 0);
        fdPage.right = new FormAttachment(100, 0);
        
        // Status line.
        Composite footer = new Composite(shell, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(footer);
        FormData footerData = new FormData();
        // The status line and cool bar are still created inside this 0×0 footer, so they exist for
        // the workbench but take no visible space.
        footerData.height = 0;
        footerData.width = 0;
        footer.setLayoutData(footerData);
        configurer.createStatusLineControl(footer);
        configurer.createCoolBarControl(footer);
        
        // The workbench places its page contents in this composite.
        return page;
    }

	/**
	 * Method for creating the header bar: user info, perspective switcher, etc.
	 * 
	 * @param pShell
	 *            the parent shell
	 * @param window
	 *            the workbench window
	 * @return the header area composite to be placed inside the window
	 */
	private Composite createHeader(final Shell pShell, final IWorkbenchWindow window) {
		Composite headerComposite;

		// Header Bar
		headerComposite = new Composite(pShell, SWT.NONE);
		headerComposite.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_AREA);
		// The four columns match the four direct children in creation order: logo, title
		// container, search container and toolbar.
		GridLayoutFactory.fillDefaults().margins(6, 6).numColumns(4).spacing(0, 0).applyTo(headerComposite);
		
		// Logo
		CLabel headerLogo = null;
		Image companyLogo = new Image(headerComposite.getDisplay(), headerLogoImg);
		headerLogo = new CLabel(headerComposite, SWT.NONE);
		headerLogo.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_LOGO);
		headerLogo.setImage(companyLogo);
		// Stored on the shell so getLogoCLabel can hand the label to code that changes the logo
		// later.
		pShell.setData(SHELL_DATA_LOGO, headerLogo);

		Composite titleContainer = new Composite(headerComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(titleContainer);
		titleContainer.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_TITLE);
		
		CLabel titleLabel = new CLabel(titleContainer, SWT.NONE);
		titleLabel.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_TITLE);
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
		// The title text is left empty here; callers set it through getTitleCLabel.
		pShell.setData(SHELL_DATA_TITLE_LABEL, titleLabel);

		// Search text
		Composite searchContainer = new Composite(headerComposite, SWT.NO_FOCUS);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(searchContainer);
		// The search box is right-aligned and given a 200-pixel width hint.
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).hint(200, SWT.DEFAULT).applyTo(searchContainer);
		searchContainer.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_SEARCH);
		
		Text search = new Text(searchContainer, SWT.SEARCH | SWT.ICON_SEARCH | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(search);
		search.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_SEARCH);
		// The field is created disabled and hidden; code that gets it through getSearchText can
		// enable and show it.
		search.setEnabled(false);
		search.setVisible(false);
		pShell.setData(SHELL_DATA_SEARCH, search);
		

		// Toolbar
		ToolBar toolbar = new ToolBar(headerComposite, SWT.FLAT | SWT.RIGHT);
		// The user-info variant is set on the whole toolbar, so the perspective buttons and the
		// user item share that styling.
		userInfovariant(toolbar);
		final ToolBarManager toolbarManager = new ToolBarManager(toolbar);

		// "Perspective" switcher
		if (showPerspective) {
			// Each perspective button is added only when its perspective is registered, so a
			// missing perspective leaves no button and raises no error.
			if (reg.findPerspectiveWithId("com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective") != null) {
				// The command receives the perspective id to open and a radio state value; with
				// STYLE_RADIO, the button shows as checked when the command's state matches that
				// value.
				CommandContributionItem ci = new CommandContributionItem(new CommandContributionItemParameter(window,
						"com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective", "com.drarara.showPerspective",
						ImmutableMap.of("org.eclipse.ui.perspectives.showPerspective.perspectiveId",
								"com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective",
								"org.eclipse.ui.commands.radioStateParameter", "modelDesignState"),
						ProductUIActivator.instance().getImageRegistry()
								.getDescriptor("com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective"),
						null, null, Messages.getString("com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective", RWT.getLocale()),
						null, null, CommandContributionItem.STYLE_RADIO, null, true));
				// Forces the label text to show beside the icon on the toolbar.
				ci.setMode(CommandContributionItem.MODE_FORCE_TEXT);

				toolbarManager.add(ci);
			}
			
			if (reg.findPerspectiveWithId("com.drarara.ui.platform.dataadmin.dataAdminPerspective") != null) {
				CommandContributionItem ci = new CommandContributionItem(new CommandContributionItemParameter(window,
						"com.drarara.ui.platform.dataadmin.dataAdminPerspective", "com.drarara.showPerspective",
						ImmutableMap.of("org.eclipse.ui.perspectives.showPerspective.perspectiveId",
								"com.drarara.ui.platform.dataadmin.dataAdminPerspective", "org.eclipse.ui.commands.radioStateParameter",
								"com.drarara.ui.platform.dataadmin.dataAdminPerspective"),
						ProductUIActivator.instance().getImageRegistry()
								.getDescriptor("com.drarara.ui.platform.dataadmin.dataAdminPerspective"),
						null, null, Messages.getString("com.drarara.ui.platform.dataadmin.dataAdminPerspective", RWT.getLocale()), null, null,
						CommandContributionItem.STYLE_RADIO, null, true));
				ci.setMode(CommandContributionItem.MODE_FORCE_TEXT);

				toolbarManager.add(ci);
			}
		}

		toolbarManager.add(new Separator());

		// User name
		final SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
		// The drop-down action shows the current user's name as its label; its menu comes from the
		// menu creator set further down.
		final Action userManuAction = new Action(helper.getCurrentUserAuth().userName(), Action.AS_DROP_DOWN_MENU) {
			// User menu
		};
		userManuAction.setImageDescriptor(CommonIcons.USER.getImageDescriptor());
		final ActionContributionItem userItem = new ActionContributionItem(userManuAction);
		userItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolbarManager.add(userItem);

		final MenuManager userMenuManager = new MenuManager();

		// The error log entry is added only for users with read authorization on PLATFORM_ADMIN,
		// and only when dmInPlatform() returns false.
		if (helper.isReadAuthorized(PlatformPriv.PLATFORM_ADMIN) && !DrararaProduct.dmInPlatform()) {

			final String viewId = "org.eclipse.pde.runtime.LogView";

			// Display or not the Error log view of the platform for admin logins
			final IViewRegistry viewReg = WorkbenchPlugin.getDefault().getViewRegistry();
			// The view's descriptor supplies the icon and label for the menu item.
			final IViewDescriptor desc = viewReg.find(viewId);
			final CommandContributionItem ci = new CommandContributionItem(new CommandContributionItemParameter(window,
					MessageFormat.format("show.{0}", viewId), IWorkbenchCommandConstants.VIEWS_SHOW_VIEW,
					ImmutableMap.of(IWorkbenchCommandConstants.VIEWS_SHOW_VIEW_PARM_ID, viewId),
					desc.getImageDescriptor(), null, null, desc.getLabel(), null, null, CommandContributionItem.STYLE_PUSH,
					null, true));
			userMenuManager.add(ci);
		}

		// Menu-bar contents go into the user menu when the configurer asked for a menu bar,
		// because this window builds no separate menu bar.
		if (showMenu) {
			userMenuManager.add(new Separator());
			// add the showview sub menu
			if (!DrararaProduct.dmInPlatform()) {
				final MenuManager showViewMenuManager = new MenuManager(Messages.getString("showView_CommandLabel", RWT.getLocale())); // NON-NLS-1
				final IContributionItem contribs = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
				showViewMenuManager.add(contribs);
				userMenuManager.add(showViewMenuManager);
			}
			// add some other contributions

			for (String id : ImmutableSet.of("org.eclipse.ui.file.import", "org.eclipse.ui.file.export",
					"org.eclipse.ui.window.preferences")) {
				final CommandContributionItem mci = new CommandContributionItem(new CommandContributionItemParameter(window,
						MessageFormat.format("exec.{0}", id), id, null, null, null, null, null, null, null, CommandContributionItem.STYLE_PUSH, null, true));
				userMenuManager.add(mci);
			}
			// and the contributions to the menu bar (plugin.xml's menus of org.eclipse.ui.main.menu)
			userMenuManager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			window.getService(IMenuService.class).populateContributionManager(userMenuManager, "menu:org.eclipse.ui.main.menu"); //$NON-NLS-1$
			userMenuManager.add(new Separator());
		}

		final Action about = new Action(Messages.getString("aboutSemCommand_Label", RWT.getLocale())) {// NON-NLS-1
			@Override
			public void run() {
				AboutDialog dialog = new AboutDialog(pShell);
				dialog.open();
			}
		};
		userMenuManager.add(about);
		userMenuManager.add(new Separator());

		// add the user profile page
		final Action userProfile = new Action(Messages.getString("userProfile_CommandLabel", RWT.getLocale())) { //$NON-NLS-1$
			@Override
			public void run() {
				// A null context path falls back to an empty one, so the URL becomes
				// "/user-profile"; with context "/app" it becomes "/app/user-profile".
				String context = RWT.getRequest().getContextPath();
				if (context == null) {
					context = "";
				}
				RWT.getClient().getService(UrlLauncher.class).openURL(context + "/user-profile");
			}
		};
		userMenuManager.add(userProfile);
		userMenuManager.add(new Separator());

		final Action welcome = new Action(Messages.getString("DataWindowComposer_StartPage", RWT.getLocale())) { //$NON-NLS-1$
			@Override
			public void run() {
				// Uses the same context-path handling as the profile action, but opens the welcome
				// page.
				String context = RWT.getRequest().getContextPath();
				if (context == null) {
					context = ""; //$NON-NLS-1$
				}
				RWT.getClient().getService(UrlLauncher.class).openURL(context + "/welcome");
			}
		};
		userMenuManager.add(welcome);
		userMenuManager.add(new Separator());

		// The logout item runs the logout command; its item id and command id are the same string.
		final CommandContributionItem logout = new CommandContributionItem(new CommandContributionItemParameter(window,
				"com.drarara.ui.platform.workbench.logout", "com.drarara.ui.platform.workbench.logout", null,
				null, null, null, null, null, null, CommandContributionItem.STYLE_PUSH, null, true));
		userMenuManager.add(logout);

		// The drop-down menu is built from userMenuManager when needed, and disposing the creator
		// also disposes the manager.
		userManuAction.setMenuCreator(new IMenuCreator() {

			@Override
			public void dispose() {
				userMenuManager.dispose();
			}

			@Override
			public Menu getMenu(final Menu parent) {
				// Only the Control-parented variant produces a menu; the cascading Menu variant
				// returns none.
				return null;
			}

			@Override
			public Menu getMenu(final Control parent) {
				return userMenuManager.createContextMenu(parent);
			}
		});
		// Forces every contribution item to create its tool item now.
		toolbarManager.update(true);

		// The logo and toolbar keep their natural size, while the title container grabs the
		// remaining width and pushes the search box and toolbar to the right.
		headerLogo.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, false, false));
		titleContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		toolbar.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));

		return headerComposite;
	}

    /**
     * Tags a widget with the user-info variant for theming.
     */
    private void userInfovariant(Widget widget) {
        widget.setData(RWT.CUSTOM_VARIANT, VARIANT_USER_INFO);
    }

    @Override
    public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
    	final Shell windowShell = configurer.getWindow().getShell();
    	// The shell is maximized after opening so the trimless window covers the display.
    	windowShell.setMaximized(true);
    }

	@Override
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
		// NO_TRIM removes the title bar and borders, so the header bar acts as the top of the
		// window.
		configurer.setShellStyle(SWT.NO_TRIM);
	}
	
	/**
	 * These getters return widgets only for a shell built by createWindowContents; for any other
	 * shell, getData yields null.
	 */
	public static Text getSearchText(Shell pMainShell) {
		return (Text) pMainShell.getData(SHELL_DATA_SEARCH);
	}
	
	public static CLabel getLogoCLabel(Shell pMainShell) {
		return (CLabel) pMainShell.getData(SHELL_DATA_LOGO);
	}
	
	public static CLabel getTitleCLabel(Shell pMainShell) {
		return (CLabel) pMainShell.getData(SHELL_DATA_TITLE_LABEL);
	}
}

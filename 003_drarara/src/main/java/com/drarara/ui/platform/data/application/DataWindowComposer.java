/*
 * Builds the main browser window: a header row with logo, title, search box and a user drop-down
 * menu, above a page area that the workbench fills. createWindowContents keeps the shell and
 * stores the logo, title label and search text on it as shell data. Later,
 * initializeGlobalHandlers reads those widgets back through the static getters. It sets the title
 * text, shows the search box only when some business-object view is searchable, and makes a logo
 * click open the home editor. Enter in the search box goes to SearchHandler, which picks a view
 * and opens a navigation editor filtered on the typed text. The class is also a minimal
 * IEvaluationContext whose only variable is "activeShell", and it passes itself to the logout
 * command.
 */
package com.drarara.ui.platform.data.application;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.dataui.application.ApplicationServicesLocator;
import com.drarara.mdm.dataui.application.support.DataUiApplicationServicesSupport;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.rwt.JSUtil;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.label.DataAccessModelLabelProvider;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.product.AboutDialog;
import com.drarara.platform.product.ApplicationContext;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.ui.interactiondesign.IWindowComposer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.services.IEvaluationService;

/**
 * Main application window layout.
 */
public class DataWindowComposer implements IWindowComposer, IEvaluationContext {

	/**
	 * Values set under RWT.CUSTOM_VARIANT so the theme can style each header part on its own;
	 * several widgets share a variant, such as the title container and its label.
	 */
	public static final String VARIANT_MAIN_SHELL = "main";
	public static final String VARIANT_PAGE_AREA = "page";
	public static final String VARIANT_USER_INFO = "userInfo";
	public static final String VARIANT_HEADER_AREA = "header";
	public static final String VARIANT_HEADER_TITLE = "headerTitle";
	public static final String VARIANT_HEADER_SEARCH = "headerSearch";
	public static final String VARIANT_HEADER_LOGO = "headerLogo";

	/**
	 * Keys under which createHeader stores header widgets on the shell with setData; the static
	 * getters read the widgets back with the same keys.
	 */
	private static final String SHELL_DATA_TITLE_LABEL = "TITLE-LABEL";
	private static final String SHELL_DATA_SEARCH = "SEARCH";
	private static final String SHELL_DATA_LOGO = "LOGO";

	/**
	 * Set by createWindowContents and returned by getVariable for "activeShell"; null before the
	 * window contents are built.
	 */
	private Shell mainShell;

	/**
	 * Listens on the header search box and, on default selection (Enter), opens the chosen
	 * business-object view filtered on the box's text.
	 */
	static final class SearchHandler extends SelectionAdapter {

		/**
		 * Never empty here, because initializeGlobalSearchHandler installs a handler only when at
		 * least one view is searchable.
		 */
		final List<IBusinessObjectView> searchableBOViews;

		/**
		 * Supplies the logical model whose label provider names the views in the chooser dialog.
		 */
		final DataUiApplicationServicesSupport servicesSupport;

		private final Text textSearch;

		private SearchHandler(List<IBusinessObjectView> searchableBOViews, DataUiApplicationServicesSupport servicesSupport,
				Text pTextSearch) {
			super();
			this.searchableBOViews = searchableBOViews;
			this.servicesSupport = servicesSupport;
			this.textSearch = pTextSearch;
		}

		/**
		 * With exactly one searchable view the search starts at once; with two or more, a list
		 * dialog asks which view to search. A cancelled dialog, or an OK with nothing selected,
		 * does nothing.
		 */
		@Override
		public void widgetDefaultSelected(SelectionEvent pE) {

			// If there is only one boview searchable, directly use it
			if (this.searchableBOViews.size() == 1) {
				doSearch(this.searchableBOViews.get(0), this.textSearch.getText());
			} else {
				// Else display a select dialog to choose which boview is searched
				ListDialog dialog = new SearchDialog(this, null);
				// Blocking makes open() return only after the user closes the dialog, so its
				// return code and result can be read on the next lines.
				dialog.setBlockOnOpen(true);
				dialog.setAddCancelButton(true);
				dialog.setContentProvider(ArrayContentProvider.getInstance());
				dialog.setLabelProvider(
						new DataAccessModelLabelProvider(this.servicesSupport.getLogicalModel().getLabelProvider()));
				dialog.setInput(this.searchableBOViews);

				dialog.setTitle(Messages.getString("SearchWizardPage1_SearchType_BOVIEW_Label", RWT.getLocale()));

				// Only an OK close with a selection starts the search, and only the first selected
				// element is used.
				if (dialog.open() == IDialogConstants.OK_ID) {
					if (dialog.getResult().length > 0) {
						IBusinessObjectView boView = (IBusinessObjectView) dialog.getResult()[0];
						doSearch(boView, this.textSearch.getText());
					}
				}
			}
		}

		/**
		 * Builds a full-text filter on the "GD" view mapped to the root entity of the chosen view,
		 * checked against the current data-access security provider. The filter is wrapped in a
		 * definition named with the locale's non-persisted display name. The editor opens with
		 * that definition's id as its single active filter.
		 */
		private void doSearch(IBusinessObjectView boView, String filter) {
			FullTextFilter fullTextFilter = new FullTextFilter(
					DataWindowComposer.getDataAccessModel()
							.getEntityViewMapping(boView.getBusinessObject().getRootBOEntity().getEntity())
							.getViewByType("GD"),
					DataWindowComposer.getDataAccessModelSecurityProvider());

			FilterDefinition filterDefinition = new FilterDefinition(
					FullTextFilter.getNonPersistedDisplayName(DataWindowComposer.getLocaleContext().getLocale()),
					fullTextFilter);

			fullTextFilter.setSearchPattern(filter);

			DatabenchUtil.openBONavigationEditor(boView, "GD", filterDefinition,
					Collections.singleton(filterDefinition.getId()));
		}
	}

	/**
	 * Uses a FormLayout with the header attached only left and right, so it sits at the top at its
	 * natural height. The page is attached below the header and stretched to the bottom and right
	 * edges. The returned page is the composite that receives the workbench content.
	 */
	@Override
	public Composite createWindowContents(Shell pShell, IWorkbenchWindowConfigurer pConfigurer) {

		// Kept so that getVariable("activeShell") can return this shell to the logout command.
		this.mainShell = pShell;

		this.mainShell.setData(RWT.CUSTOM_VARIANT, VARIANT_MAIN_SHELL);

		pShell.setLayout(new FormLayout());

		Composite headerArea = createHeader(pShell);

		FormData fdHeaderArea = new FormData();
		fdHeaderArea.left = new FormAttachment(0, 0);
		// The header's right edge sits one pixel past the shell's right side, while the page below
		// uses offset 0.
		fdHeaderArea.right = new FormAttachment(100, 1);

		headerArea.setLayoutData(fdHeaderArea);

		Composite page = new Composite(pShell, SWT.NONE);
		page.setLayout(new FillLayout());
		page.setData(RWT.CUSTOM_VARIANT, VARIANT_PAGE_AREA);

		FormData fdPage = new FormData();
		page.setLayoutData(fdPage);

		fdPage.left = new FormAttachment(0, 0);
		// Attached to the header's bottom, so the page starts where the header ends and follows
		// any change in its height.
		fdPage.top = new FormAttachment(headerArea, 0);
		fdPage.bottom = new FormAttachment(100, 0);
		fdPage.right = new FormAttachment(100, 0);

		return page;
	}

	/**
	 * Fills a four-column grid with the logo, title container, search container and user toolbar,
	 * in that creation order. The logo, title label and search text are stored on the shell for
	 * later setup. Without the logo only three cells are used. The menu items are added in a fixed
	 * order, separated into groups.
	 */
	private Composite createHeader(final Shell pShell) {

		Composite headerComposite = new Composite(pShell, SWT.NONE);

		headerComposite.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_AREA);

		// Grid cells fill in creation order, so creating the widgets below in a different order
		// moves them between columns.
		GridLayoutFactory.fillDefaults().margins(6, 6).numColumns(4).spacing(0, 0).applyTo(headerComposite);

		// Client logo
		CLabel headerLogo = null;

		// The logo is decoded from the image bytes held in the data UI preference store.
		Image companyLogo = new Image(headerComposite.getDisplay(),
				new ByteArrayInputStream(DataActivator.instance().getDataUIPreferenceStore().getLogoImageData()));

		if (companyLogo != null) {

			headerLogo = new CLabel(headerComposite, SWT.NONE);
			headerLogo.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_LOGO);
			headerLogo.setImage(companyLogo);

			// Stored so that initializedGlobalLogoHandler can later attach the home-editor click.
			pShell.setData(SHELL_DATA_LOGO, headerLogo);
		}

		// Title

		Composite titleContainer = new Composite(headerComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(5, 0).applyTo(titleContainer);
		titleContainer.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_TITLE);

		CLabel titleLabel = new CLabel(titleContainer, SWT.NONE);
		titleLabel.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_TITLE);
		// The title label is centred vertically and grabs the vertical space while keeping its
		// natural width.
		titleLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

		// Read back by initializeGlobalTitle, which fills in the text and tooltip.
		pShell.setData(SHELL_DATA_TITLE_LABEL, titleLabel);

		// Search

		Composite searchContainer = new Composite(headerComposite, SWT.NO_FOCUS);
		GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(searchContainer);
		// The search cell is right-aligned, with a 200 px width hint and default height.
		GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).hint(200, SWT.DEFAULT).applyTo(searchContainer);
		searchContainer.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_SEARCH);

		Text search = new Text(searchContainer, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(search);
		search.setData(RWT.CUSTOM_VARIANT, VARIANT_HEADER_SEARCH);

		// The search box starts disabled and hidden; initializeGlobalSearchHandler shows it only
		// once at least one searchable view is found.
		search.setEnabled(false);
		search.setVisible(false);

		pShell.setData(SHELL_DATA_SEARCH, search);

		ToolBar toolbar = new ToolBar(headerComposite, SWT.FLAT);
		userInfovariant(toolbar);

		ToolItem userToolbarItem = new ToolItem(toolbar, SWT.DROP_DOWN);
		userToolbarItem.setImage(DataIcons.USER.getImage());
		userInfovariant(userToolbarItem);
		// The toolbar item shows the platform user's username, and its drop-down opens userMenu
		// through ToolItemOpenMenu.
		userToolbarItem.setText(ApplicationContext.instance().getPlatformUser().getUsername());

		Menu userMenu = new Menu(toolbar);
		userInfovariant(userMenu);
		userToolbarItem.addSelectionListener(new ToolItemOpenMenu(userToolbarItem, userMenu));

		// Both services are fetched once here and captured by the menu listeners below, which use
		// them at click time.
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		final IEvaluationService evaluationService = PlatformUI.getWorkbench()
				.getService(IEvaluationService.class);
		// Command.getName throws a checked NotDefinedException for an undefined command. That and
		// any other error while building the menu is rethrown as IllegalStateException, out of
		// createWindowContents.
		try {
			{
				MenuItem userInfo = new MenuItem(userMenu, SWT.PUSH);
				userInfovariant(userInfo);
				final Command commandUser = service.getCommand("com.drarara.ui.platform.product.userinfo");
				userInfo.setText(commandUser.getName());
				userInfo.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent pE) {
						try {
							// Runs with the evaluation service's current state as application
							// context, so the handler sees the workbench variables as they are at
							// the moment of the click.
							commandUser.executeWithChecks(
									new ExecutionEvent(commandUser, Collections.EMPTY_MAP, null, evaluationService.getCurrentState()));
						} catch (Exception e) {
							// A failing handler surfaces as an unchecked exception in the UI
							// event.
							throw new IllegalStateException(e);
						}
					}
				});
			}

			{
				MenuItem about = new MenuItem(userMenu, SWT.PUSH);
				userInfovariant(about);
				about.setText(Messages.getString("AboutDialog_About", RWT.getLocale()));
				about.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent pE) {
						// The About dialog is parented on the main shell.
						AboutDialog dialog = new AboutDialog(pShell);
						dialog.open();
					}
				});
			}

			{
				MenuItem sep = new MenuItem(userMenu, SWT.SEPARATOR);
				userInfovariant(sep);
			}

			{
				MenuItem preferences = new MenuItem(userMenu, SWT.PUSH);
				userInfovariant(preferences);
				// The standard workbench preferences command is run with an empty ExecutionEvent,
				// with no parameters and no application context.
				final Command commandPref = service.getCommand("org.eclipse.ui.window.preferences");
				preferences.setText(commandPref.getName());
				preferences.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent pE) {
						try {
							commandPref.executeWithChecks(new ExecutionEvent());
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				});

			}

			{
				// Adds one menu item per import-wizard extension in the registry, labelled with
				// its "name" attribute. createExecutableExtension builds a new wizard instance on
				// every click, so each dialog starts fresh.
				IConfigurationElement[] importWizardConfigs = Platform.getExtensionRegistry()
						.getConfigurationElementsFor("org.eclipse.ui.importWizards");

				for (final IConfigurationElement importConfig : importWizardConfigs) {
					MenuItem importMenu = new MenuItem(userMenu, SWT.PUSH);
					userInfovariant(importMenu);
					importMenu.setText(importConfig.getAttribute("name"));
					importMenu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent pE) {
							try {
								IWizard wiz = (IWizard) importConfig.createExecutableExtension("class");
								WizardDialog dlg = new WizardDialog(pShell, wiz);
								dlg.open();
							} catch (CoreException e) {
								throw new IllegalStateException(e);
							}
						}
					});

				}

			}

			{
				// Works the same way as the import entries, for contributed export wizards.
				IConfigurationElement[] exportWizardConfigs = Platform.getExtensionRegistry()
						.getConfigurationElementsFor("org.eclipse.ui.exportWizards");

				for (final IConfigurationElement exportConfig : exportWizardConfigs) {
					MenuItem exportMenu = new MenuItem(userMenu, SWT.PUSH);
					userInfovariant(exportMenu);
					exportMenu.setText(exportConfig.getAttribute("name"));
					exportMenu.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent pE) {
							try {
								IWizard wiz = (IWizard) exportConfig.createExecutableExtension("class");
								WizardDialog dlg = new WizardDialog(pShell, wiz);
								dlg.open();
							} catch (CoreException e) {
								throw new IllegalStateException(e);
							}
						}
					});
				}

			}

			{
				MenuItem sep = new MenuItem(userMenu, SWT.SEPARATOR);
				userInfovariant(sep);
			}
			{
				MenuItem startPage = new MenuItem(userMenu, SWT.PUSH);
				userInfovariant(startPage);
				startPage.setText(Messages.getString("DataWindowComposer_StartPage", RWT.getLocale()));
				startPage.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {
						// Redirects the browser to the web application's context path. A root
						// deployment has an empty context path, so "/" is used instead.
						String context = RWT.getRequest().getContextPath();
						if (!StringUtils.hasText(context)) {
							context = "/";
						}

						JSRedirectUtil.rwtJSRedirect(context);
					}
				});
			}
			{
				MenuItem sep = new MenuItem(userMenu, SWT.SEPARATOR);
				userInfovariant(sep);
			}

			{
				MenuItem logOut = new MenuItem(userMenu, SWT.PUSH);
				userInfovariant(logOut);
				// Runs with this composer as application context, so the handler can resolve
				// "activeShell" through getVariable to mainShell.
				final Command command = service.getCommand("com.drarara.ui.platform.workbench.logout");
				logOut.setText(command.getName());
				logOut.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent pE) {
						try {
							ExecutionEvent event = new ExecutionEvent(null, Collections.EMPTY_MAP, null, DataWindowComposer.this);
							command.executeWithChecks(event);
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				});
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// With a logo, the title container fills the space between the logo and the search cell;
		// without a logo, no layout data is set on it here.
		if (headerLogo != null) {
			headerLogo.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_CENTER, false, false));
			titleContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		// The toolbar stays at its natural size, aligned to the top of its cell.
		toolbar.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING, GridData.VERTICAL_ALIGN_BEGINNING, false, false));

		return headerComposite;
	}

	/**
	 * Gives a header or menu widget the userInfo variant so the theme styles the whole user menu
	 * alike.
	 */
	private void userInfovariant(Widget widget) {
		widget.setData(RWT.CUSTOM_VARIANT, VARIANT_USER_INFO);
	}

	/**
	 * Maximizing on open, together with NO_TRIM from preWindowOpen, makes the window fill the
	 * browser without a title bar.
	 */
	@Override
	public void postWindowOpen(IWorkbenchWindowConfigurer pConfigurer) {

		Shell windowShell = pConfigurer.getWindow().getShell();

		windowShell.setMaximized(true);
	}

	@Override
	public void preWindowOpen(IWorkbenchWindowConfigurer pConfigurer) {
		pConfigurer.setShellStyle(SWT.NO_TRIM);
	}

	/**
	 * Returns what createHeader stored under the key, or null if nothing was stored on this shell.
	 */
	public static Text getSearchText(Shell pMainShell) {
		return (Text) pMainShell.getData(SHELL_DATA_SEARCH);
	}

	/**
	 * Null when createHeader stored no logo label on this shell.
	 */
	public static CLabel getLogoCLabel(Shell pMainShell) {
		return (CLabel) pMainShell.getData(SHELL_DATA_LOGO);
	}

	public static CLabel getTitleCLabel(Shell pMainShell) {
		return (CLabel) pMainShell.getData(SHELL_DATA_TITLE_LABEL);
	}

	/**
	 * Must run after createWindowContents built this shell; each of the three steps does nothing
	 * when its widget is not found on the shell.
	 */
	public static void initializeGlobalHandlers(Shell pMainShell, DataUIContext pDataUIContext) {
		initializeGlobalTitle(pMainShell, pDataUIContext.getDataAccessContext());
		initializeGlobalSearchHandler(pMainShell);
		initializedGlobalLogoHandler(pMainShell, pDataUIContext);
	}

	/**
	 * A mouse-down on the logo activates the home editor in the active workbench page.
	 */
	private static void initializedGlobalLogoHandler(Shell pMainShell, final DataUIContext pDataUIContext) {

		CLabel headerLogo = getLogoCLabel(pMainShell);
		if (headerLogo != null) {
			MouseAdapter globalLogoClickHandler = new MouseAdapter() {
				public void mouseDown(MouseEvent pE) {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					page.activate(DatabenchUtil.getHomeEditor(pDataUIContext));
				}
			};
			headerLogo.addMouseListener(globalLogoClickHandler);
		}

	}

	private static void initializeGlobalSearchHandler(Shell pMainShell) {

		// A new services support object is built on each call and shared by the filter and the
		// search handler.
		final DataUiApplicationServicesSupport servicesSupport = new DataUiApplicationServicesSupport(
				ApplicationServicesLocator.services());

		Text textSearch = getSearchText(pMainShell);
		if (textSearch != null) {

			List<IBusinessObjectView> searchableBOViews = searchableBOViews(servicesSupport);

			// Visibility, the listener and the hint text all depend on the same non-empty check.
			boolean isSearchable = !searchableBOViews.isEmpty();
			textSearch.setEnabled(isSearchable);
			textSearch.setVisible(isSearchable);

			if (isSearchable) {
				SelectionAdapter globalSearchSelectionHandler = new SearchHandler(searchableBOViews, servicesSupport,
						textSearch);

				textSearch.addSelectionListener(globalSearchSelectionHandler);
				// The hint text uses the LocaleContext locale, while the title uses
				// RWT.getLocale().
				textSearch.setMessage(Messages.getString("Search_Message", getLocaleContext().getLocale()));
			}
		}
	}

	/**
	 * The security provider is looked up through the services on every call and never cached; it
	 * is also used once per view during filtering.
	 */
	private static IDataAccessModelSecurityProvider getDataAccessModelSecurityProvider() {
		return DataWorkbenchApplication.services().getService(DataSecurityContextProvider.class).getSecurityContext()
				.getDataAccessSecurityProvider();
	}

	/**
	 * Looked up on each call from the workbench application services.
	 */
	private static LocaleContext getLocaleContext() {
		return DataWorkbenchApplication.services().getService(LocaleContext.class);
	}

	/**
	 * Looked up on each call from the runtime models provider.
	 */
	private static IDataAccessModel getDataAccessModel() {
		return DataWorkbenchApplication.services().getService(IRuntimeModelsProvider.class).getDataAccessModel();
	}

	/**
	 * Return the list of all visible and readable boviews whose root entity has a searchable attribute.
	 */
	private static List<IBusinessObjectView> searchableBOViews(final DataUiApplicationServicesSupport servicesSupport) {

		// The application is resolved by name in the logical model, and all of its views are
		// filtered.
		IApplication application = servicesSupport.getLogicalModel().getApplication(servicesSupport.getApplication().getApplicationName());

		// The checks run in order: invisible views are rejected, then views whose "GD" metadata is
		// not read-authorized, then the root entity's attributes are scanned. A view passes at its
		// first searchable atomic, PK or foreign attribute, or at a complex attribute with any
		// searchable part. For example, a root entity whose only attribute is complex, with its
		// second part searchable, is included; an entity with no attributes is excluded.
		return ListUtil.filter(application.getAllBOViews(), new Predicate<IBusinessObjectView>() {

			@Override
			public boolean apply(IBusinessObjectView boView) {
				if (!boView.isVisible()) {
					return false;
				}

				BusinessObjectViewMetadata boViewMetadata = servicesSupport.getBusinessObjectViewMetadataFactory()
						.businessObjectViewMetadata(LogicalBusinessObjectViewId
								.createBusinessObjectViewId(boView, "GD"));
				if (!boViewMetadata.isReadAuthorized(getDataAccessModelSecurityProvider())) {
					return false;
				}

				for (IEntityAttribute attr : boView.getBusinessObject().getRootBOEntity().getEntity().getAttributes()) {

					if (attr instanceof IAtomicAttribute && ((IAtomicAttribute) attr).isSearchable()) {
						return true;
					}

					if (attr instanceof IPKAttribute && ((IPKAttribute) attr).isSearchable()) {
						return true;
					}

					if (attr instanceof IForeignAttribute && ((IForeignAttribute) attr).isSearchable()) {
						return true;

					}

					if (attr instanceof IComplexAttribute) {
						for (IComplexAtomicAttribute cplx : ((IComplexAttribute) attr).getComplexAtomicAttributes()) {
							if (cplx.isSearchable()) {
								return true;
							}
						}
					}

				}

				return false;
			}
		});
	}

	/**
	 * Picks the text and tooltip message keys by whether the data edition is open or closed. Each
	 * key is formatted with the application's localized label and the edition name, in that order.
	 */
	private static void initializeGlobalTitle(Shell pMainShell, IDataAccessContext pDataContext) {

		Locale locale = RWT.getLocale();

		IModel logicalModel = pDataContext.getLogicalModel();
		IApplication application = pDataContext.getApplication();

		CLabel titleLabel = getTitleCLabel(pMainShell);
		if (titleLabel != null) {

			String applicationLabel = logicalModel.getLabelProvider().getLabel(application, locale);
			String editionName = pDataContext.getDataEditionName();

			if (!pDataContext.isDataEditionOpen()) {
				titleLabel.setText(Messages.getString("DataWindowComposer_TitleText_OnClosedEdition", locale, applicationLabel, editionName));
				titleLabel.setToolTipText(
						Messages.getString("DataWindowComposer_TitleTooltip_OnClosedEdition", locale, applicationLabel, editionName));
			} else {
				titleLabel.setText(Messages.getString("DataWindowComposer_TitleText_OnOpenEdition", locale, applicationLabel, editionName));
				titleLabel.setToolTipText(
						Messages.getString("DataWindowComposer_TitleTooltip_OnOpenEdition", locale, applicationLabel, editionName));
			}

			// The label's parent is the title container and its grandparent is the header, so
			// laying out the header resizes the cells for the new text. The same text then becomes
			// the browser page title.
			titleLabel.getParent().getParent().layout();

			// JEE Page Title.
			JSUtil.updateWebPageTitle(titleLabel.getText());
		}
	}

	/**
	 * The composer is a minimal evaluation context: plugin activation is off, added variables are
	 * ignored, and it has no default variable, parent or root.
	 */
	@Override
	public void setAllowPluginActivation(boolean pValue) {
	}

	@Override
	public boolean getAllowPluginActivation() {
		return false;
	}

	@Override
	public Object getDefaultVariable() {
		return null;
	}

	@Override
	public void addVariable(String pName, Object pValue) {
	}

	@Override
	public Object removeVariable(String pName) {
		return null;
	}

	/**
	 * Only "activeShell" resolves, to mainShell, which is null until createWindowContents has run;
	 * every other name gives null.
	 */
	@Override
	public Object getVariable(String pName) {
		if ("activeShell".equals(pName)) {
			return mainShell;
		} else {
			return null;
		}
	}

	@Override
	public Object resolveVariable(String pName, Object[] pArgs) throws CoreException {
		return null;
	}

	@Override
	public IEvaluationContext getParent() {
		return null;
	}

	@Override
	public IEvaluationContext getRoot() {
		return null;
	}

}

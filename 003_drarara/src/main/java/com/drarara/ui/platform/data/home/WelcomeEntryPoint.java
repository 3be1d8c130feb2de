/*
 * Builds the RAP web start page that a signed-in user sees first: a header with a logo and a user
 * menu, then a scrollable column with up to three sections of large buttons. createContents first
 * makes the SWT display realm the default for data binding, for this session's requests as well,
 * and only then runs doCreateContents. That method stops early if the platform is not ready.
 * Otherwise it opens a repository work unit and a per-page cache of models and authorizations,
 * which the recent, all-applications and workbench sections share. Every application button ends
 * in openApplication, which turns the chosen data location, branch, edition and application into a
 * redirect URL.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.PlatformStatusCheckUtil;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.MnemonicUtil;
import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;
import com.drarara.ui.commons.util.rwt.JSUtil;
import com.drarara.ui.commons.util.rwt.RWTApplicationUtils;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.ToolItemOpenMenu;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.actions.UserInfoDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataApplicationMRU;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.RepositoryPreferenceStore;
import com.drarara.ui.platform.data.wizards.OpenDataApplicationDialog;
import com.drarara.ui.platform.product.AboutDialog;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.application.AbstractEntryPoint;
import org.eclipse.rap.rwt.internal.application.ApplicationContextImpl;
import org.eclipse.rap.rwt.internal.protocol.RequestMessage;
import org.eclipse.rap.rwt.internal.protocol.ResponseMessage;
import org.eclipse.rap.rwt.internal.remote.MessageFilter;
import org.eclipse.rap.rwt.internal.remote.MessageFilterChain;
import org.eclipse.rap.rwt.service.UISession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelcomeEntryPoint extends AbstractEntryPoint
{

  /**
   * URL template used when an application name is given; the arguments are context path, data
   * location, branch, edition and application. For context "/ctx", location "sales", branch 3,
   * edition -1 and app "crm" it gives "/ctx/data?dloc=sales&branch=3&edition=-1&app=crm".
   * openApplication passes branch and edition through String.valueOf, so MessageFormat inserts
   * them as plain strings and does not apply locale number grouping.
   */
  public static final String FORMAT_WITH_APP = "{0}/data?dloc={1}&branch={2}&edition={3}&app={4}";

  /**
   * Same URL as FORMAT_WITH_APP without the app parameter; openApplication uses it when the
   * application name has no text.
   */
  public static final String FORMAT = "{0}/data?dloc={1}&branch={2}&edition={3}";

  /**
   * Two-line button label for a recent entry tied to one edition: application label, then branch
   * and edition IDs in brackets, then the data location on the next line, e.g. "Orders
   * [2.15]\n(main)". The IDs are passed as numbers, so MessageFormat formats them with its locale
   * number format.
   */
  private static final String RECENT_APP_LABEL_FORMAT = "{0} [{1}.{2}]\n({3})";

  /**
   * Two-line label for entries that follow the newest edition; the second placeholder receives the
   * localized "latest" text instead of branch and edition.
   */
  private static final String RECENT_APP_LABEL_LATEST_FORMAT = "{0} [{1}]\n({2})";

  /**
   * Matches objects whose Status property equals OPEN; the all-applications section uses it to ask
   * the work unit for open data editions only.
   */
  private static final AbstractFilter OPENED_STATUS_FILTER = new PropFilter("Status",
    DataEditionStatus.OPEN);

  private static final Logger LOGGER = LoggerFactory.getLogger(WelcomeEntryPoint.class);

  /**
   * Remembers, for the life of one page, the model loaded for each model edition and the
   * authorizations computed for each model. The MRU filtering and the section factories ask for
   * the same editions repeatedly, so the runtime service and the authorization computation run
   * once per distinct key. Both maps are plain HashMaps with no eviction.
   */
  private static class LogicalModelAndAuthCache
  {

    /**
     * Source of models on a cache miss in getModel.
     */
    private final RuntimeGenerationService runtimeGenerationService;

    /**
     * Value key for modelCache built from model name, edition ID and branch ID. Two different
     * ModelEdition objects with the same three values therefore hit the same cache entry.
     */
    private static class ModelEditionId
    {

      /**
       * Model name.
       */
      private final String modelName;

      /**
       * Edition ID.
       */
      private final long edition;

      /**
       * Branch ID.
       */
      private final long branch;

      /**
       * Constructor
       *
       * @param pEdition the edition.
       */
      public ModelEditionId(final ModelEdition pEdition)
      {
        super();
        this.modelName = pEdition.getModelName();
        this.edition = pEdition.getEditionID();
        this.branch = pEdition.getBranchID();
      }

      /**
       * Hash code basing on all fields. {@inheritDoc}
       */
      @Override
      public int hashCode()
      {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit ID into an int by XOR-ing its high and low halves, the same mixing
        // Long.hashCode uses; edition is folded the same way on the next line.
        result = prime * result + (int) (branch ^ (branch >>> 32));
        result = prime * result + (int) (edition ^ (edition >>> 32));
        // A null name contributes 0, which agrees with equals treating two null names as equal.
        result = prime * result + ((modelName == null) ? 0 : modelName.hashCode());
        return result;
      }

      /**
       * Equality based on all fields. {@inheritDoc}
       */
      @Override
      public boolean equals(final Object obj)
      {
        if (this == obj)
        {
          return true;
        }
        if (obj == null)
        {
          return false;
        }
        // Exact class comparison rather than instanceof, so an instance of a subclass is never
        // equal to this key.
        if (getClass() != obj.getClass())
        {
          return false;
        }
        ModelEditionId other = (ModelEditionId) obj;
        if (branch != other.branch)
        {
          return false;
        }
        if (edition != other.edition)
        {
          return false;
        }
        // Null-safe name comparison: null equals only null, otherwise String.equals decides.
        if (modelName == null)
        {
          if (other.modelName != null)
          {
            return false;
          }
        }
        else if (!modelName.equals(other.modelName))
        {
          return false;
        }
        return true;
      }

    }

    /**
     * Keyed by value through ModelEditionId. If the service returns null, that null is stored, but
     * get still returns null, so the next call treats it as a miss and asks the service again.
     */
    private final Map<ModelEditionId, IModel> modelCache = new HashMap<ModelEditionId, IModel>();

    /**
     * Keyed by the IModel object itself, so hits depend on getModel handing back the same cached
     * instance for the same edition.
     */
    private final Map<IModel, LogicalModelAuthorizations> authCache = new HashMap<IModel, LogicalModelAuthorizations>();

    /**
     * Roles fixed at construction; every authorization this cache computes is evaluated against
     * this one set.
     */
    private final Set<String> platformRoles;

    /**
     * Constructor
     *
     * @param pRuntimeGenerationService the engine to utilize.
     * @param pPlatformRoles the roles of the current user.
     */
    public LogicalModelAndAuthCache(final RuntimeGenerationService pRuntimeGenerationService,
      final Set<String> pPlatformRoles)
    {
      super();
      this.runtimeGenerationService = pRuntimeGenerationService;
      this.platformRoles = pPlatformRoles;
    }

    /**
     * Get IModel from target model edition.
     *
     * @param pModelEdition the target model edition
     * @return the associated IModel.
     */
    public IModel getModel(final ModelEdition pModelEdition)
    {
      // A fresh key is built on every call; the lookup matches by value through equals and
      // hashCode, not by identity.
      final ModelEditionId id = new ModelEditionId(pModelEdition);
      IModel model = this.modelCache.get(id);
      if (model == null)
      {
        model = this.runtimeGenerationService.getModelForApplicationList(pModelEdition);
        this.modelCache.put(id, model);
      }
      return model;
    }

    /**
     * Get LogicalModelAuthorizations based on user rights.
     * Save from first return.
     *
     * @param pModel the model to get related authorizations.
     * @return the LogicalModelAuthorizations.
     */
    public LogicalModelAuthorizations getModelAuthorizations(final IModel pModel)
    {
      // Same lazy pattern as getModel: computed on first request for a model, then returned from
      // the map.
      LogicalModelAuthorizations auth = this.authCache.get(pModel);
      if (auth == null)
      {
        auth = LogicalModelAuthorizations.createLogicalModelAuthorizations(pModel,
          this.platformRoles);
        this.authCache.put(pModel, auth);
      }
      return auth;
    }

  }

  /**
   * Workunit to retrieve opened {@link DataEdition}.
   */
  private IWorkUnit workUnit;

  /**
   * Cache for authorizations and logical model.
   */
  private LogicalModelAndAuthCache logicalModelAndAuthCache;

  /**
   * Tags a widget with the "userInfo" custom variant so the RAP theme can style every part of the
   * user menu the same way.
   */
  private void applyUserInfoVariant(final Widget pWidget)
  {
    pWidget.setData(RWT.CUSTOM_VARIANT, "userInfo");
  }

  /**
   * Makes the current display's realm the data-binding default and keeps it the default while this
   * UI session's requests are handled. Realm.setDefault is not public, so it is called through
   * reflection. Any failure there is rethrown as IllegalStateException, which aborts
   * createContents before any content is built.
   */
  private static Realm setupDatabinding()
  {
    final Realm realm = SWTObservables.getRealm(Display.getCurrent());
    try
    {
      final Class<Realm> clazz = Realm.class;
      // setDefault is looked up by name with a Realm parameter and invoked with a null receiver
      // because it is static.
      final Method method = clazz.getDeclaredMethod("setDefault", clazz);
      method.setAccessible(true);
      method.invoke(null, realm);
    }
    catch (final Exception pException)
    {
      throw new IllegalStateException(pException);
    }
    // The cast to the internal ApplicationContextImpl is what gives access to addMessageFilter;
    // the filter is registered for the whole application, not only this session.
    final ApplicationContextImpl applicationContext = (ApplicationContextImpl) RWT.getApplicationContext();
    // Process each client message of this session with the realm as default
    final UISession uiSession = RWT.getUISession();
    // Because the filter sees messages from every session, it compares the current UISession with
    // the one captured here and passes other sessions' messages straight down the chain.
    final MessageFilter filter = new MessageFilter()
    {

      public ResponseMessage handleMessage(final RequestMessage pRequest,
        final MessageFilterChain pChain)
      {
        if (RWT.getUISession() != uiSession)
        {
          return pChain.handleMessage(pRequest);
        }
        // A one-element array carries the response out of the Runnable, since the anonymous class
        // can only capture final locals.
        final ResponseMessage[] response = new ResponseMessage[1];
        Realm.runWithDefault(realm, new Runnable()
        {

          public void run()
          {
            response[0] = pChain.handleMessage(pRequest);
          }
        });
        return response[0];
      }

    };
    applicationContext.addMessageFilter(filter);
    // Removes the filter when this display is disposed, so filters do not pile up in the
    // application context for sessions that have ended.
    Display.getCurrent().disposeExec(new Runnable()
    {

      public void run()
      {
        applicationContext.removeMessageFilter(filter);
      }
    });
    return realm;
  }

  /**
   * Builds a two-column header: the logo, read as bytes from the data UI preference store, on the
   * left and the user drop-down toolbar on the right.
   */
  private Composite createHeader(final Composite pShell)
  {
    final Composite headerComposite = new Composite(pShell, SWT.NONE);
    headerComposite.setData(RWT.CUSTOM_VARIANT, "header");
    GridLayoutFactory.fillDefaults().margins(6, 6).numColumns(2).spacing(0, 0).applyTo(headerComposite);
    CLabel headerLogo = null;
    final Image companyLogo = new Image(headerComposite.getDisplay(), new ByteArrayInputStream(
                                                                                                       DataActivator
                                                                                                                    .instance()
                                                                                                                    .getDataUIPreferenceStore()
                                                                                                                    .getLogoImageData()));
    if (companyLogo != null)
    {
      headerLogo = new CLabel(headerComposite, SWT.NONE);
      headerLogo.setData(RWT.CUSTOM_VARIANT, "headerLogo");
      headerLogo.setImage(companyLogo);
    }
    // Sets the browser page title to the localized welcome title.
    JSUtil.updateWebPageTitle(Messages.getString("WelcomePage_Title", RWT.getLocale()));
    final ToolBar toolbar = new ToolBar(headerComposite, SWT.FLAT);
    applyUserInfoVariant(toolbar);
    // Drop-down item showing the user name; the ToolItemOpenMenu listener connects a click on it
    // to userMenu.
    final ToolItem userToolbarItem = new ToolItem(toolbar, SWT.DROP_DOWN);
    userToolbarItem.setImage(DataIcons.USER.getImage());
    applyUserInfoVariant(userToolbarItem);
    userToolbarItem.setText(ApplicationContext.instance().getPlatformUser().getUsername());
    final Menu userMenu = new Menu(toolbar);
    applyUserInfoVariant(userMenu);
    // ToolItem to Menu
    userToolbarItem.addSelectionListener(new ToolItemOpenMenu(userToolbarItem, userMenu));
    final MenuItem userInfo = new MenuItem(userMenu, SWT.PUSH);
    applyUserInfoVariant(userInfo);
    userInfo.setText(Messages.getString("UserInfoDialog_Title", RWT.getLocale()));
    userInfo.addSelectionListener(new SelectionAdapter()
    {

      @Override
      public void widgetSelected(final SelectionEvent pE)
      {
        // Dialogs are parented on this entry point's shell.
        UserInfoDialog vDialog = new UserInfoDialog(getShell());
        vDialog.open();
      }
    });
    final MenuItem about = new MenuItem(userMenu, SWT.PUSH);
    applyUserInfoVariant(about);
    about.setText(Messages.getString("AboutDialog_About", RWT.getLocale()));
    about.addSelectionListener(new SelectionAdapter()
    {

      @Override
      public void widgetSelected(final SelectionEvent pE)
      {
        final AboutDialog dialog = new AboutDialog(getShell());
        dialog.open();
      }
    });
    // Separator placing logout apart from the information entries above it.
    final MenuItem sep = new MenuItem(userMenu, SWT.SEPARATOR);
    applyUserInfoVariant(sep);
    final MenuItem logOut = new MenuItem(userMenu, SWT.PUSH);
    applyUserInfoVariant(logOut);
    logOut.setText(Messages.getString("LogoutCommand_Label", RWT.getLocale()));
    logOut.addSelectionListener(new SelectionAdapter()
    {

      @Override
      public void widgetSelected(final SelectionEvent pE)
      {
        RWTApplicationUtils.doLogoutApplication(getShell());
      }
    });
    // The logo cell takes all spare width, which pushes the toolbar to the right edge.
    headerLogo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    toolbar.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
    // pShell is the "main" composite supplied by doCreateContents; it grabs only horizontal space
    // so the header keeps its preferred height.
    GridDataFactory.fillDefaults().grab(true, false).applyTo(pShell);
    GridDataFactory.fillDefaults().grab(true, false).applyTo(headerComposite);
    return headerComposite;
  }

  /**
   * Returns true for admins and for users with read access on any one of the six listed platform
   * privileges; the result decides whether the workbench section is added.
   */
  private boolean shouldProvideWorkbenchApplication()
  {
    final IDrararaPlatformUser platformUser = getCurrentUser();
    if (platformUser.isAdmin() || platformUser.hasReadAccess(IDrararaPlatformUser.PlatformPriv.DL_DATA_LOCATION) ||
          platformUser.hasReadAccess(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN) ||
          platformUser.hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_ENGINE) ||
          platformUser.hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_JOB) ||
          platformUser.hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_LOGGING) ||
          platformUser.hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_PLUGIN))
    {
      return true;
    }
    return false;
  }

  /**
   * Get the current user.
   *
   * @return the user.
   */
  private IDrararaPlatformUser getCurrentUser()
  {
    final IDrararaPlatformUser vUser = ApplicationContext.instance().getPlatformUser();
    return vUser;
  }

  /**
   * RAP entry hook: the realm must be installed before any content exists, and the body runs
   * inside runWithDefault so binding code created during construction finds it.
   */
  @Override
  protected void createContents(final Composite pParent)
  {
    final Realm realm = setupDatabinding();
    Realm.runWithDefault(realm, new Runnable()
    {

      public void run()
      {
        doCreateContents(pParent);
      }
    });
  }

  private void doCreateContents(final Composite parent)
  {
    // When the readiness check returns false, nothing else is built, neither the cache nor the
    // work unit nor any widget.
    if (!PlatformStatusCheckUtil.assertPlatformReadyOrRedirect(getShell()))
    {
      return;
    }
    // The cache is created per page and bound to the current user's platform roles.
    logicalModelAndAuthCache = new LogicalModelAndAuthCache(
                                                            ApplicationContext.instance().getRuntimeGenerationService(),
                                                            ApplicationContext.instance().getPlatformUser().
                                                              getDrararaRoles());
    // The work unit stays open while the page exists and is closed from the parent's dispose
    // listener below, so queries made by section factories after construction still have it.
    this.workUnit = SessionContext.instance().createRepositoryWorkUnit(null);
    parent.addDisposeListener(new DisposeListener()
    {
      public void widgetDisposed(DisposeEvent pEvent)
      {
        workUnit.close();
      }
    });
    // The global image provider is initialized before any section requests icons.
    DefaultGlobalImageProvider.initializeInstance(DataActivator.instance());
    GridLayoutFactory.fillDefaults().applyTo(parent);
    Composite header = new Composite(parent, SWT.NONE);
    header.setData(RWT.CUSTOM_VARIANT, "main");
    GridLayoutFactory.fillDefaults().applyTo(header);
    createHeader(header);
    // Scrollable area holding every section; its content is sized by hand in the resize listener
    // below.
    final ScrolledComposite scrolled = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    scrolled.setLayout(new FillLayout());
    GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolled);
    final Composite formContent = new Composite(scrolled, SWT.NONE);
    GridLayoutFactory.fillDefaults().margins(12, 12).spacing(12, 12).applyTo(formContent);
    scrolled.setContent(formContent);
    // On each resize the content takes the client area's width and the height it needs at that
    // width. For an 800 px wide area where computeSize returns 800x1200, the sections wrap within
    // 800 px and only a vertical scrollbar is needed.
    scrolled.addControlListener(new ControlListener()
    {

      public void controlResized(final ControlEvent pE)
      {
        final Rectangle area = scrolled.getClientArea();
        final Point size = formContent.computeSize(area.width, SWT.DEFAULT);
        formContent.setSize(size);
      }

      public void controlMoved(final ControlEvent pE)
      {
      }
    });
    // Shared by all sections: each section's factory appends its own controls and then hands the
    // whole accumulated list to the one itemSizeComputer, so buttons from different sections are
    // measured as one set.
    final List<Control> allButtons = new ArrayList<Control>();
    DefaultItemPreferedSizeComputer itemSizeComputer = HomeButtonsUtil.createDefaultItemSizeComputer();
    // The MRU list is filtered in place below, so it must support Iterator.remove.
    final List<? extends DataApplicationMRU> dataApplicationMRUs = DataPreferenceHelper.loadDataApplicationMRUs(new RepositoryPreferenceStore());
    final Iterator<? extends DataApplicationMRU> i = dataApplicationMRUs.iterator();
    while (i.hasNext())
    {
      final DataApplicationMRU mru = i.next();
      try
      {
        // Resolving through the cache also warms it for the recent section, which asks for the
        // same editions again.
        final IModel model = this.logicalModelAndAuthCache.getModel(mru.getDataEdition().
                                                                       getDeployedModelEdition().getModelEdition());
        final IApplication app = model.getApplication(mru.getApplicationName());
        // An entry is dropped only when its application exists and the user is not authorized for
        // it; an unknown name (null application) keeps the entry, and an exception is logged and
        // also keeps it.
        if (app != null && !app.isAccessAuthorized(this.logicalModelAndAuthCache.getModelAuthorizations(model)))
        {
          i.remove();
        }
      }
      catch (final Exception e)
      {
        LOGGER.warn("Cannot check application access", e);
      }
    }
    // The recent section is created only if at least one entry survives the filtering.
    if (!dataApplicationMRUs.isEmpty())
    {
      createRecentApplicationsSection(formContent, allButtons, itemSizeComputer, dataApplicationMRUs);
    }
    // Sections are added to formContent in order: recent, all applications, then workbench.
    createAllApplicationsSection(formContent, allButtons, itemSizeComputer);
    if (shouldProvideWorkbenchApplication())
    {
      createWorkbenchAppSection(formContent, allButtons, itemSizeComputer);
    }
  }

  /**
   * Adds a section with one button that redirects the browser to the workbench under the current
   * context path.
   */
  private void createWorkbenchAppSection(final Composite formContent,
    final List<Control> allButtons, DefaultItemPreferedSizeComputer itemSizeComputer)
  {
    final Section sectionDesign = new Section(formContent);
    sectionDesign.setTitleHeight(22);
    sectionDesign.setText(Messages.getString("WelcomeEntryPoint_Design", RWT.getLocale()));
    sectionDesign.setContentFactory(new IControlFactory<Composite>()
    {

      public Composite createControl(final Composite pParent)
      {
        final Composite compo = new Composite(pParent, SWT.NONE);
        int buttonHeightHint = -1;
        final Button button = HomeButtonsUtil.createButton(compo);
        final String buttonText = Messages.getString("WelcomeEntryPoint_Button", RWT.getLocale());
        button.setText(MnemonicUtil.escapeMnemonic(buttonText));
        button.setToolTipText(buttonText);
        button.setData(RWT.CUSTOM_VARIANT, "start-page-workbench");
        button.setImage(DataIcons.HOMEPAGE_BUTTON_WORKBENCH.getImage());
        button.addSelectionListener(new SelectionAdapter()
        {

          @Override
          public void widgetSelected(final SelectionEvent pE)
          {
            // Context path of the current request; for "/app" the target becomes "/app/workbench".
            final String context = RWT.getRequest().getContextPath();

            JSRedirectUtil.rwtJSRedirect(MessageFormat.format("{0}/workbench", context));
          }
        });
        if (buttonHeightHint == -1)
        {
          buttonHeightHint = HomeButtonsUtil.computeHeightHint(button);
        }
        final HomeButtonsLayout layout = HomeButtonsUtil.createDefaultButtonsLayout();
        layout.useLastControlForEllipsis = false;
        compo.setLayout(layout);
        // Adds this section's buttons to the shared list and resets the size computer with
        // everything collected so far.
        allButtons.addAll(Arrays.asList(compo.getChildren()));
        itemSizeComputer.setItemList(allButtons.toArray(new Control[0]));
        layout.setItemSizeComputer(itemSizeComputer);
        return compo;
      }
    });
    GridDataFactory.fillDefaults().grab(true, true).applyTo(sectionDesign);
  }

  /**
   * Lists, for each open data edition, one button per application the user is authorized to use,
   * followed by a button that opens the full chooser dialog.
   */
  private void createAllApplicationsSection(final Composite formContent,
    final List<Control> allButtons, DefaultItemPreferedSizeComputer itemSizeComputer)
  {
    final Section section = new Section(formContent);
    section.setTitleHeight(22);
    section.setText(Messages.getString("WelcomePage_ApplicationSection",
                                       RWT.getLocale()));
    section.setContentFactory(new IControlFactory<Composite>()
    {

      public Composite createControl(final Composite pParent)
      {
        // Open editions are queried through the page's work unit each time the factory builds the
        // content.
        final Collection<DataEdition> openedDataEdition = workUnit.getObjects(DataEdition.class,
                                                                              OPENED_STATUS_FILTER);
        // With no open edition, an italic placeholder label is returned and nothing is added to
        // the shared button list.
        if (openedDataEdition.isEmpty())
        {
          Composite compo = new Composite(pParent, SWT.NONE);
          GridLayoutFactory.fillDefaults().margins(12, 12).applyTo(compo);
          final Label label = new Label(compo, SWT.WRAP);
          label.setText(Messages.getString("WelcomePage_NoApplicationsYet",
                                           RWT.getLocale()));
          FontUtil.makeItalic(label);
          return compo;
        }
        // Sorted by data location name with String.compareTo, which is case-sensitive: "Zeta"
        // sorts before "alpha" because uppercase letters come first.
        final List<DataEdition> list = ListUtil.sortedCopy(openedDataEdition,
                                                           new Comparator<DataEdition>()
                                                           {
                                                             public int compare(final DataEdition pO1,
                                                               final DataEdition pO2)
                                                             {
                                                               return pO1.getDataLocationName().
                                                                 compareTo(pO2.
                                                                             getDataLocationName());
                                                             }
                                                           });
        final Composite compo = new Composite(pParent, SWT.NONE);
        int buttonHeightHint = -1;
        for (final DataEdition edition : list)
        {
          final IModel model = logicalModelAndAuthCache.getModel(edition.
                                                                   getDeployedModelEdition().getModelEdition());
          // Applications are sorted by their "name" property before buttons are created.
          final List<IApplication> apps = ListUtil.sortedCopy(
                                                              model.getApplications(),
                                                              ObjectUtils.propertyComparator("name"));
          for (final IApplication application : apps)
          {
            // Applications the user is not authorized for are skipped without any message.
            if (application.isAccessAuthorized(logicalModelAndAuthCache.
                                                  getModelAuthorizations(model)))
            {
              final Button button = HomeButtonsUtil.createButton(compo);
              if (buttonHeightHint == -1)
              {
                buttonHeightHint = HomeButtonsUtil.computeHeightHint(button);
              }
              // The application label and the location are each passed through
              // MnemonicUtil.escapeMnemonic before formatting, while the localized "latest" text
              // is inserted as is.
              final String buttonText = MessageFormat.format(RECENT_APP_LABEL_LATEST_FORMAT, MnemonicUtil.
                                                                                                          escapeMnemonic(model.
                                                                                                                            getLabelProvider().
                                                                                                                            getLabel(application,
                                                                                                                                     RWT.getLocale())),
                                                             Messages.getString("WelcomePage_Latest", RWT.getLocale()), MnemonicUtil.
                                                                                                                                      escapeMnemonic(edition.
                                                                                                                                                       getDataLocationName()));
              button.setText(buttonText);
              button.setImage(DataIcons.HOMEPAGE_BUTTON_APPLICATION_OPEN.getImage());
              button.setToolTipText(model.getLabelProvider().getDescription(
                                                                            application,
                                                                            RWT.getLocale()));
              button.setData(RWT.CUSTOM_VARIANT, "start-page-application");
              // Height hint: two text rows plus 2 * 7 = 14 px of padding, matching the two-line
              // label format.
              GridDataFactory.fillDefaults().
                hint(SWT.DEFAULT, TextUtil.getHeightForRows(button, 2) + 2 * 7).applyTo(button);
              button.addSelectionListener(new SelectionAdapter()
              {
                @Override
                public void widgetSelected(final SelectionEvent pE)
                {
                  // Edition -1 is passed, so the URL asks for the edition given as -1 on this
                  // branch, the same value the recent section uses for its "latest" entries.
                  openApplication(edition.getDataLocationName(), edition.getBranchID(),
                                  -1, application.getName());
                }
              });
            }
          }
        }
        // The trailing "more" button is always added when at least one edition is open, even if no
        // application button was created.
        final Button button = HomeButtonsUtil.createButton(compo);
        GridDataFactory.fillDefaults().
          hint(SWT.DEFAULT, TextUtil.getHeightForRows(button, 2) + 2 * 7).applyTo(button);
        button.setText(Messages.getString("WelcomePage_MoreLabel", RWT.getLocale()));
        button.setData(RWT.CUSTOM_VARIANT, "start-page-application");
        button.addSelectionListener(new SelectionAdapter()
        {
          @Override
          public void widgetSelected(final SelectionEvent pE)
          {
            OpenDataApplicationDialog dialog = new OpenDataApplicationDialog(
              getShell());

            dialog.open();
          }
        });
        final HomeButtonsLayout layout = HomeButtonsUtil.createDefaultButtonsLayout();
        layout.useLastControlForEllipsis = false;
        compo.setLayout(layout);
        allButtons.addAll(Arrays.asList(compo.getChildren()));
        itemSizeComputer.setItemList(allButtons.toArray(new Control[0]));
        layout.setItemSizeComputer(itemSizeComputer);
        return compo;
      }
    });
    GridDataFactory.fillDefaults().grab(true, true).applyTo(section);
  }

  /**
   * Shows one button per remaining MRU entry, labelled with the application, either "latest" or
   * its branch and edition, and the data location, and styled by whether that edition is closed.
   */
  private void createRecentApplicationsSection(final Composite formContent,
    final List<Control> allButtons, DefaultItemPreferedSizeComputer itemSizeComputer,
    final List<? extends DataApplicationMRU> dataApplicationMRUs)
  {
    final Section section = new Section(formContent);
    section.setTitleHeight(22);
    section.setText(Messages.getString("WelcomePage_RecentSection", RWT.getLocale()));
    section.setContentFactory(new IControlFactory<Composite>()
    {

      public Composite createControl(final Composite pParent)
      {
        final Composite compo = new Composite(pParent, SWT.NONE);
        int buttonHeightHint = -1;
        for (final DataApplicationMRU dataAppMRU : dataApplicationMRUs)
        {
          final DataEdition dataEdition = dataAppMRU.getDataEdition();
          final Button button = HomeButtonsUtil.createButton(compo);
          // Try to retrieve application name
          String applicationLabel;
          // Any failure while resolving the model, the application or its label is logged and
          // replaced by the raw name in angle brackets, e.g. "<crm>"; in that case no tooltip is
          // set.
          try
          {
            final IModel model = logicalModelAndAuthCache.getModel(dataAppMRU.
                                                                     getDataEdition().
                                                                     getDeployedModelEdition().
                                                                     getModelEdition());
            final IApplication application = model.getApplication(dataAppMRU.
                                                                    getApplicationName());
            applicationLabel = model.getLabelProvider().getLabel(application,
                                                                 RWT.getLocale());
            button.setToolTipText(model.getLabelProvider().getDescription(
                                                                          application,
                                                                          RWT.getLocale()));
          }
          catch (final Exception e)
          {
            LOGGER.warn("Cannot get application label", e);
            applicationLabel = new StringBuilder("<").append(dataAppMRU.
                                                               getApplicationName()).append(
                                                                                            '>').
              toString();
          }
          String buttonText = null;
          // Latest entries use the "latest" label; others show branch and edition, e.g. "Orders
          // [2.15]\n(main)".
          if (dataAppMRU.isLatest())
          {
            buttonText = MessageFormat.format(RECENT_APP_LABEL_LATEST_FORMAT, applicationLabel,
                                              Messages.getString("WelcomePage_Latest", RWT.getLocale()),
                                              dataEdition.
                                                getDataLocationName());
          }
          else
          {
            buttonText = MessageFormat.format(RECENT_APP_LABEL_FORMAT, applicationLabel,
                                              dataEdition.getBranchID(),
                                              dataEdition.getEditionID(),
                                              dataEdition.getDataLocationName());
          }
          // Here the escaping is applied to the whole formatted text, after the parts have been
          // combined.
          button.setText(MnemonicUtil.escapeMnemonic(buttonText));
          // Only CLOSED gets the closed variant and icon; any other status, including null, is
          // shown as opened.
          if (DataEditionStatus.CLOSED.equals(dataEdition.getStatus()))
          {
            button.setData(RWT.CUSTOM_VARIANT, "start-page-recent-closed");
            button.setImage(DataIcons.HOMEPAGE_BUTTON_APPLICATION_CLOSED.getImage());
          }
          else
          {
            button.setData(RWT.CUSTOM_VARIANT, "start-page-recent-opened");
            button.setImage(DataIcons.HOMEPAGE_BUTTON_APPLICATION_OPEN.getImage());
          }
          button.addSelectionListener(new SelectionAdapter()
          {
            @Override
            public void widgetSelected(final SelectionEvent pE)
            {
              // Latest entries pass -1 as edition; others pass the stored edition ID, so the URL
              // pins that exact edition.
              openApplication(dataEdition.getDataLocationName(),
                              dataEdition.getBranchID(),
                              dataAppMRU.isLatest() ? -1 : dataAppMRU.getDataEdition().
                                                          getEditionID(),
                              dataAppMRU.getApplicationName());
            }
          });

          if (buttonHeightHint == -1)
          {
            buttonHeightHint = HomeButtonsUtil.computeHeightHint(button);
          }
        }
        final HomeButtonsLayout layout = HomeButtonsUtil.createDefaultButtonsLayout();
        layout.useLastControlForEllipsis = false;
        compo.setLayout(layout);
        allButtons.addAll(Arrays.asList(compo.getChildren()));
        itemSizeComputer.setItemList(allButtons.toArray(new Control[0]));
        layout.setItemSizeComputer(itemSizeComputer);
        return compo;
      }
    });
    // This section grabs only horizontal space, unlike the other two, so any extra vertical space
    // goes to the sections below it.
    GridDataFactory.fillDefaults().grab(true, false).applyTo(section);
  }

  /**
   * Open an application inside a data location
   *
   * @param pDataLocName
   * @param pBranch
   * @param pEdition
   * @param pApplicationName
   */
  public static void openApplication(final String pDataLocName, long pBranch, long pEdition,
    final String pApplicationName)
  {
    // Context path of the current RWT request, used as the first URL argument in both templates.
    final String context = RWT.getRequest().getContextPath();
    // StringUtils.hasText decides the template: a null, empty or text-free name gives the URL
    // without the app parameter.
    if (StringUtils.hasText(pApplicationName))
    {
      JSRedirectUtil.rwtJSRedirect(MessageFormat.format(FORMAT_WITH_APP, context,
                                                        pDataLocName, String.valueOf(pBranch), String.valueOf(pEdition),
                                                        pApplicationName));
    }
    else
    {
      JSRedirectUtil.rwtJSRedirect(MessageFormat.format(FORMAT, context, pDataLocName,
                                                        String.valueOf(pBranch), String.valueOf(pEdition)));
    }
  }

}

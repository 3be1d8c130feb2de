/*
 * Builds a start-page dashboard in a workbench view. When the part is created it opens a
 * repository work unit and gets the runtime generation service. It then adds a section of buttons
 * for recently used applications, but only when that preference list is non-empty. A second
 * section holds one button per application of each open data edition, followed by a button that
 * opens a wizard. Generated models are cached per model name, branch and edition, so editions
 * sharing a model reuse it. A click redirects the browser to a data URL built from the context
 * path, location, branch and edition, where -1 means latest. On dispose the view closes the work
 * unit.
 */
package com.drarara.ui.platform.data.views;

import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.util.JSRedirectUtil;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.rwt.JSUtil;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.wizards.WizardDialogWithFinish;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataApplicationMRU;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.wizards.OpenDataEditionWizard;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;

/**
 * This views is for MDM.
 * <p>
 * It displays a dashboard proposing a list of possible entry points in the data editions: recently
 * used applications and the applications of the opened data editions.
 *
 */
public class ApplicationSelectionView extends ViewPart {

  /**
   * Workbench view identifier; it does not follow the class name, so lookups must use this exact
   * string.
   */
  public static final String ID = "com.drarara.ui.platform.data.applicationNavigatorView";

  /**
   * Both URL formats are filled by MessageFormat; branch and edition are passed as plain strings,
   * so large IDs render without locale grouping separators.
   */
  private static final String FORMAT_WITH_APP =
      "{0}/data?dloc={1}&branch={2}&edition={3}&app={4}";
  /**
   * Chosen by openApplication when the application name has no text, so the URL carries no app
   * parameter.
   */
  private static final String FORMAT =
      "{0}/data?dloc={1}&branch={2}&edition={3}";

  /**
   * Recent-entry button text: the label, then branch.edition, then the data location on a second
   * line; for example Sales [3.12] over (Main) for branch 3, edition 12.
   */
  private static final String RECENT_APP_LABEL_FORMAT = "{0} [{1}.{2}]\n({3})";
  /**
   * Used for entries that track the latest edition; a localized latest word replaces
   * branch.edition.
   */
  private static final String RECENT_APP_LABEL_LATEST_FORMAT = "{0} [{1}]\n({2})";

  /**
   * Selects data editions whose Status property equals OPEN; the applications section lists only
   * these.
   */
  private static final AbstractFilter sOpenedStatusFilter =
      new PropFilter("Status", DataEditionStatus.OPEN);

  private FormToolkit mToolkit;
  private Form mForm;
  private Composite mFormContent;
  /**
   * Keyed by ME, which compares model name, branch and edition, so equal model editions hit the
   * same entry regardless of how ModelEdition objects compare.
   */
  private Map<ME, IModel> mModelCache = new HashMap<ME, IModel>();
  /**
   * Opened while the content is built and closed in dispose.
   */
  private IWorkUnit mWorkUnit = null;

  /**
   * Assigned in createNoDataAccessContextContent; getModel relies on it being set first.
   */
  private RuntimeGenerationService mGenerationService;

  /**
   * Returns the cached model for the edition and asks the generation service only when the key has
   * no entry; a null result is stored but still counts as a miss, so it is requested again next
   * time.
   */
  private IModel getModel(ModelEdition pModelEdition) {
    // Cache the models per model edition
    ME key = new ME(pModelEdition);
    IModel model = mModelCache.get(key);
    if (model == null) {
      model = mGenerationService.getModelForApplicationList(pModelEdition);
      mModelCache.put(key, model);
    }
    return model;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite pParent) {
    // The toolkit created here is released in dispose.
    mToolkit = new FormToolkit(DrararaFormColors.createFormColors(pParent.getDisplay()));
    mForm = mToolkit.createForm(pParent);
    mForm.getBody().setLayout(LayoutUtil.createCompactGridLayout(1));
    createNoDataAccessContextContent();

    // The title is the no-data-context message, because this view only builds that content.
    String title = Messages.getString("ApplicationNavigatorView_NoDataContextTitle", RWT.getLocale());

    // Lays out the whole form tree now that both sections were added.
    mForm.layout(true, true);

    // Update the window and page title
    Shell mainShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    // The window shell may carry a title label under this data key; when it is absent, neither the
    // label nor the web page title is updated.
    CLabel titleLabel = (CLabel) mainShell.getData("TITLE-LABEL");
    if (titleLabel != null) {
      titleLabel.setText(title);
      titleLabel.setToolTipText(null);
      // Lays out the label's grandparent so the new text width is taken into account.
      titleLabel.getParent().getParent().layout();
      JSUtil.updateWebPageTitle(title);
    }

    // Maximize the view and hide the outline once the workbench is ready
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        setViewState(IWorkbenchPage.STATE_MAXIMIZED);
        
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // The outline is hidden only when it is currently open in the page.
        IViewPart outlineView = activePage.findView("org.eclipse.ui.views.ContentOutline");
        if (outlineView != null) {
          activePage.hideView(outlineView);
        }
      }
    });
  }

  /**
   * Activates the view and applies the state only when it differs from the current one, so an
   * already maximized view is left untouched.
   */
  private void setViewState(int state) {
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    int currentState = page.getPartState(page.getReference(this));
    if (currentState != state) {
      page.activate(this);
      page.setPartState(page.getReference(this), state);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.WorkbenchPart#dispose()
   */
  @Override
  public void dispose() {
    // Releases the toolkit, then closes the work unit if content creation opened one, before the
    // base disposal.
    mToolkit.dispose();
    if (mWorkUnit != null) {
      mWorkUnit.close();
    }
    super.dispose();
  }

  private void createNoDataAccessContextContent() {

    // Single composite filling the form body; both sections are added to it.
    mFormContent = mToolkit.createComposite(mForm.getBody(), SWT.NONE);
    mFormContent.setLayoutData(new GridData(GridData.FILL_BOTH));
    GridLayoutFactory.fillDefaults().margins(20, 20).spacing(20, 20).applyTo(mFormContent);

    // Opened before the sections are built so the applications factory can query it for open data
    // editions.
    mWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);

    // Must be set before any getModel call made by the content factories below.
    mGenerationService = ApplicationContext.instance().getRuntimeGenerationService();

    // Loaded once here and captured by the factory, so the recent buttons reflect the preferences
    // at creation time.
    final List<? extends DataApplicationMRU> dataApplicationMRUs =
        DataPreferenceHelper.loadDataApplicationMRUs();
    // The whole recent section is skipped when there are no recent entries.
    if (!dataApplicationMRUs.isEmpty()) {
      Section section = new Section(mFormContent);
      section.setText(Messages
          .getString("ApplicationNavigatorView_RecentSection", RWT.getLocale()));
      section.setContentFactory(new IControlFactory<Composite>() {

        @Override
        public Composite createControl(Composite pParent) {
          Composite compo = new Composite(pParent, SWT.NONE);
          // Six equal-width columns, so the buttons wrap to a new row after every sixth.
          GridLayoutFactory.fillDefaults().margins(6, 6).spacing(6, 6).numColumns(6)
              .equalWidth(true).applyTo(compo);
          LayoutUtil.registerButtonsResizing(compo, 6, 6);

          for (final DataApplicationMRU dataAppMRU : dataApplicationMRUs) {
            final DataEdition dataEdition = dataAppMRU.getDataEdition();

            Button button = new Button(compo, SWT.PUSH | SWT.WRAP | SWT.LEFT | SWT.FLAT);
            // The model comes from the edition's deployed model edition, through the cache.
            final IModel model = getModel(
                dataAppMRU.getDataEdition().getDeployedModelEdition().getModelEdition());
            String applicationLabel;

            // With no application name, the button shows a localized no-application label and gets
            // no tooltip.
            if (StringUtils.hasText(dataAppMRU.getApplicationName())) {
              final IApplication application = model.getApplication(dataAppMRU.getApplicationName());
              applicationLabel =
                  model.getLabelProvider().getLabel(application, RWT.getLocale());
              button.setToolTipText(model.getLabelProvider()
                  .getDescription(application, RWT.getLocale()));
            } else {
              applicationLabel = Messages.getString("OpenDataEditionApplicationPage_NoApplication",
                  RWT.getLocale());
            }

            // Latest entries show the localized latest word; otherwise branch 3 and edition 12
            // render as [3.12].
            if (dataAppMRU.isLatest()) {
              button.setText(MessageFormat.format(RECENT_APP_LABEL_LATEST_FORMAT, applicationLabel,
                  Messages.getString("ApplicationNavigatorView_Latest", RWT.getLocale()),
                  dataEdition.getDataLocationName()));
            } else {
              button.setText(MessageFormat.format(RECENT_APP_LABEL_FORMAT, applicationLabel,
                  dataEdition.getBranchID(), dataEdition.getEditionID(),
                  dataEdition.getDataLocationName()));
            }

            // The height hint fits two text rows plus 14 pixels so that wrapped two-line labels
            // are not clipped.
            GridDataFactory.fillDefaults()
                .hint(SWT.DEFAULT, TextUtil.getHeightForRows(button, 2) + 14).applyTo(button);
            // Closed editions get their own custom variant and icon; any other status is styled as
            // opened.
            if (DataEditionStatus.CLOSED.equals(dataEdition.getStatus())) {
              button.setData("org.eclipse.rap.rwt.customVariant", "start-page-recent-closed");
              button.setImage(DataIcons.HOMEPAGE_BUTTON_APPLICATION_CLOSED.getImage());
            } else {
              button.setData("org.eclipse.rap.rwt.customVariant", "start-page-recent-opened");
              button.setImage(DataIcons.HOMEPAGE_BUTTON_APPLICATION_OPEN.getImage());
            }
            button.addSelectionListener(new SelectionAdapter() {

              @Override
              public void widgetSelected(SelectionEvent pE) {
                // Latest entries pass -1 as the edition, which openApplication writes into the URL
                // as the latest marker.
                openApplication(dataAppMRU.getApplicationName(), dataEdition.getDataLocationName(),
                    dataEdition.getBranchID(),
                    dataAppMRU.isLatest() ? -1 : dataAppMRU.getDataEdition().getEditionID());
              }
            });


          }

          return compo;
        }
      });
      // This section only grows horizontally; the applications section below takes the remaining
      // vertical space.
      GridDataFactory.fillDefaults().grab(true, false).applyTo(section);
    }

    Section section = new Section(mFormContent);
    section.setText(Messages
        .getString("ApplicationNavigatorView_ApplicationSection", RWT.getLocale()));
    section.setContentFactory(new IControlFactory<Composite>() {

      @Override
      public Composite createControl(Composite pParent) {
        Composite compo = new Composite(pParent, SWT.NONE);
        GridLayoutFactory.fillDefaults().margins(6, 6).spacing(6, 6).numColumns(6)
            .equalWidth(true).applyTo(compo);
        LayoutUtil.registerButtonsResizing(compo, 6, 6);

        // Queried each time the factory runs, so the buttons reflect the editions open at that
        // moment.
        Collection<DataEdition> openedDataEdition = mWorkUnit.getObjects(DataEdition.class,
            sOpenedStatusFilter);

        // Editions are sorted by data location name, so buttons for the same location sit
        // together.
        List<DataEdition> list =
            ListUtil.sortedCopy(openedDataEdition, new Comparator<DataEdition>() {

              @Override
              public int compare(DataEdition pO1, DataEdition pO2) {
                return pO1.getDataLocationName().compareTo(pO2.getDataLocationName());
              }
            });
        for (final DataEdition edition : list) {
          IModel model = getModel(edition.getDeployedModelEdition().getModelEdition());

          // Sort
          List<IApplication> apps =
              ListUtil.sortedCopy(model.getApplications(),
                  ObjectUtils.propertyComparator("name"));
          for (final IApplication application : apps) {
            Button button = new Button(compo, SWT.PUSH | SWT.WRAP | SWT.LEFT | SWT.FLAT);
            // The button shows the application label above its data location name.
            button.setText(model.getLabelProvider().getLabel(application, RWT.getLocale()) + "\n"
                + edition.getDataLocationName());
            button.setToolTipText(model.getLabelProvider()
                .getDescription(application, RWT.getLocale()));
            button.setData("org.eclipse.rap.rwt.customVariant", "start-page-application");
            GridDataFactory.fillDefaults()
                .hint(SWT.DEFAULT, TextUtil.getHeightForRows(button, 2) + 14).applyTo(button);
            button.addSelectionListener(new SelectionAdapter() {
              @Override
              public void widgetSelected(SelectionEvent pE) {
                // Always opens the latest edition (-1) of this edition's branch, not the specific
                // edition.
                openApplication(application.getName(), edition.getDataLocationName(),
                    edition.getBranchID(), -1);
              }
            });
            button.setImage(DataIcons.HOMEPAGE_BUTTON_APPLICATION_OPEN.getImage());
          }
        }

        // A trailing button, placed after all application buttons, opens the data edition wizard
        // for choices not listed here.
        Button button = new Button(compo, SWT.PUSH | SWT.WRAP | SWT.LEFT | SWT.FLAT);
        button.setText(Messages.getString("ApplicationNavigatorView_MoreLabel", RWT.getLocale()));
        button.setData("org.eclipse.rap.rwt.customVariant", "start-page-application");
        GridDataFactory.fillDefaults()
            .hint(SWT.DEFAULT, TextUtil.getHeightForRows(button, 2) + 14).applyTo(button);
        button.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent pE) {
            OpenDataEditionWizard wizard = new OpenDataEditionWizard();
            WizardDialogWithFinish dlg =
                new WizardDialogWithFinish(ApplicationSelectionView.this.getSite().getShell(),
                    wizard);
            dlg.open();
          }
        });

        return compo;
      }
    });
    GridDataFactory.fillDefaults().grab(true, true).applyTo(section);
  }

  /**
   * Open the application.
   * 
   * @param pApplicationName
   * @param pDataLocName
   * @param pBranch
   * @param pEdition <0 is latest.
   */
  private void openApplication(String pApplicationName, String pDataLocName, long pBranch,
      long pEdition) {
    // The request's context path prefixes the URL so it stays within the web application.
    final String context = RWT.getRequest().getContextPath();
    // Example: context /app, location Main, branch 3, edition -1 and app Sales give
    // /app/data?dloc=Main&branch=3&edition=-1&app=Sales.
    if (StringUtils.hasText(pApplicationName)) {
      JSRedirectUtil.rwtJSRedirect(MessageFormat.format(FORMAT_WITH_APP, context, pDataLocName,
          String.valueOf(pBranch), String.valueOf(pEdition), pApplicationName));
    } else {
      JSRedirectUtil.rwtJSRedirect(
          MessageFormat.format(FORMAT, context, pDataLocName, String.valueOf(pBranch),
              String.valueOf(pEdition)));
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    mForm.setFocus();
  }


  /**
   * Value key for the model cache; two keys are equal when the enclosing view, model name, edition
   * id and branch id all match.
   */
  private class ME {
    private String mModelName;
    private long mEdition;
    private long mBranch;

    public ME(ModelEdition pEdition) {
      mModelName = pEdition.getModelName();
      mEdition = pEdition.getEditionID();
      mBranch = pEdition.getBranchID();
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Includes the enclosing view, so keys from different view instances never compare equal.
      result = prime * result + getOuterType().hashCode();
      // Folds the 64-bit id into 32 bits the same way Long.hashCode does.
      result = prime * result + (int) (mBranch ^ (mBranch >>> 32));
      result = prime * result + (int) (mEdition ^ (mEdition >>> 32));
      result = prime * result + ((mModelName == null) ? 0 : mModelName.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      ME other = (ME) obj;
      if (!getOuterType().equals(other.getOuterType()))
        return false;
      if (mBranch != other.mBranch)
        return false;
      if (mEdition != other.mEdition)
        return false;
      // A null model name matches only another null name.
      if (mModelName == null) {
        if (other.mModelName != null)
          return false;
      } else if (!mModelName.equals(other.mModelName))
        return false;
      return true;
    }

    private ApplicationSelectionView getOuterType() {
      return ApplicationSelectionView.this;
    }


  }

}

/*
 * Drives a two-page wizard for checking out golden records of the dups task service's entity. The
 * first page shows a search form filled from preferences: user-defined filters of the entity's
 * golden integration view, followed by saved dups-pair filters rebuilt as SemQL condition
 * builders. When the dialog moves to the preview page, the enabled filters become dups query
 * conditions that are handed to that page, and every persisted filter is written back to
 * preferences. Finishing runs the checkout under a progress dialog, using the selection type
 * chosen on the preview page. addPages casts the container to WizardDialog so the wizard can
 * register itself for page-change events.
 */
package com.drarara.ui.platform.data.activity.dups.checkout;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.dataui.filtering.FilterDefinition;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.DefaultBindNameProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsCondition;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.data.activity.dups.DupsFilter;
import com.drarara.ui.platform.data.activity.dups.SavedDupsFilters;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractDupsPairsConditionBuilder;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.DupsPairsSemQLConditionBuilder;
import com.drarara.ui.platform.data.widgets.query.QueryViewerSelectionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Acts as its own page-changing listener, so the conditions for the preview page are rebuilt each
 * time the dialog moves to that page.
 */
public class DupsCheckoutWizard extends Wizard implements IPageChangingListener {

  /** The dups task service. */
  private IDupsTaskService mDupsTaskService;

  /** The data access context. */
  private IDataAccessContext mDataAccessContext;

  /** The entity. */
  private IEntity mEntity;

  /** The Preview/Selection dups page. **/
  private DupsCheckoutSelectRecordsPage mPreviewSelectionPage;

  /** The dups workflow. **/
  private IDupsWorkflow mDupsWorkflow;

  /**
   * Anonymous page whose control is the search form, created only when the dialog asks the page
   * for its control.
   */
  private WizardPage filterDefintionPage;

  /**
   * Stays null until the first page's control is created, and handlePageChanging and saveFilters
   * dereference it.
   */
  private DupsCheckoutSearchForm dupsSearchForm;

  private String entityLabel;

  /**
   * Golden integration view of the entity, used both to load and to store the standard
   * user-defined filters.
   */
  private IView giView;

  /**
   * Instantiates a new dups checkout wizard.
   * 
   * @param pContext The data access context
   * @param pDupsTaskService The dups task service
   * @param pDupsWorkflow The dups workflow
   */
  public DupsCheckoutWizard(IDataAccessContext pContext, IDupsTaskService pDupsTaskService,
      IDupsWorkflow pDupsWorkflow) {
    mDataAccessContext = pContext;
    mDupsTaskService = pDupsTaskService;
    mEntity = pDupsTaskService.getEntity();
    mDupsWorkflow = pDupsWorkflow;
    // Resolved once with the current RWT locale and reused for the window title and the search
    // form.
    entityLabel =
        pContext.getLogicalModel().getLabelProvider().getLabel(mEntity, RWT.getLocale());
    this.setWindowTitle(Messages.getString("CheckoutGoldenRecordsWizard_WindowTitle",
        RWT.getLocale(), this.entityLabel));
    giView = mDataAccessContext.getDataAccessModel().getGoldenIntegrationView(mEntity);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addPages() {
    // filter definition page
    filterDefintionPage = new WizardPage("FilterDefinition") {
      @Override
      public void createControl(Composite parent) {
        // Preferences are read when the page control is built, not when the wizard is constructed.
        dupsSearchForm = new DupsCheckoutSearchForm(loadFiltersFromPreferences(), mEntity,
            entityLabel);
        this.setControl(dupsSearchForm.createControl(parent));
      }
    };
    filterDefintionPage.setTitle(Messages.getString("DupsCheckoutWizard_FilterDefinitionPage_Title",
        RWT.getLocale()));
    filterDefintionPage.setDescription(Messages
        .getString("DupsCheckoutWizard_FilterDefinitionPage_Description", RWT.getLocale()));
    this.addPage(filterDefintionPage);
    // add the Select page: Preview + Selection of records.
    mPreviewSelectionPage = new DupsCheckoutSelectRecordsPage(mDataAccessContext, mDupsTaskService,
        mEntity, mDupsWorkflow);
    this.addPage(mPreviewSelectionPage);
    // call super
    super.addPages();
    // listen to page change
    WizardDialog dlg = (WizardDialog) this.getContainer();
    // Registering here makes handlePageChanging run on every page transition of this dialog, and
    // the cast fails if the wizard is hosted in another kind of container.
    dlg.addPageChangingListener(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handlePageChanging(PageChangingEvent pEvent) {
    // Only a move to the preview page does any work, so going back to the filter page leaves the
    // preview and the saved preferences unchanged.
    if (pEvent.getTargetPage().equals(mPreviewSelectionPage)) {
      // The form reports invalid enabled filters first, and the enabled set is then used as it
      // stands.
      dupsSearchForm.notifyIfInvalidEnabledFilters();
      Set<FilterDefinition> enabledFilters = dupsSearchForm.getEnabledFilters();
      // One fresh bind-name provider is shared by all standard filters converted in this pass.
      DefaultBindNameProvider provider = new DefaultBindNameProvider();
      List<DupsQueryCondition> dupsQueryConditions = new ArrayList<>();

      // Dups-pair builders supply their own condition, and any other builder yields a plain
      // QueryCondition that is wrapped in a GoldenRecordsCondition, so the preview page gets one
      // condition per enabled filter.
      for (FilterDefinition filterDefinition : enabledFilters) {
        if (filterDefinition.getQueryConditionBuilder() instanceof AbstractDupsPairsConditionBuilder) {
          dupsQueryConditions.add(((AbstractDupsPairsConditionBuilder) filterDefinition
              .getQueryConditionBuilder()).buildDupsPairsCondition());
        } else {
          QueryCondition standardCond =
              filterDefinition.getQueryConditionBuilder().buildQueryCondition(provider);
          dupsQueryConditions.add(new GoldenRecordsCondition(standardCond));
        }
      }
      mPreviewSelectionPage.updateContent(dupsQueryConditions);
      // Saving happens after the preview update, on every forward transition, even if the user
      // later cancels the wizard.
      saveFilters();
    }

  }

  /**
   * Save view and dups filters to preference
   */
  private void saveFilters() {
    // Takes every persisted definition, not only the enabled ones.
    Collection<FilterDefinition> filtersToSave = dupsSearchForm.getPersistedFilterDefinitions();
    List<AbstractFilter> standardFiltersToSave = new ArrayList<>();
    SavedDupsFilters savedDups = new SavedDupsFilters();
    List<DupsFilter> dupsFiltersToSave = savedDups.getFilters();
    for (FilterDefinition filterdef : filtersToSave) {
      // AbstractFilter is tested first, so a builder matching both types is saved as a standard
      // filter, and a builder matching neither is not saved.
      if (filterdef.getQueryConditionBuilder() instanceof AbstractFilter) {
        standardFiltersToSave.add((AbstractFilter) filterdef.getQueryConditionBuilder());
      } else if (filterdef.getQueryConditionBuilder() instanceof AbstractDupsPairsConditionBuilder) {
        AbstractDupsPairsConditionBuilder dupsPairCondBuilder =
            (AbstractDupsPairsConditionBuilder) filterdef.getQueryConditionBuilder();
        DupsFilter dupsFilter = new DupsFilter();
        dupsFilter.setName(filterdef.getDisplayName());
        // Each builder's condition is built twice here, once for the SemQL text and once for the
        // condition type.
        dupsFilter.setCondition(dupsPairCondBuilder.buildDupsPairsCondition().getDupsPairsCondition());
        // The type is carried over by enum constant name, and valueOf throws
        // IllegalArgumentException if DupsPairsCondition.ConditionType has no constant of that
        // name.
        dupsFilter.setMasterConditionType(DupsPairsCondition.ConditionType
            .valueOf(dupsPairCondBuilder.buildDupsPairsCondition().getConditionType().name()));
        dupsFiltersToSave.add(dupsFilter);
      }
    }
    // Dups filters are stored under a key derived from the entity and the data access context,
    // while standard filters are stored against the golden integration view.
    String prefKey = DataPreferenceHelper.getDupsFilterPreferenceKey(mEntity, mDataAccessContext);
    DataPreferenceHelper.storeDupsFilter(prefKey, savedDups);
    DataPreferenceHelper.storeUserDefinedFilters(giView, mDataAccessContext, standardFiltersToSave);
  }

  /**
   * Returns the user defined filter of the Golden Integration view and dups filters for the golden
   * entity from the preferences in the FilterDefinition model objects
   */
  protected Collection<FilterDefinition> loadFiltersFromPreferences() {
    // Standard filters are added first and dups filters after them, which fixes their order in the
    // search form.
    List<FilterDefinition> filterDefinitions = new ArrayList<FilterDefinition>();
    Collection<AbstractFilter> existingFilters =
        DataPreferenceHelper.loadUserDefinedViewFilters(giView, mDataAccessContext);
    for (AbstractFilter filter : existingFilters) {
      filterDefinitions.add(new FilterDefinition(filter.getName(), filter));
    }

    SavedDupsFilters dupsFilters = DataPreferenceHelper.loadDupsFilter(
        DataPreferenceHelper.getDupsFilterPreferenceKey(mEntity, mDataAccessContext));
    // One parser, built on the entity's matcher-condition attribute provider, is shared by every
    // rebuilt dups-pair builder.
    ISemQLAttrProvider dupsPrefixedAttributeProvider =
        mDataAccessContext.getSemQLModel().getSemQLAttrMapping(mEntity).getMatcherConditionAttrProvider(null);
    SemQLParser dupsPrefixedAttributeParser = new SemQLParser(dupsPrefixedAttributeProvider,
        mDataAccessContext.getFunctionProvider(), mDataAccessContext.getBindVariableProvider());

    for (DupsFilter dupsFilter : dupsFilters.getFilters()) {
      DupsPairsSemQLConditionBuilder conditionBuilder =
          new DupsPairsSemQLConditionBuilder(dupsPrefixedAttributeParser);
      // Reverses the name-based enum mapping used in saveFilters, with the same
      // IllegalArgumentException if a stored name has no matching constant.
      conditionBuilder.setConditionType(DupsPairsCondition.ConditionType
          .valueOf(dupsFilter.getMasterConditionType().name()));
      conditionBuilder.setDupsPairsSemQLCondition(dupsFilter.getCondition());
      filterDefinitions.add(new FilterDefinition(dupsFilter.getName(), conditionBuilder));
    }
    return filterDefinitions;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canFinish() {
    // Finish is offered only while the preview page is current and that page reports itself
    // complete, so it is never available from the filter page.
    if (this.getContainer().getCurrentPage().equals(mPreviewSelectionPage)) {
      return mPreviewSelectionPage.isPageComplete();
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean performFinish() {

    // The selection type, the conditions and copies of both row lists are captured in final locals
    // before the runnable starts, so the checkout works on this snapshot of the preview page.
    final QueryViewerSelectionType selType = mPreviewSelectionPage.getSelectionType();
    final Collection<DupsQueryCondition> goldenRecordFilter =
        mPreviewSelectionPage.getDupsQueryConditions();
    final List<IDataRow> pageDataRows =
        new ArrayList<IDataRow>(mPreviewSelectionPage.getCurrentPageDataRows());
    final List<IDataRow> selectedDataRows =
        new ArrayList<IDataRow>(mPreviewSelectionPage.getSelectedGoldenDataRows());

    // Checkout the records matching the selection type.
    try {
      RunnableWithProgressUtil.runWithProgress(this.getShell(), new ISemRunnableWithProgress() {
        @Override
        public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
          // Filtered checkout sends the conditions to the service, while the page and selection
          // modes send the captured rows, and any other selection type checks out nothing.
          switch (selType) {
            case ALL_FILTERED:
              mDupsTaskService.checkoutGoldenFromConditions(goldenRecordFilter, pProgressMonitor);
              break;
            case CURRENT_PAGE:
              mDupsTaskService.checkoutGoldenRecords(pageDataRows, pProgressMonitor);
              break;
            case SELECTED_RECORDS:
              mDupsTaskService.checkoutGoldenRecords(selectedDataRows, pProgressMonitor);
              break;
            default:
              break;
          }
        }
      }, false);
    } catch (RuntimeException e) {
      // A RuntimeException from the checkout is reported to the user, and performFinish still
      // returns true, so the dialog closes either way.
      EditorUtility.handleUnexpectedException(this.getShell(), e);
    }
    return true;
  }

}

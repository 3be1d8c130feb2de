/*
 * Shows the golden records that match a set of duplicate-checkout conditions and lets the user
 * choose what to check out: all filtered records, the current page, or the selected rows.
 * createControl must run before updateContent, because updateContent feeds the viewer and
 * statistics composite built there. Each updateContent call builds a golden query and columns from
 * the matcher attributes and any master conditions, then reschedules statistics. The statistics
 * composite supplies the record total to the paginated query manager. The radio choice and the
 * selected golden rows decide whether the page is complete. The wizard reads the outcome through
 * the selection getters and getGoldenToCheckoutCount.
 */
package com.drarara.ui.platform.data.activity.dups.checkout;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.SemQLAttrWrapper;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.ActivityUtil;
import com.drarara.platform.runtime.activity.dups.DupsPairsCondition;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.activity.dups.DupsColumnDef;
import com.drarara.ui.platform.data.activity.dups.DupsQueryViewer;
import com.drarara.ui.platform.data.activity.dups.StatisticsComposite;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.query.PaginatedQueryManager;
import com.drarara.ui.platform.data.widgets.query.QueryViewerSelectionType;
import com.drarara.ui.platform.data.widgets.query.QueryViewerSelectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DupsCheckoutSelectRecordsPage extends WizardPage{
	private IDataAccessContext mDataAccessContext;
	private IDupsTaskService mDupsTaskService;
	private IEntity mEntity;
	private DataBindingContext mBindingContext;
	private List<Resource> mResourcesToDispose = new ArrayList<Resource>();
	private StatisticsComposite mStatComp;
	private DupsQueryViewer mDupsQueryViewer;
	/**
	 * Conditions last applied to the viewer. This is null until the first updateContent, and it
	 * lets a call with equal conditions skip rebuilding the query and columns.
	 */
	private List<DupsQueryCondition> mCurrentConditions;
	/**
	 * Observable of the radio group's choice, holding a QueryViewerSelectionType. It is null until
	 * createControl runs.
	 */
	private IObservableValue mSelectionType;
	/**
	 * Viewer selection reduced to golden rows. It recomputes whenever the viewer selection
	 * changes.
	 */
	private ComputedList mSelectedGoldenList;
	private PaginatedQueryManager mQueryManager;
	private IDupsWorkflow mDupsWorkflow;

	protected DupsCheckoutSelectRecordsPage(IDataAccessContext pDataAccessContext,
												IDupsTaskService pDupsValidationModel,
												IEntity pEntity,
												IDupsWorkflow pDupsWorkflow) {
		super(DupsCheckoutSelectRecordsPage.class.getName());
		mDataAccessContext = pDataAccessContext;
		mDupsTaskService = pDupsValidationModel;
		mEntity = pEntity;
		mDupsWorkflow = pDupsWorkflow;
		// The page starts complete so the wizard can advance before controls exist. createControl
		// then sets the real state from pageCompleteObservable.
		setPageComplete(true);
	}

	@Override
	public void createControl(Composite pParent) {

		setTitle(Messages.getString("PreviewCheckoutPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("PreviewCheckoutPage_Description", RWT.getLocale()));

		RadioButtonGroup radioGroup = new RadioButtonGroup();
		// The observable is taken before the radio composite exists. Its first value is set only
		// after the selection composite is built.
		mSelectionType = radioGroup.observeSelection();

		mBindingContext = new DataBindingContext();
		Composite pageContent = new Composite(pParent, SWT.NONE);

		GridLayout layout = new GridLayout(1, false);
		layout.verticalSpacing = 5;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		pageContent.setLayout(layout);

		mStatComp = new StatisticsComposite(pageContent, mDataAccessContext.getStatisticsService(), mDupsTaskService) {
			// Each new golden count makes the query manager refresh its count, so pagination
			// follows the statistics. mQueryManager is assigned after this composite is built, so
			// the null check covers a count arriving in between.
			protected void setSelectedGoldenCount(Long pGoldenCount) {
				super.setSelectedGoldenCount(pGoldenCount);
				if(mQueryManager!=null){
					mQueryManager.refreshCount();
				}
			}
		};
		mStatComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		mQueryManager = new PaginatedQueryManager(mDataAccessContext.getDataManager()) {

			@Override
			protected long countRecords(Query pQuery) {
				// The total comes from the statistics rather than a count query. It is -1 while no
				// statistics are selected.
				if(mStatComp.getSelectedStats()!=null){
					return mStatComp.getSelectedGoldensCount();
				}
				return -1;
			}
		};
		mDupsQueryViewer = new DupsQueryViewer(pageContent.getShell(), mDataAccessContext, mQueryManager, null);
		mDupsQueryViewer.setWithBackground(false);
		Control composite = mDupsQueryViewer.createContent(pageContent);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));


		final IViewerObservableList selectionList = ViewersObservables.observeMultiSelection(mDupsQueryViewer.getColumnViewer());

		// ComputedList tracks the observables read in calculate, so iterating selectionList makes
		// this list recalculate on every selection change. Rows for which ActivityUtil.isGolden is
		// false are dropped, so selecting only such rows gives an empty list.
		mSelectedGoldenList = new ComputedList(IDataRow.class) {

			protected List calculate() {
				ArrayList<IDataRow> res = new ArrayList<IDataRow>();

				Iterator iterator = selectionList.iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					IDataRow dataRow = (IDataRow) object;
					if (ActivityUtil.isGolden(dataRow)) {
						res.add(dataRow);
					}

				}
				return res;
			}
		};
		mSelectedGoldenList.addListChangeListener(new IListChangeListener() {

			public void handleListChange(ListChangeEvent pEvent) {
				// Selecting at least one golden row switches the radio to SELECTED_RECORDS.
				// Emptying the selection does not switch it back.
				if(!mSelectedGoldenList.isEmpty()){
					mSelectionType.setValue(QueryViewerSelectionType.SELECTED_RECORDS);
				}
			}
		});


		Composite selectionComposite = QueryViewerSelectionUtil.createSelectionComposite(pageContent, radioGroup);
		selectionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ALL_FILTERED is the starting choice, set after the radio composite exists.
		mSelectionType.setValue(QueryViewerSelectionType.ALL_FILTERED);



		final ComputedValue pageCompleteObservable = new ComputedValue(Boolean.class) {
			// The page is incomplete only when SELECTED_RECORDS is chosen with no golden rows. For
			// example, SELECTED_RECORDS with 0 golden rows gives false, while ALL_FILTERED gives
			// true even with nothing selected.
			protected Object calculate() {
				boolean selectionEmpty = mSelectedGoldenList.isEmpty();
				if(mSelectionType.getValue()==QueryViewerSelectionType.SELECTED_RECORDS){
					return  !(selectionEmpty);
				}
				return true;

			}
		};
		pageCompleteObservable.addValueChangeListener(new IValueChangeListener() {

			public void handleValueChange(ValueChangeEvent pEvent) {
				DupsCheckoutSelectRecordsPage.this.setPageComplete(((Boolean)pageCompleteObservable.getValue()).booleanValue());
			}
		});


		setControl(pageContent);

		// The value listener fires only on changes, so the initial value is pushed to the wizard
		// here.
		setPageComplete(((Boolean)pageCompleteObservable.getValue()).booleanValue());

		// The first statistics run uses null conditions, before updateContent supplies any.
		mStatComp.scheduleStatsJob(null);
	}

	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
	}


	public void updateContent(List<DupsQueryCondition> conditions) {
		// equals on the lists decides reuse, so the first call always rebuilds. The statistics job
		// is rescheduled on every call, even when the conditions are unchanged.
		if (mCurrentConditions == null || !mCurrentConditions.equals(conditions)) {
			Set<IAttribute> defaultAttributesToDisplay = new HashSet<IAttribute>();
			Query goldenQuery = mDupsTaskService.createCheckoutGoldenQuery(conditions);

			// Lineage node from the golden view to its master records. It supplies the master view
			// for paired columns and is passed to the viewer with the query.
			ILineageNode goldenToMasterLineageNode = goldenQuery.getView().getLineageNode("MasterRecords");

			IFunctionProvider functionProvider = mDataAccessContext.getFunctionProvider();
			// Attributes used by the entity's matcher are always candidates for display, whatever
			// the conditions.
			Set<IAttribute> matchingInvolvedAttributes = DupsCheckoutSelectRecordsPage.getMatchingInvolvedAttributes(mEntity, functionProvider,
					mDataAccessContext.getSemQLModel());
			defaultAttributesToDisplay.addAll(matchingInvolvedAttributes);

			for (DupsQueryCondition condition : conditions) {
			// Only pairs conditions with a non-null master condition add attributes, namely those
			// the master filtering provider resolves in that condition.
			if (condition instanceof DupsPairsCondition) {
				DupsPairsCondition pairsCond = (DupsPairsCondition)condition;
				String masterCondition = pairsCond.getMasterCondition();
				if(masterCondition!=null){
					ISemQLAttrProvider masterFilteringAttributeProvider = mDupsTaskService.getMasterFilteringAttributeProvider();
					Set<IAttribute> masterConditionInvolvedAttributes = DupsCheckoutSelectRecordsPage.getMasterConditionInvolvedAttributes(masterCondition,
							functionProvider, masterFilteringAttributeProvider);
					defaultAttributesToDisplay.addAll(masterConditionInvolvedAttributes);
				}
			}
			}

			IView masterView = goldenToMasterLineageNode.getToView();
			IDataAccessModelSecurityProvider secuProvider = mDataAccessContext.getDataAccessSecurityProvider();
			IRuntimeLabelProvider dataAccessLblProvider = mDataAccessContext.getDataAccessModel().getLabelProvider();

			List<DupsColumnDef> uiCols = createUIColumns(mDataAccessContext.getExpressionBuilder(),
					goldenQuery.getView(), masterView, defaultAttributesToDisplay, secuProvider, dataAccessLblProvider);

			String colPrefKey = DataPreferenceHelper.getDupsWorkflowPreferenceKey(mDupsWorkflow, mDataAccessContext);
			mDupsQueryViewer.setInput(goldenQuery, goldenToMasterLineageNode, uiCols, colPrefKey);
			// Conditions are stored only after setInput succeeds. If any step above throws, the
			// old value stays and the next call with the same conditions rebuilds again.
			mCurrentConditions = conditions;
		}
		scheduleStatsJob(conditions);
	}

	public void scheduleStatsJob(List<DupsQueryCondition> conditions) {
		mStatComp.scheduleStatsJob(conditions);
	}

	/**
	 * Builds one column per readable golden attribute that is a primary key or is in
	 * goldenAttributes. Each column is paired with the same-named master attribute when one exists
	 * and is readable, and with null otherwise. For example, readable golden attributes [Name, Id
	 * (PK), City] with the set {City} give columns [Id, City]. PK columns are inserted at index 0,
	 * so with several PKs the last one found ends up first.
	 */
	public static List<DupsColumnDef> createUIColumns(DataAccessExpressionBuilder expressionBuilder, IView goldenView, IView masterView, Set<IAttribute> goldenAttributes,
			IDataAccessModelSecurityProvider secuProvider, IRuntimeLabelProvider dataAccessLblProvider) {
		List<DupsColumnDef> uiCols = new ArrayList<DupsColumnDef>();

		for (IViewAttribute<? extends IAttribute> goldenAttr : secuProvider.getReadableAttributes(goldenView.getAttributes())) {
			IAttribute attr = goldenAttr.getAttribute();

			IViewAttribute<? extends IAttribute> masterAttr = null;
			try {
				masterAttr = masterView.getAttribute(goldenAttr.getName());
				if (!secuProvider.isReadAuthorized(masterAttr)) {
					masterAttr = null;
				}
			} catch (NoSuchViewAttributeException e) {
				masterAttr = null;
			}

			if (attr instanceof IPKAttribute) {
				uiCols.add(0, new DupsColumnDef(dataAccessLblProvider, expressionBuilder, goldenAttr, masterAttr));
			} else if (goldenAttributes.contains(attr)) {
				uiCols.add(new DupsColumnDef(dataAccessLblProvider, expressionBuilder, goldenAttr, masterAttr));
			}
		}
		return uiCols;
	}


	/**
	 * Collects the attributes referenced by the matcher's binning expressions and its match
	 * condition. Binnings are parsed with the matcher input provider, and the condition with the
	 * condition provider. Both feed one HashSet, so an attribute used in several places appears
	 * once.
	 */
	public static Set<IAttribute> getMatchingInvolvedAttributes(IEntity entity, IFunctionProvider functionProvider, ISemQLModel pSemQLModel) {
		Set<IAttribute> attributes = new HashSet<IAttribute>();
		
		ISemQLAttrMapping attrMapping = pSemQLModel.getSemQLAttrMapping(entity);

		SemQLParser binningParser = new SemQLParser(attrMapping.getMatcherInputAttrProvider(null), functionProvider);
		List<SemQLMatcher.MatcherBinningExpression> binnings = entity.getMatcher().getBinnings();
		for (SemQLMatcher.MatcherBinningExpression iMatcherBinningExpression : binnings) {
			ParsingResult<IExpression> parseResult = binningParser.parseExpression(iMatcherBinningExpression.getExpression());
			for (ISemQLAttr semAttr : parseResult.getSemQLAttributes()) {
				attributes.add(matcherAttribute(semAttr));
			}
		}
		// the match condition of the entity's (SemQL) matcher
		String matcherCondition = entity.getMatcher().getMatchExpression();
		SemQLParser conditionParser = new SemQLParser(attrMapping.getMatcherConditionAttrProvider(null), functionProvider);
		ParsingResult<ICondition> parseResult = conditionParser.parseCondition(matcherCondition);

		for (ISemQLAttr semAttr : parseResult.getSemQLAttributes()) {
			attributes.add(matcherAttribute(semAttr));
		}
		return attributes;
	}

	/**
	 * The attribute of a SemQL attribute of the matcher: its providers give the view attributes of
	 * the master integration view, those of its condition wrapped under the record (Record1, Record2).
	 */
	private static IAttribute matcherAttribute(ISemQLAttr pSemAttr) {
		// One level of SemQLAttrWrapper is unwrapped first, so wrapped and plain attributes reach
		// the same cast.
		final ISemQLAttr viewAttr = pSemAttr instanceof SemQLAttrWrapper ? ((SemQLAttrWrapper) pSemAttr).getWrappedAttribute() : pSemAttr;
		return ((SemQLViewAttribute) viewAttr).getViewAttribute().getAttribute();
	}

	/**
	 * Parses the master condition with the master filtering provider and returns the attributes it
	 * references. Each SemQL attribute from that parse is cast to SemQLAttrColumn.
	 */
	public static Set<IAttribute> getMasterConditionInvolvedAttributes(String pMasterCondition, IFunctionProvider functionProvider,
			ISemQLAttrProvider masterFilteringAttributeProvider) {
		Set<IAttribute> attributes = new HashSet<IAttribute>();

		SemQLParser binningParser = new SemQLParser(masterFilteringAttributeProvider, functionProvider);

		ParsingResult<ICondition> masterCondParseResult = binningParser.parseCondition(pMasterCondition);
		for (ISemQLAttr semAttr : masterCondParseResult.getSemQLAttributes()) {
			attributes.add(((SemQLAttrColumn)semAttr).getAttribute());
		}
		return attributes;
	}


	public void dispose() {
		// Fields are null if createControl never ran, hence the checks.
		if (mBindingContext != null) {
			mBindingContext.dispose();
		}
		if (mQueryManager != null) {
			mQueryManager.dispose();
		}
		Iterator iterator = mResourcesToDispose.iterator();
		while (iterator.hasNext()) {
			((Resource)iterator.next()).dispose();

		}
		// Clearing the list keeps a repeated dispose from disposing the same resources twice.
		mResourcesToDispose.clear();
	}

	public Collection<DupsQueryCondition> getDupsQueryConditions() {
		// Returns null before the first updateContent. Otherwise it is the same list object last
		// passed in, not a copy.
		return mCurrentConditions;
	}

	public QueryViewerSelectionType getSelectionType() {
		return (QueryViewerSelectionType)mSelectionType.getValue();
	}

	public List getSelectedGoldenDataRows() {
		// Returns the live computed list, which changes as the selection changes.
		return mSelectedGoldenList;
	}
	
	public List getCurrentPageDataRows() {
		return mDupsQueryViewer.getCurrentPageGoldenDataRows();
	}


	/**
	 * Returns the number of golden records a checkout would cover under the current radio choice.
	 * ALL_FILTERED relies on the statistics and gives -1 until the stats job has produced a
	 * result.
	 */
	public long getGoldenToCheckoutCount() {
		// Each case takes its count from a different source: the statistics, the rows on the
		// viewer's current page, or the selected golden rows.
		switch (getSelectionType()) {
		case ALL_FILTERED:

			return mStatComp.getSelectedGoldensCount();
		case CURRENT_PAGE:
			return getCurrentPageDataRows().size();
		case SELECTED_RECORDS:
			return getSelectedGoldenDataRows().size();
		default:
			throw new RuntimeException("Unexpected value"); //$NON-NLS-1$
		}
	}

}

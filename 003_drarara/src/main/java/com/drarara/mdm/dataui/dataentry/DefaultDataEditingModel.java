/*
 * Runs data entry for one hierarchy level. It either edits existing entity rows or creates new
 * ones, holding them as data-entry rows with one current row shown in a shared form model. The
 * static factories first turn the target node's data-access view into a set of expression
 * descriptors. They then build a form model with converter, enricher and validator, and the
 * constructor loads or creates the rows and selects index 0. Navigation, creation, duplicate
 * replacement, save and revert all act through that form model. Changes in record count, index,
 * navigation availability and save availability are published as property change events, and
 * navigation and creation refuse to run while the form is dirty.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.dataui.binding.ObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.dataui.bo.ExpressionDescriptorUtil;
import com.drarara.mdm.dataui.bo.FormViewDescriptor;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;
import com.drarara.mdm.dataui.bo.binding.EntityDataRowPropertyAccessStrategy;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.mdm.dataui.bo.logicalfactory.DataAccessSelectExpressionExpressionDescriptor;
import com.drarara.mdm.dataui.bo.logicalfactory.LogicalBusinessObjectViewId;
import com.drarara.mdm.dataui.conversion.ConverterRegistry;
import com.drarara.mdm.dataui.i18n.LocaleContext;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are obtained only through editRecordsEditingModel or createRecordsEditingModel, which
 * build the descriptors and form model that the private constructor needs; listeners can observe
 * "recordCount", "recordIndex", "moveNextEnabled", "movePreviousEnabled" and "saveEnabled".
 */
public class DefaultDataEditingModel extends AbstractPropertyChangePublisher
		implements DataEditingModel, Serializable {

	/**
	 * Upper bound on the matches requested from findPotentialMatches in findPotentialDuplicates.
	 */
	private static final int DUPS_MAX_NUMBER = 200;

	private final DataEditingFormModel formModel;

	/**
	 * Set once in the constructor: true when no rows were given to edit; it alone gates createNew
	 * and isCreateNewEnabled.
	 */
	private final boolean creationMode;

	/**
	 * Rows under edit, with the one at recordIndex being the form object; the constructor always
	 * puts at least one row here, and movePrevious removes only when the index is above 0, so the
	 * list never becomes empty.
	 */
	private final List<IDataEntryDataRow> records;

	/**
	 * Supplies the transition descriptor, the business object view id and, for non-root
	 * transitions, the parent row.
	 */
	private final HierarchyLevel parentLevel;

	private final IDataEntryTaskService dataEntryTaskService;

	private final IActivityTask activityTask;

	private final IDataAccessModelSecurityProvider securityProvider;

	private final IDataAccessModel dataAccessModel;

	/**
	 * Forwards the form model's "committable" changes as "saveEnabled" events; both values are
	 * unboxed, so the event must carry non-null Booleans.
	 */
	private class CommittablePropertyChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			handleCommitableValueChanged(((Boolean) event.getOldValue()).booleanValue(),
					((Boolean) event.getNewValue()).booleanValue());
		}
	}

	/**
	 * Starts at -1 so the constructor's setRecordIndex(0) counts as a change, sets the first form
	 * object and fires "recordIndex" from -1 to 0.
	 */
	private int recordIndex = -1;

	/**
	 * Last published record count; -1 makes the first recordCountUpdated always fire, for example
	 * from -1 to 1.
	 */
	private int oldRecordCount = -1;

	/**
	 * Last published value of isMoveNextEnabled; starting false means an event fires only once the
	 * value becomes true.
	 */
	private boolean oldMoveNextEnabled;

	/**
	 * Last published value of isMovePreviousEnabled, kept the same way as oldMoveNextEnabled.
	 */
	private boolean oldMovePreviousEnabled;

	private CommittablePropertyChangeHandler committablePropertyChangeHandler;

	private final IModel logicalModel;

	/**
	 * Passed to createRootDataRow when creating root rows; the edit factory supplies an empty map.
	 */
	private final Map<IReference, EntityRowID> references;

	/**
	 * One descriptor per attribute of the edited node's data-access view; the same set backs the
	 * form's property access strategy.
	 */
	private final Set<ExpressionDescriptor> editingExpressionDescriptors;

	/**
	 * Builds the form model over the row property access strategy and attaches converter, enricher
	 * and validator, each tied to the same activity task and task service.
	 */
	private static DataEditingFormModel createEditingFormModel(
			final Set<ExpressionDescriptor> editingExpressionDescriptors,
			final ConverterRegistry converterRegistry, final LocaleContext localeContext,
			final IModel logicalModel, final IDataAccessModel dataAccessModel,
			final IDataEntryTaskService dataEntryTaskService, final IActivityTask activityTask,
			final IDataManager dataManager) {
		final ObservablePropertyAccessStrategy propertyAccessStrategy = new EntityDataRowPropertyAccessStrategy(
				editingExpressionDescriptors);
		final DefaultDataEditingFormModel formModel = new DefaultDataEditingFormModel(
				propertyAccessStrategy, dataEntryTaskService, activityTask.getTaskUUID());
		formModel.setConverterRegistry(converterRegistry);
		formModel.setEnricher(new DataEditingFormEnricher(activityTask, dataEntryTaskService));
		formModel.setValidator(new DataEditingFormValidator(localeContext, activityTask,
				dataEntryTaskService, logicalModel, dataAccessModel, dataManager));
		return formModel;
	}

	/**
	 * Parses every attribute name of the node's data-access view into a select expression and
	 * wraps each in a descriptor; the result is returned unmodifiable.
	 */
	private static final Set<ExpressionDescriptor> buildEditingExpressionDescriptors(
			final NodeDescriptor editedNodeDescriptor, final IDataAccessParser parser) {
		final Set<ExpressionDescriptor> editingExpressionDescriptors = new HashSet<ExpressionDescriptor>();
		final IView dataEntryView = editedNodeDescriptor.getDataAccessView();
		for (final IViewAttribute<? extends IAttribute> attr : dataEntryView.getAttributes()) {
			final DataAccessSelectExpression expression = parser
					.parseSelectExpression(dataEntryView, attr.getName());
			editingExpressionDescriptors
					.add(new DataAccessSelectExpressionExpressionDescriptor(expression));
		}
		return Collections.unmodifiableSet(editingExpressionDescriptors);
	}

	/**
	 * Fields are assigned before any row is loaded, because loadEditableRow and newDataRow read
	 * securityProvider, references and parentLevel.
	 */
	private DefaultDataEditingModel(IDataEntryTaskService dataEntryTaskService,
			Set<ExpressionDescriptor> editingExpressionDescriptors, DataEditingFormModel formModel,
			IDataAccessModel dataAccessModel, IModel logicalModel, IActivityTask activityTask,
			HierarchyLevel parentLevel, List<IEntityDataRow> recordsToEdit,
			Map<IReference, EntityRowID> references,
			IDataAccessModelSecurityProvider securityProvider) {
		super();
		this.editingExpressionDescriptors = editingExpressionDescriptors;
		this.formModel = Assert.assertArgumentNotNull(formModel);
		this.activityTask = Assert.assertArgumentNotNull(activityTask);
		this.dataEntryTaskService = Assert.assertArgumentNotNull(dataEntryTaskService);
		this.parentLevel = Assert.assertArgumentNotNull(parentLevel);
		this.dataAccessModel = Assert.assertArgumentNotNull(dataAccessModel);
		this.logicalModel = Assert.assertArgumentNotNull(logicalModel);
		this.securityProvider = Assert.assertArgumentNotNull(securityProvider);
		this.references = Assert.assertArgumentNotNull(references);

		// In creation mode the list receives one row, so recordsToEdit's size of 0 is only an
		// initial capacity.
		this.records = new ArrayList<IDataEntryDataRow>(recordsToEdit.size());

		// No records to edit means a new record is being created
		if (!recordsToEdit.isEmpty()) {
			this.creationMode = false;
			for (final IEntityDataRow entityDataRow : recordsToEdit) {
				// Each given row is reloaded through the task service with the read-authorized
				// select expressions.
				this.records.add(loadEditableRow(entityDataRow));
			}
		} else {
			this.creationMode = true;
			// Creation mode begins with a single fresh row, root or child depending on the
			// transition.
			this.records.add(newDataRow());
		}
		// The listener is registered before the first form object is set, so committable changes
		// caused by it already reach saveEnabled listeners.
		this.committablePropertyChangeHandler = new CommittablePropertyChangeHandler();
		this.formModel.addPropertyChangeListener("committable",
				this.committablePropertyChangeHandler);
		// Selects the first row. With three rows this fires recordIndex -1 to 0 and
		// moveNextEnabled false to true; movePreviousEnabled stays false and fires nothing.
		setRecordIndex(0);
		recordCountUpdated();
	}

	/**
	 * Edit-mode factory: recordsToEdit must be non-empty to get edit mode, and no references are
	 * needed because new rows are created only in creation mode.
	 */
	public static DefaultDataEditingModel editRecordsEditingModel(
			final IDataEntryTaskService dataEntryTaskService, final IDataAccessModel dataAccessModel,
			final IModel logicalModel, final IActivityTask activityTask,
			final HierarchyLevel parentLevel, final List<IEntityDataRow> recordsToEdit,
			final IDataAccessModelSecurityProvider securityProvider,
			final ConverterRegistry converterRegistry, final LocaleContext localeContext,
			final IDataAccessParser dataAccessParser, final IDataManager dataManager) {
		final Set<ExpressionDescriptor> editingExpressionDescriptors = buildEditingExpressionDescriptors(
				parentLevel.getTransitionDescriptor().getTargetNodeDescriptor(), dataAccessParser);
		final DataEditingFormModel formModel = createEditingFormModel(editingExpressionDescriptors,
				converterRegistry, localeContext, logicalModel, dataAccessModel, dataEntryTaskService,
				activityTask, dataManager);
		return new DefaultDataEditingModel(dataEntryTaskService, editingExpressionDescriptors,
				formModel, dataAccessModel, logicalModel, activityTask, parentLevel, recordsToEdit,
				Collections.<IReference, EntityRowID> emptyMap(), securityProvider);
	}

	/**
	 * Creation-mode factory: passes an empty row list, so the constructor creates the first new
	 * row using the given references.
	 */
	public static DefaultDataEditingModel createRecordsEditingModel(
			final IDataEntryTaskService dataEntryTaskService, final IDataAccessModel dataAccessModel,
			final IModel logicalModel, final IActivityTask activityTask,
			final HierarchyLevel parentLevel, final Map<IReference, EntityRowID> references,
			final IDataAccessModelSecurityProvider securityProvider,
			final ConverterRegistry converterRegistry, final LocaleContext localeContext,
			final IDataAccessParser dataAccessParser, final IDataManager dataManager) {
		final Set<ExpressionDescriptor> editingExpressionDescriptors = buildEditingExpressionDescriptors(
				parentLevel.getTransitionDescriptor().getTargetNodeDescriptor(), dataAccessParser);
		final DataEditingFormModel formModel = createEditingFormModel(editingExpressionDescriptors,
				converterRegistry, localeContext, logicalModel, dataAccessModel, dataEntryTaskService,
				activityTask, dataManager);
		return new DefaultDataEditingModel(dataEntryTaskService, editingExpressionDescriptors,
				formModel, dataAccessModel, logicalModel, activityTask, parentLevel,
				Collections.<IEntityDataRow> emptyList(), references, securityProvider);
	}

	/**
	 * Keeps only expressions whose descriptor may be read under the security provider; collecting
	 * into a set drops repeated expression strings.
	 */
	private Collection<String> selectExpressionsForDataEditing() {
		final Set<String> expressions = new HashSet<String>();
		for (final ExpressionDescriptor expressionDescriptor : editingExpressionDescriptors) {
			if (expressionDescriptor.maybeReadAuthorized(securityProvider)) {
				expressions.add(expressionDescriptor.getSelectExpressionAsString());

			}
		}
		return expressions;

	}

	private IDataEntryDataRow loadEditableRow(IEntityDataRow dataRow) {
		Assert.assertArgumentNotNull(dataRow);
		return dataEntryTaskService.getDataEntryRow(activityTask.getTaskUUID(), dataRow,
				selectExpressionsForDataEditing());

	}

	/**
	 * Root transitions create a root row for the business object with the stored references; other
	 * transitions create a child row along the BO transition under the parent level's row.
	 */
	private IDataEntryDataRow newDataRow() {
		if (getTransitionDescriptor().isRootTransition()) {
			return dataEntryTaskService.createRootDataRow(activityTask.getTaskUUID(),
					getBusinessObject(), this.references);
		} else {
			return dataEntryTaskService.createDataRow(activityTask.getTaskUUID(), getBOTransition(),
					getParentDataRow());
		}
	}

	/**
	 * Root transitions have no parent, so null is returned.
	 */
	private IEntityDataRow getParentDataRow() {
		if (getTransitionDescriptor().isRootTransition()) {
			return null;
		} else {
			return this.parentLevel.getParent().getDataRow();
		}
	}

	@Override
	public DataEditingFormModel getFormModel() {
		return this.formModel;
	}

	@Override
	public int getRecordCount() {
		return this.records.size();
	}

	/**
	 * The assignment inside the call stores the new size while passing the old one, so dropping
	 * from 3 rows to 2 fires "recordCount" 3 to 2.
	 */
	private void recordCountUpdated() {
		if (this.oldRecordCount != getRecordCount()) {
			firePropertyChange("recordCount", this.oldRecordCount,
					this.oldRecordCount = this.records.size());
		}
	}

	/**
	 * Does nothing when the index is unchanged. The "recordIndex" event fires before the form
	 * object switches, so its listeners still see the previous row in the form model. The
	 * navigation flags are refreshed last.
	 */
	private void setRecordIndex(final int recordIndex) {
		if (this.recordIndex != recordIndex) {
			final int oldRecordIndex = this.recordIndex;
			this.recordIndex = recordIndex;
			firePropertyChange("recordIndex", oldRecordIndex, recordIndex);
			this.formModel.setFormObject(this.records.get(recordIndex));
			moveNextEnabledUpdated();
			movePreviousEnabledUpdated();
		}
	}

	@Override
	public boolean isMoveNextEnabled() {
		// True while a row follows the current one, for example index 1 of 3 rows.
		if ((this.recordIndex + 1) < this.records.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fires only when the computed flag differs from the last published one.
	 */
	private void moveNextEnabledUpdated() {
		final boolean moveNextEnabled = isMoveNextEnabled();
		if (this.oldMoveNextEnabled != moveNextEnabled) {
			final boolean oldMoveNextEnabled = this.oldMoveNextEnabled;
			this.oldMoveNextEnabled = moveNextEnabled;
			firePropertyChange("moveNextEnabled", oldMoveNextEnabled, moveNextEnabled);
		}
	}

	@Override
	public void moveNext() {
		// Throws if the form is dirty, even when no next row exists.
		assertNotDirty();
		if (isMoveNextEnabled()) {
			setRecordIndex(this.recordIndex + 1);
		}
	}

	@Override
	public boolean isMovePreviousEnabled() {
		if (this.recordIndex > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void movePrevious() {
		assertNotDirty();
		if (isMovePreviousEnabled()) {
			// An unsaved new record is discarded when leaving it
			if (this.records.get(getRecordIndex()).isNew()) {
				this.records.remove(getRecordIndex());
				setRecordIndex(getRecordIndex() - 1);
				recordCountUpdated();

			} else {
				setRecordIndex(this.recordIndex - 1);
			}

		}

	}

	private void movePreviousEnabledUpdated() {
		final boolean movePreviousEnabled = isMovePreviousEnabled();
		if (this.oldMovePreviousEnabled != movePreviousEnabled) {
			final boolean oldMovePreviousEnabled = this.oldMovePreviousEnabled;
			this.oldMovePreviousEnabled = movePreviousEnabled;
			firePropertyChange("movePreviousEnabled", oldMovePreviousEnabled, movePreviousEnabled);
		}

	}

	/**
	 * Mirrors the form model's committable flag; changes reach listeners through
	 * CommittablePropertyChangeHandler.
	 */
	@Override
	public boolean isSaveEnabled() {
		return this.formModel.isCommittable();
	}

	/**
	 * Called only by the committable handler; the values are passed through unchanged.
	 */
	protected void handleCommitableValueChanged(final boolean oldCommitable,
			final boolean newCommittable) {
		firePropertyChange("saveEnabled", oldCommitable, newCommittable);
	}

	@Override
	public void save() {
		this.formModel.commit();
	}

	@Override
	public boolean isCreationMode() {
		return this.creationMode;
	}

	@Override
	public int getRecordIndex() {
		return this.recordIndex;
	}

	@Override
	public FormViewDescriptor getEditingFormViewDescriptor() {
		final TransitionDescriptor transitionDescriptor = this.parentLevel.getTransitionDescriptor();
		return transitionDescriptor.getTargetNodeDescriptor().getDataEntryFormViewDescriptor();
	}

	@Override
	public FormViewDescriptor getDupsFormViewDescriptor() {
		final TransitionDescriptor transitionDescriptor = this.parentLevel.getTransitionDescriptor();
		return transitionDescriptor.getTargetNodeDescriptor().getDupsMgmtFormViewDescriptor();
	}

	@Override
	public TableViewDescriptor getDupsTableViewDescriptor() {
		final TransitionDescriptor transitionDescriptor = this.parentLevel.getTransitionDescriptor();
		return transitionDescriptor.getTargetNodeDescriptor().getDupsMgmtTableViewDescriptor();

	}

	@Override
	public List<IEntityDataRow> findPotentialDuplicates() {
		// The form object is always one of the records, set by setRecordIndex or
		// replaceWithDuplicate, so the cast holds.
		final IDataEntryDataRow currentRow = (IDataEntryDataRow) this.formModel.getFormObject();
		// Only new rows of entities that are not fuzzy are searched; any other row gets an empty
		// list.
		if (currentRow.isNew() && !currentRow.getEntity().isFuzzy()) {
			final List<String> selectExpressions = new ArrayList<String>(
					ExpressionDescriptorUtil.getDupsMgmtQueryableSelectExpressions(
							getTransitionDescriptor().getTargetNodeDescriptor(),
							this.securityProvider));
			// "Status" is appended so each match carries the value that replaceWithDuplicate
			// branches on.
			selectExpressions.add("Status");
			return this.dataEntryTaskService.findPotentialMatches(currentRow, selectExpressions,
					DUPS_MAX_NUMBER);
		}
		return Collections.emptyList();
	}

	/**
	 * The duplicate must carry a non-null "Status", as rows from findPotentialDuplicates do. "HUB"
	 * rows are checked out by their golden id, and any other status is loaded from the data-entry
	 * view by source id.
	 */
	@Override
	public void replaceWithDuplicate(IEntityDataRow duplicate) {
		Assert.assertArgumentNotNull(duplicate);

		final String status = (String) duplicate.getValue("Status");
		final IDataEntryDataRow editableReplacement;
		if (status.equals("HUB")) {
			// Use GoldenView of Entity to checkout.
			final Object goldenIDValue = duplicate.getValue(AttributeNames
					.goldenIdName(duplicate.getView()));
			final IView goldenView = this.dataAccessModel.getGoldenView(duplicate.getEntity());
			// The golden row id pairs the entity's golden view with the golden id read from the
			// duplicate's own view.
			final EntityRowID entityRowId = EntityRowID.createGoldenRowID(goldenView, goldenIDValue);
			final IBusinessObject businessObject = getBusinessObject();
			final IEntityDataRow parentDataRow;
			final IBOTransition boTransition;
			// Root transitions check out with no parent row and no BO transition; otherwise both
			// come from the parent level.
			if (getTransitionDescriptor().isRootTransition()) {
				parentDataRow = null;
				boTransition = null;
			} else {
				parentDataRow = getParentDataRow();
				boTransition = getBOTransition();

			}
			// Checks out only this one id, with a default callback and progress monitor, then
			// reloads the checked-out row with the editing expressions.
			final CheckoutResult checkoutResult = this.dataEntryTaskService.checkoutFromIds(
					activityTask.getTaskUUID(), Collections.singletonList(entityRowId),
					businessObject, parentDataRow, boTransition, new SimpleCheckoutCallback(),
					new LazySemProgressMonitor());
			final IEntityDataRow checkedOutRow = checkoutResult.getCheckedOutRow(entityRowId);
			editableReplacement = loadEditableRow(checkedOutRow);
		} else {
			// Load db row
			final Object sourceIdValue = duplicate.getValue(AttributeNames.sourceIdName(duplicate
					.getView()));
			editableReplacement = this.dataEntryTaskService.getDataEntryRow(activityTask.getTaskUUID(),
					this.dataAccessModel.getDataEntryView(duplicate.getEntity()), sourceIdValue,
					selectExpressionsForDataEditing());
		}
		// The current slot is replaced in place, so index, count, creationMode and navigation
		// flags are unchanged and this model fires no event; only the form object changes.
		this.records.set(this.recordIndex, editableReplacement);
		getFormModel().setFormObject(editableReplacement);
	}

	/**
	 * The parent level's BO view id yields both the application name and the view name used for
	 * the lookup.
	 */
	private IBusinessObject getBusinessObject() {
		final IApplication application = this.logicalModel.getApplication(LogicalBusinessObjectViewId
				.getLogicalModelApplicationName(this.parentLevel.getBusinessObjectViewId()));
		final IBusinessObjectView boView = application.getBOView(LogicalBusinessObjectViewId
				.getLogicalModelBoViewName(this.parentLevel.getBusinessObjectViewId()));
		final IBusinessObject businessObject = boView.getBusinessObject();
		return businessObject;
	}

	/**
	 * Fails its state check on root transitions. Otherwise it finds the BO entity named by the
	 * transition's source node base name and returns that entity's transition of the same name.
	 */
	private IBOTransition getBOTransition() {
		Assert.assertState(!getTransitionDescriptor().isRootTransition(),
				"BOTransition cannot be called on root");
		final IBOEntity boEntity = getBusinessObject().getBOEntity(
				this.parentLevel.getTransitionDescriptor().getSourceNodeDescriptor().getBaseName());
		return boEntity.getTransition(this.parentLevel.getTransitionDescriptor().getName());
	}

	/**
	 * From one row at index 0 this appends a row, moves to index 1, then fires "recordCount" 1 to
	 * 2; movePreviousEnabled turns true.
	 */
	@Override
	public void createNew() {
		Assert.assertState(isCreationMode(), "createNew() must only be called in creation mode");
		assertNotDirty();
		this.records.add(newDataRow());
		setRecordIndex(this.records.size() - 1);
		recordCountUpdated();
	}

	/**
	 * Guards navigation and creation so that unsaved edits are never silently carried into another
	 * row.
	 */
	private void assertNotDirty() {
		Assert.assertState(!this.formModel.isDirty(),
				"this method must only be called when record is not dirty. save() or revert() must be called before.");
	}

	@Override
	public boolean isCreateNewEnabled() {
		// Creation is offered exactly when the model was built without rows to edit.
		return isCreationMode();
	}

	@Override
	public void revert() {
		this.formModel.revert();
	}

	@Override
	public TransitionDescriptor getTransitionDescriptor() {
		return this.parentLevel.getTransitionDescriptor();
	}
}

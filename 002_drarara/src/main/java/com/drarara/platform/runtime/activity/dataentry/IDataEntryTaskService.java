package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Data Entry operations on a transaction: checkout, creation, merge, import, enrichment and
 * validation of working copies against golden rows. Every transactional call is keyed by the
 * transaction UUID.
 */
public interface IDataEntryTaskService {

	/**
	 * Finds matching hub data row.
	 *
	 * For all dataEntryRow primary keys have a value, find the golden data row,
	 * that has same primary key values.
	 *
	 * @param transactionId
	 *            Transaction ID
	 * @param dataEntryRow
	 *            Data entry row
	 *
	 * @return the found golden data row, null if not found.
	 */
	public IEntityDataRow findMatchingHubDataRow(UUID transactionId, IDataEntryDataRow dataEntryRow);

	/**
	 * Checks if the current user is Authorized to fix a given concurrent change
	 * issue
	 * 
	 * @param pTransactionId
	 *            Transaction ID
	 * @param pProblem
	 *            The data problem.
	 * 
	 * @return true if authorized.
	 */
	boolean isCurrentUserAuthorizedToFixConcurrentChangeIssue(UUID pTransactionId, DataProblem pProblem);

	/**
	 * re-checkout the given DW row again into the Data Entry workspace while
	 * <b>loosing</b> all local modifications. This will cause a new version of
	 * the record. Note that this is possible only for data rows which are not
	 * the result of an import.
	 * 
	 * @param pTransactionId
	 *            the current transaction ID
	 * @param pDWRowID
	 *            the DW data row's id.
	 * @return the updated checkout result
	 * @throws UnsupportedReParentageException
	 *             in case we try to re-checkout something that was previously
	 *             imported, i.e. which does not have a parent.
	 */
	public CheckoutResult reCheckout(UUID pTransactionId, EntityRowID pDWRowID) throws UnsupportedReParentageException;

	/**
	 * Creates a <i>new</i> root data row of the MDM type.
	 * 
	 * @param transactionId
	 *            Transaction ID
	 *
	 * @param bo
	 *            The Business Object
	 *
	 * @return the new Data Row
	 */
	public IDataEntryDataRow createRootDataRow(UUID transactionId, IBusinessObject bo);

	/**
	 * Creates a <i>new</i> root data row of the MDM type that already references records.
	 *
	 * @param transactionId
	 *            Transaction ID
	 * @param bo
	 *            The Business Object
	 * @param pReferences
	 *            for references of the root entity, the ID of the record that the new row references
	 * @return the new Data Row
	 */
	public IDataEntryDataRow createRootDataRow(UUID transactionId, IBusinessObject bo, Map<IReference, EntityRowID> pReferences);

	/**
	 * Creates a new non-root Data Row.
	 *
	 * @param transactionId
	 *            Transaction ID
	 *
	 * @param pTransition
	 *            The transition used for the edition.
	 * @param pRefIDataRow
	 *            the reference Data Row.
	 * @return the new Data Row
	 */
	public IDataEntryDataRow createDataRow(UUID transactionId, IBOTransition pTransition, IEntityDataRow pRefIDataRow);

	/**
	 * Returns the Data Row from Data Entry with the result of the SemQL set.
	 *
	 * @param pTransactionId
	 *            Transaction ID
	 *
	 * @param pDataRow
	 *            The edited Data Row.
	 * @param pSemQLList
	 *            The list of SemQL expression
	 * @return the Data Row from Data Entry
	 */
	public IDataEntryDataRow getDataEntryRow(UUID pTransactionId, IEntityDataRow pDataRow, Collection<String> pSemQLList);

	/**
	 * Returns the Data Row for the given view and key value from Data Entry
	 *
	 * @param pTransactionId
	 *            transaction ID
	 * @param pView
	 *            The edited View.
	 * @param pKey
	 *            Value for the key to retrieve.
	 * @param pSemQLList
	 *            The list of SemQL expression
	 * @return the Data Row from Data Entry
	 */
	public IDataEntryDataRow getDataEntryRow(UUID pTransactionId, IView pView, Object pKey, Collection<String> pSemQLList);

	/**
	 * Returns the Data Entry Data Rows that match the query.
	 * 
	 * @param pTransactionId
	 *            Transaction ID
	 * @param pQuery
	 *            A query, cannot contain SemQL functions
	 */
	public List<IDataEntryDataRow> getDataEntryRows(UUID pTransactionId, Query pQuery);

	/**
	 * Returns the Data Row for the given row id
	 *
	 * @param pTransactionId
	 *            Transaction ID
	 *
	 * @param pDataRowID
	 *            the data entry's data row to fetch.
	 * @param pSemQLList
	 *            The list of SemQL expression
	 * @return the Data Row from Data Entry
	 */
	public IDataEntryDataRow getDataEntryRow(UUID pTransactionId, EntityRowID pDataRowID, List<String> pSemQLList);

	/**
	 * Persist a Data Entry Data Row in Data Entry
	 *
	 * @param transactionId
	 *            Transaction ID
	 *
	 * @param dataEntryRow
	 *            The data row to persist.
	 *
	 * @throws DataAccessException
	 *             if the data row cannot be persisted
	 */
	public void persistDataEntryRow(UUID transactionId, IDataEntryDataRow dataEntryRow) throws DataAccessException;

	/**
	 * Merges the given data row into data entry.
	 * 
	 *
	 * @param transactionId
	 *            Transaction Id
	 * @param pDataEntryDataRow
	 *            The data entry data row that should be merged. It should
	 *            contain modified/valid values for the id columns, update/lock
	 *            values.
	 * @param pBaseRefDataRow
	 *            The base data row which was at the source of the data entry
	 *            working copy. It is used to determine whether there was a
	 *            concurrent change.
	 * @param pUserModifiedAttributes
	 *            The list of attributes which were modified and to be merged
	 *            back in dataRow
	 * @param pReset
	 *            Whether the merge is a <i>reset</i> operation & the data entry
	 *            working copy should be reset with dataRow's values
	 * @see #persistDataEntryRow(UUID, IDataEntryDataRow)
	 */
	public void mergeDataEntryRow(UUID transactionId, IDataEntryDataRow pDataEntryDataRow, IEntityDataRow pBaseRefDataRow, Set<IViewAttribute<?>> pUserModifiedAttributes,
			boolean pReset);

	/**
	 * Checks out a list of Data Rows, the attributes by the given semQLList and
	 * their related data rows in the DW to the DE.
	 * 
	 * @param transactionId
	 *            Transaction ID
	 * @param selectedDataRows
	 *            Data Rows selected for checkout
	 * @param pBusinessObject
	 *            The business object the rows belong to.
	 * @param pParentEntityRow
	 *            The optional DW parent row of the data rows selected to be
	 *            checked out. This is used when the selected data rows are not
	 *            sub-rows of the business object root (in which case they are
	 *            children the BO's root).
	 * @param pTransition
	 *            The runtime transition. It can be <code>null</code> if the
	 *            checkout is performed using an association from an already
	 *            checked out data row.
	 * @param callback
	 *            optional callback called for every new Data Entry row to be
	 *            checked out. Can be used to interrupt/stop the checkout
	 *            (special value passed to the callback or exception thrown)
	 * @param monitor
	 *            Progress monitor
	 *
	 * @return The checkout result.
	 */
	public CheckoutResult checkout(UUID transactionId, Collection<IEntityDataRow> selectedDataRows, IBusinessObject pBusinessObject, IEntityDataRow pParentEntityRow,
			IBOTransition pTransition, IDataEntryCheckoutCallback callback, ISemProgressMonitor monitor);

	/**
	 * Returns whether the golden checkout is enabled for this mode or not. The
	 * condition to enable golden checkout is defined by the <tt>Enable Golden
	 * Checkout</tt> toggle parameter on the mode
	 * 
	 * You can use {@link #checkout(UUID, Collection, IBusinessObject,
	 * IEntityDataRow, IBOTransition, IDataEntryCheckoutCallback,
	 * ISemProgressMonitor)} with the parameter <i>selectedRows</i> set to an
	 * empty set to have the Data Entry publisher pull-in all records.
	 *
	 * 
	 * 
	 * @param pActivityTask
	 *            The current mode
	 * 
	 * @param pBO
	 *            The business object
	 * 
	 * @param pTransition
	 *            The transition
	 * 
	 * @return whether golden checkout is enabled for the given mode or not.
	 */
	public boolean isGoldenCheckoutSupported(IActivityTask pActivityTask, IBusinessObject pBO, IBOTransition pTransition);

	/**
	 * Removes given data rows from the transaction.
	 * 
	 * @param pTransactionId
	 *            current transaction ID
	 * @param pRefTJDataRowsToRemove
	 *            list of base data rows to remove. removing data rows which are
	 *            already published will throw an exception
	 * @return removed data rows
	 */
	public DataEntryChangeSet removeFromTransaction(UUID pTransactionId, List<IEntityDataRow> pRefTJDataRowsToRemove);

	/**
	 * Returns the Data Entry Publisher, that is to not confused with the
	 * publisher in {@code pActivityTask} configuration.
	 * 
	 * @param pActivityTask
	 *            current activity task.
	 * @return The Data Entry Publisher.
	 */
	public IPublisher getDataEntryPublisher(IActivityTask pActivityTask);

	/**
	 * Checks that the list of rows to be removed are authorized.
	 * 
	 * @param pActivityTask
	 *            Current activity task
	 * @param pDataRowList
	 *            Data Row list.
	 * @return true if the list is authorized.
	 */
	public boolean isLocalRemoveAuthorized(IActivityTask pActivityTask, List<IEntityDataRow> pDataRowList);

	/**
	 * Creates an import target for the given BO view and a given BO transition.
	 * 
	 * @param pDAContext
	 *            Current data access context.
	 * @param pBusinessObjectView
	 *            current BOView.
	 * @param pTransition
	 *            current edition Transition.
	 * @return the new import target.
	 */
	public IImportTarget createImportTarget(IDataAccessContext pDAContext, IBusinessObjectView pBusinessObjectView, IBOTransition pTransition);

	/**
	 * Enrich imports data set into dataEntry.
	 * 
	 * @param pTransactionID
	 *            current transaction id.
	 * @param pImportSourceStructure
	 *            Structure of import source.
	 * @param pImportTarget
	 *            The import target.
	 * @param pImportConfiguration
	 *            The import configuration.
	 * @param pRootBODataRow
	 *            The optional DW row used as a root for the inserted rows.
	 * @param pProgressMonitor
	 *            The progress monitor.
	 * @return The import result.
	 *
	 */
	public IImportResult importRows(UUID pTransactionID, IImportSource pImportSourceStructure, IImportTarget pImportTarget, ImportDataRowsProperties pImportConfiguration,
			IEntityDataRow pRootBODataRow, ISemProgressMonitor pProgressMonitor);

	/**
	 * Retrieves a list of potential matching Data Rows in the MDM hub.
	 *
	 * @param pDataEntryDataRow
	 *            The Data Entry Data Row
	 * @param pSemQLModel
	 *            semQL model.
	 * @param pDAModel
	 *            Data Access model.
	 * @param pFunctionProvider
	 *            functionProvider.
	 * @param pDataManager
	 *            the data manager corresponding to the storage system hosting
	 *            the Runtime DW.
	 * @param pExpressions
	 *            The list of attributes that will be used to identify the
	 *            potential MDM record.
	 * @param pLimit
	 *            The maximum number of potential records to return. Use
	 *            DataManagerFactory.NO_LIMIT if no limit needed.
	 *
	 * @return The List of Data Rows (root level)
	 */
	public List<IEntityDataRow> findPotentialMatches(IEntityDataRow pDataEntryDataRow, ISemQLModel pSemQLModel, IDataAccessModel pDAModel, IFunctionProvider pFunctionProvider,
			IDataManager pDataManager, List<String> pExpressions, int pLimit);

	/**
	 * Returns the query used to find potential matches for data entry row
	 *
	 * @param pDataEntryDataRow
	 *            The Data Entry Data Row
	 * @param pSemQLModel
	 *            semQL model.
	 * @param pDAModel
	 *            Data Access model.
	 * @param pFunctionProvider
	 *            functionProvider.
	 * @param pDataManager
	 *            the data manager corresponding to the storage system hosting
	 *            the Runtime DW.
	 * @param pExpressions
	 *            The list of attributes that will be used to identify the
	 *            potential MDM record.
	 * @param pLimit
	 *            The maximum number of potential records to return. Use
	 *            DataManagerFactory.NO_LIMIT if no limit needed.
	 *
	 * @return The query finding the potential matches
	 */
	public Query findPotentialMatchesQuery(IEntityDataRow pDataEntryDataRow, ISemQLModel pSemQLModel, IDataAccessModel pDAModel, IFunctionProvider pFunctionProvider,
			IDataManager pDataManager, List<String> pExpressions, int pLimit);

	/**
	 * Retrieve the concurrent change data rows
	 * 
	 * @param pTransactionId
	 *            The transaction id
	 * @return A Map of Data Rows between the Data Entry working copy and the
	 *         golden record. The key is the data entry work copy ID, value is
	 *         the concurrent golden data row
	 *
	 */
	public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pTransactionId);

	/**
	 * Marks the conflict on the given data entry row as merged,
	 * 
	 * @param pTransactionId
	 *            The transaction id
	 * @param pDataRowID
	 *            The data entry's reference data row id (the concurrent change
	 *            of a regular data entry row) which was merged
	 */
	public void markAsMerged(UUID pTransactionId, EntityRowID pDataRowID);

	/**
	 * Enriches the given data row.
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pDataRow
	 *            The data row to enrich.
	 * @param pTriggerType
	 *            The trigger type used for the enrichment.
	 * @param pEnrichmentConfig
	 *            The enricher configuration.
	 * @return The enrichment result.
	 */
	public DataRowEnrichementResult enrichDataEntryRow(UUID pTransactionId, IDataEntryDataRow pDataRow, DETaskTriggerType pTriggerType, EnrichmentConfig pEnrichmentConfig);

	/**
	 * Enrich the transaction.
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pTriggerType
	 *            The trigger type used for the enrichment.
	 * @param pEnrichmentConfig
	 *            The enricher configuration.
	 * @param pProgressMonitor
	 *            The progress monitor.
	 * @return The enrichment result.
	 */
	public BatchEnrichementResult enrichDataEntryTransaction(UUID pTransactionId, DETaskTriggerType pTriggerType, EnrichmentConfig pEnrichmentConfig,
			ISemProgressMonitor pProgressMonitor);

	/**
	 * Validates the given data row.
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pDataRow
	 *            The data row to validate.
	 * @param pTriggerType
	 *            The trigger type used for the validation.
	 * @param pValidationConfig
	 *            The validation configuration.
	 * @return A report of data problems.
	 */
	public DataProblemsReport validateDataEntryRow(UUID pTransactionId, IDataEntryDataRow pDataRow, DETaskTriggerType pTriggerType, ValidationConfig pValidationConfig);

	/**
	 * Validates the transaction.
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pValidationConfig
	 *            The validation configuration.
	 * @param pProgressMonitor
	 *            The progress monitor.
	 * @return A report of data problems.
	 */
	public DataProblemsReport validateDataEntryTransaction(UUID pTransactionId, ValidationConfig pValidationConfig, ISemProgressMonitor pProgressMonitor);

	/**
	 * Finds the golden and master records that may match a data entry row, with the models of this
	 * service.
	 *
	 * @see #findPotentialMatches(IEntityDataRow, ISemQLModel, IDataAccessModel, IFunctionProvider, IDataManager, List, int)
	 */
	public List<IEntityDataRow> findPotentialMatches(IDataEntryDataRow pDataEntryDataRow, List<String> pExpressions, int pLimit);

	/**
	 * The query of the records that may match a data entry row, with the models of this service.
	 */
	public Query findPotentialMatchesQuery(IDataEntryDataRow pDataEntryDataRow, List<String> pExpressions, int pLimit);

	/**
	 * Checks out the records of the given IDs, as {@link #checkout} does for rows.
	 */
	public CheckoutResult checkoutFromIds(UUID pTransactionId, List<EntityRowID> pRowIDs, IBusinessObject pBusinessObject,
			IEntityDataRow pParentEntityRow, IBOTransition pTransition, IDataEntryCheckoutCallback pCallback, ISemProgressMonitor pMonitor);

	/**
	 * The value of an expression of the data entry view, for a row referencing, through pNode,
	 * the record of the given publisher and source ID (a fuzzy matched entity).
	 *
	 * @return the value, or null when no such record exists
	 */
	public String queryReferencedFuzzyMatchingDisplayName(IManyToOneNode pNode, String pPublisherID, String pSourceID, String pSelectExpression);

	/**
	 * The value of an expression of the data entry view, for a row referencing, through pNode,
	 * the record of the given ID.
	 *
	 * @return the value, or null when no such record exists
	 */
	public String queryReferencedExactIdMatchingDisplayName(IManyToOneNode pNode, Object pID, String pSelectExpression);

	/**
	 * Turns the picker filter of a reference (a SemQL condition on the Referenced record and the
	 * Record being edited) into a condition on the referenced records, with the values of the
	 * edited row as bindings.
	 */
	public QueryCondition buildPickerCondition(IDataEntryDataRow pDataRow, IManyToOneNode pNode, String pPickerFilter);

	/**
	 * The data entry rows of an entity in the transaction that satisfy a condition, to be updated
	 * together.
	 */
	public MassUpdateDataRows getMassUpdateDataRows(UUID pTransactionId, IEntity pEntity, Set<String> pSelectExpressions, QueryCondition pCondition);

	/**
	 * The data entry rows of an entity in the transaction with the given IDs, to be updated
	 * together.
	 */
	public MassUpdateDataRows getMassUpdateDataRows(UUID pTransactionId, IEntity pEntity, Set<String> pSelectExpressions, List<EntityRowID> pRowIDs);

	/**
	 * Sets the changed values of the mass update to each of its rows and persists them; a row
	 * that fails its pre-persist validations is left as it was.
	 */
	public MassUpdateReport applyMassUpdateDataRows(UUID pTransactionId, MassUpdateDataRows pDataRows, ISemProgressMonitor pMonitor);

}

/*
 * Finds rows of a data-entry load whose matching published record has been updated since the entry
 * was based on it, and lets such rows be marked as merged. Each public method first validates the
 * activity task as a data-entry task and then works from its load ID. The SQL callbacks join the
 * entity's SD_ table with its MD_ table or GD_ table, chosen by IEntity.isFuzzy(), and filter by
 * mDataEditionID. The fetch callbacks return source-row to master-or-golden-row ID pairs where
 * SD.B_ORIGINALBATCHID is below the published B_BATCHID. The mark-as-merged callbacks rewrite
 * B_ORIGINALBATCHID from the published rows, and getConflictingViewAttributes compares the two
 * rows' values.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.Entry;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;
import com.drarara.platform.infra.IPlatformConstants;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Holds one data source and one data edition. Every query and update it issues is parametrised
 * with the branch and edition numbers of mDataEditionID.
 */
public class DataEntryConcurrentChangeServiceImpl implements
                                                 IDataEntryConcurrentChangeService,
                                                 IPlatformConstants {

  private ActivityHelper mActivityHelper;
  /**
   * Every SQL callback of this class is run against this data source through SQLUtils.execute.
   */
  private DataSource mDataLocationDataSource;
  private IDataAccessModel mDataAccessModel;
  /**
   * Read at call time by both callback families to fill the V_DATABRANCH and V_DATAEDITION
   * parameters.
   */
  private DataEditionID mDataEditionID;
  /**
   * Kept as the concrete type because startPrivilegedAction and endPrivilegedAction are called on
   * it. The constructor asserts that type before casting.
   */
  private DataManagerImpl mDataManager;

  /**
   * Template for the fetch callbacks. Subclasses supply the entity-specific query, and
   * doInTransaction turns its result list into a map from source row ID to published row ID.
   */
  private abstract class AbstractConcurrentRowIDsFetchCallback implements
                                                      ITransactionCallback<Map<EntityRowID, EntityRowID>> {

    private IEntity mEntity;
    private long mLoadID;

    public AbstractConcurrentRowIDsFetchCallback(final long pLoadID,
                                                 final IEntity pEntity) {
      mEntity = pEntity;
      mLoadID = pLoadID;
    }

    /**
     * An empty result list gives an empty map. If two entries carry an equal source row ID, the
     * later one in query order replaces the earlier.
     */
    @Override
    public final Map<EntityRowID, EntityRowID> doInTransaction(Connection pConnection) {
      final Map<EntityRowID, EntityRowID> result = new HashMap<>();
      final List<Entry<EntityRowID, EntityRowID>> entries =
                                                          doQueryConcurrentRows(pConnection);
      for (final Entry<EntityRowID, EntityRowID> entry : entries) {
        result.put(entry.getLeft(), entry.getRight());
      }

      return result;
    }

    /**
     * The keys must match the ":V_..." placeholder names that the subclasses append to their SQL.
     * Renaming one side without the other leaves a placeholder unbound.
     */
    protected Map<String, Object> getFetchQueryParams() {
      final Map<String, Object> params = new HashMap<>();
      params.put("V_DATABRANCH", mDataEditionID.getBranchNumber());
      params.put("V_DATAEDITION", mDataEditionID.getEditionNumber());
      params.put("V_LOADID", mLoadID);
      return params;
    }

    protected IEntity getEntity() {
      return mEntity;
    }

    protected abstract List<Entry<EntityRowID, EntityRowID>> doQueryConcurrentRows(Connection pConnection);
  }

  /**
   * The instance-of assertion runs before the cast below, so a data manager of another type is
   * rejected with the assertion's error instead of a ClassCastException.
   */
  public DataEntryConcurrentChangeServiceImpl(final DataSource pDataLocationDataSource,
                                              final IDataAccessModel pDataAccessModel,
                                              final IDataManager pDataManager,
                                              final ActivityHelper activityHelper,
                                              final DataEditionID pDataEditionID) {
    Assert.assertArgumentInstanceOf(pDataManager, "pDataManager", DataManagerImpl.class);

    mDataLocationDataSource = pDataLocationDataSource;
    mDataAccessModel = pDataAccessModel;
    mActivityHelper = activityHelper;
    mDataEditionID = pDataEditionID;
    mDataManager = (DataManagerImpl)pDataManager;
  }

  /**
   * Reads the data-entry row and the hub row with all attributes of their own views. It then walks
   * the data-entry view's attributes and keeps those that are mergeable into the hub view and
   * whose values differ by InternalDataRowValuesUtil.valueEqual. For example, with attributes A
   * and B where only A is mergeable and A differs, the result is {A}; a differing B is ignored.
   */
  @Override
  public Set<IViewAttribute<?>> getConflictingViewAttributes(final UUID pActivityTaskUUID,
                                                             final EntityRowID pSDERowID,
                                                             final EntityRowID pHubRowID) {
    // Validation runs before the privileged action starts, so a rejected task never leaves a
    // privileged action open.
    loadAndValidateActivityTask(pActivityTaskUUID);
    // Both reads run under the privileged action, and the finally block ends it even when a read
    // or comparison throws.
    mDataManager.startPrivilegedAction();
    try {
      final Set<IViewAttribute<?>> attributes = new HashSet<>();
      final IEntityDataRow sdeRow = mDataManager.getById(pSDERowID,
                                                         QueryUtil.toSelectExpressions(pSDERowID.getView().getAttributes()),
                                                         true);
      final IEntityDataRow hubRow = mDataManager.getById(pHubRowID,
                                                         QueryUtil.toSelectExpressions(pHubRowID.getView().getAttributes()),
                                                         true);
      for (final IViewAttribute<?> attr : pSDERowID.getView().getAttributes()) {
        if (DataEntryInternalUtils.isMergeableViewAttribute(attr, pHubRowID.getView())) {
          if (!InternalDataRowValuesUtil.valueEqual(sdeRow.getValue(attr.getName()),
                                                    hubRow.getValue(attr.getName()))) {
            attributes.add(attr);
          }
        }
      }

      return attributes;
    } finally {
      mDataManager.endPrivilegedAction();
    }
  }

  /**
   * Picks the update flavour by isFuzzy(), matching the choice made in doGetConcurrentChanges. The
   * callback throws IllegalStateException unless exactly one SD row is updated.
   */
  @Override
  public void markAsMerged(final UUID pActivityTaskUUID,
                           final EntityRowID pSDERow) {
    final IActivityTask task = loadAndValidateActivityTask(pActivityTaskUUID);
    if(pSDERow.getEntity().isFuzzy()) {
      SQLUtils.execute(mDataLocationDataSource,
                       new SDPKMarkAsMergedCallback(task.getLoadID(),
                                                    pSDERow));
    } else {
      SQLUtils.execute(mDataLocationDataSource,
                       new UDPKMarkAsMergedCallback(task.getLoadID(),
                                                    pSDERow));
    }
  }

  /**
   * Every public method calls this first. assertBeforeAction supplies the task, and a task of any
   * type other than DATA_ENTRY is refused with IllegalArgumentException.
   */
  private IActivityTask loadAndValidateActivityTask(final UUID pActivityTaskUUID) {
    final IActivityTask task = mActivityHelper.assertBeforeAction(pActivityTaskUUID);
    if(task.getActivityType() != ActivityType.DATA_ENTRY) {
      throw new IllegalArgumentException("Task's activity is required to be a Data Entry activity");
    }
    return task;
  }

  /**
   * Runs one fetch callback per entity returned by DataEntryInternalUtils.getAllEntities and
   * merges the maps; on an equal key the later entity's entry wins. No entities gives an empty
   * map.
   */
  @Override
  public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(final UUID pActivityTaskUUID) {
    final IActivityTask task = loadAndValidateActivityTask(pActivityTaskUUID);
    final Map<EntityRowID, EntityRowID> concurrentRowIDs = new HashMap<>();

    for (final IEntity entity : DataEntryInternalUtils.getAllEntities(task)) {
      concurrentRowIDs.putAll(doGetConcurrentChanges(task.getLoadID(),
                                                     entity));
    }

    return concurrentRowIDs;
  }

  /**
   * Same as the method above but for a single caller-chosen entity, still scoped to the task's
   * load ID.
   */
  @Override
  public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(final UUID pActivityTaskUUID,
                                                                   IEntity pEntity) {
    final IActivityTask task = loadAndValidateActivityTask(pActivityTaskUUID);
    return doGetConcurrentChanges(task.getLoadID(),
                                  pEntity);
  }

  /**
   * Fuzzy entities match on B_SOURCEID and B_PUBID against the MD_ table. Other entities match on
   * the entity's primary-key column against the GD_ table.
   */
  private Map<EntityRowID, EntityRowID> doGetConcurrentChanges(final long pLoadID,
                                                               final IEntity pEntity) {
    final Map<EntityRowID, EntityRowID> concurrentRowIDs = new HashMap<>();
    if(pEntity.isFuzzy()) {
      concurrentRowIDs.putAll(SQLUtils.execute(mDataLocationDataSource,
                                               new SDPKEntityConcurrentRowIDsFetchCallback(pLoadID,
                                                                                           pEntity)));
    } else {
      concurrentRowIDs.putAll(SQLUtils.execute(mDataLocationDataSource,
                                               new UDPKEntityConcurrentRowIDsFetchCallback(pLoadID,
                                                                                           pEntity)));
    }
    return concurrentRowIDs;
  }

  /**
   * Template for the update callbacks. Subclasses supply the SQL, and this base supplies the
   * parameters and enforces the single-row update count.
   */
  private abstract class AbstractMarkAsMergedCallback implements
                                                      ITransactionCallback<Object> {

    private EntityRowID mSDEMergedRowID;
    private long mLoadID;

    public AbstractMarkAsMergedCallback(final long pLoadID,
                                        final EntityRowID pSDEMergedRowID) {
      mLoadID = pLoadID;
      mSDEMergedRowID = pSDEMergedRowID;
    }

    protected abstract String getMarkAsMergedQuery();

    /**
     * ":ID" is the value read from the merged row ID. In the SDPK query it is compared with
     * SD.B_SOURCEID, and in the UDPK query with the primary-key column.
     */
    protected Map<String, Object> getQueryParams() {
      final Map<String, Object> params = new HashMap<>();
      params.put("V_DATABRANCH", mDataEditionID.getBranchNumber());
      params.put("V_DATAEDITION", mDataEditionID.getEditionNumber());
      params.put("V_LOADID", mLoadID);
      params.put("ID", getEntityIDValue());
      return params;
    }

    /**
     * The attribute name is derived from the row's view by DataAccessModelConstants, and the row
     * ID's value for that attribute becomes the ID parameter.
     */
    protected Object getEntityIDValue() {
      final String idParam = DataAccessModelConstants.getSourceIDAttrName(mSDEMergedRowID.getView());
      return mSDEMergedRowID.getIDAttributeValue(idParam);
    }

    /**
     * A count of 0 means no SD row has this ID in this load. A count above 1 means several rows
     * share them. Both cases throw, and the null return only satisfies
     * ITransactionCallback<Object>.
     */
    @Override
    public final Object doInTransaction(final Connection pConnection) {
      final int res = SQLUtils.executeUpdate(pConnection,
                                             getMarkAsMergedQuery(),
                                             getQueryParams());
      if(res != 1) {
        throw new IllegalStateException(new StringBuilder().append("Invalid updated row count. Expected 1 but was ").append(res).toString());
      }

      return null;
    }


    protected EntityRowID getSDEMergedRowID() {
      return mSDEMergedRowID;
    }
  }


  /**
   * Update flavour for fuzzy entities, keyed by B_SOURCEID and B_PUBID against the MD_ table.
   */
  private class SDPKMarkAsMergedCallback extends AbstractMarkAsMergedCallback {

    public SDPKMarkAsMergedCallback(final long pLoadID,
                                    final EntityRowID pMergedRow) {
      super(pLoadID, pMergedRow);
    }

    @Override
    protected String getMarkAsMergedQuery() {
      // Sets the SD row's B_ORIGINALBATCHID to the highest B_BATCHID among MD rows with the same
      // B_SOURCEID and B_PUBID that are valid in the edition, i.e. B_FROMEDITION <= edition <
      // B_TOEDITION, where a null B_TOEDITION is open-ended. Example: for edition 5, MD rows (from
      // 3, to 5, batch 10) and (from 5, to null, batch 12) give 12. If no MD row qualifies, max
      // yields NULL and the column becomes NULL.
      final StringBuilder builder = new StringBuilder();
      builder.append("update SD_")
             .append(getSDEMergedRowID().getEntity().getPhysicalName())
             .append(" SD ")
             .append(" set B_ORIGINALBATCHID = (select max(B_BATCHID) from ")
             .append(" MD_")
             .append(getSDEMergedRowID().getEntity().getPhysicalName())
             .append(" MD " )
             .append(" where MD.B_SOURCEID = SD.B_SOURCEID and MD.B_PUBID = SD.B_PUBID")
             .append(" and :")
             .append("V_DATAEDITION")
             .append(" >= MD.B_FROMEDITION")
             .append(" and (MD.B_TOEDITION is null or :")
             .append("V_DATAEDITION")
             .append(" < MD.B_TOEDITION))")
             .append(" where SD.B_SOURCEID = :" )
             .append("ID")
             .append(" and SD.B_LOADID = :" )
             .append("V_LOADID");

      return builder.toString();
    }


  }

  /**
   * Update flavour for non-fuzzy entities, keyed by the entity's primary-key column against the
   * GD_ table.
   */
  private class UDPKMarkAsMergedCallback extends AbstractMarkAsMergedCallback {

    public UDPKMarkAsMergedCallback(final long pLoadID,
                                    final EntityRowID pMergedRow) {
      super(pLoadID, pMergedRow);
    }

    @Override
    protected String getMarkAsMergedQuery() {
      // Same edition-validity rule and max(B_BATCHID) as the fuzzy update. Here the GD row is
      // matched by primary-key column, and the SD row is found by that column plus the load ID.
      final StringBuilder builder = new StringBuilder();
      builder.append("update ")
             .append(sdTableName())
             .append(" SD ")
             .append(" set B_ORIGINALBATCHID = (select max(B_BATCHID) from ")
             .append(gdTableName())
             .append(" GD " )
             .append(" where GD.")
             .append(pkColPhysicalName())
             .append(" = SD.")
             .append(pkColPhysicalName())
             .append(" and :")
             .append("V_DATAEDITION")
             .append(" >= GD.B_FROMEDITION")
             .append(" and (GD.B_TOEDITION is null or :")
             .append("V_DATAEDITION")
             .append(" < GD.B_TOEDITION))")
             .append(" where SD.")
             .append(pkColPhysicalName())
             .append(" = :" )
             .append("ID")
             .append(" and SD.B_LOADID = :" )
             .append("V_LOADID");

      return builder.toString();
    }

    /**
     * The same physical column name serves as the join column between SD_ and GD_ and as the
     * column compared to :ID.
     */
    private String pkColPhysicalName() {
      return getSDEMergedRowID().getEntity()
                                .getPKAttribute()
                                .getPhysicalName();
    }

    /**
     * The table names are formed by prefixing the entity's physical name. They must agree with the
     * names the fetch query builds for the same entity.
     */
    private String sdTableName() {
      return new StringBuilder().append("SD_")
                                .append(getSDEMergedRowID().getEntity().getPhysicalName())
                                .toString();
    }
    private String gdTableName() {
      return new StringBuilder().append("GD_")
                                .append(getSDEMergedRowID().getEntity().getPhysicalName())
                                .toString();
    }
  }

  /**
   * Fetch flavour for fuzzy entities: a row pair is identified by B_SOURCEID and B_PUBID.
   */
  private class SDPKEntityConcurrentRowIDsFetchCallback extends AbstractConcurrentRowIDsFetchCallback {

    public SDPKEntityConcurrentRowIDsFetchCallback(final long pLoadID,
                                                   final IEntity pEntity) {
      super(pLoadID, pEntity);
    }

    @Override
    protected List<Entry<EntityRowID, EntityRowID>> doQueryConcurrentRows(final Connection pConnection) {
      // Returns SD rows of this load whose MD counterpart, in the branch and valid in the edition,
      // has a B_BATCHID greater than the SD row's B_ORIGINALBATCHID. Example: original 10 and MD
      // batch 12 is returned. After markAsMerged writes 12, the test 12 < 12 fails for that MD
      // row. A NULL B_ORIGINALBATCHID makes the comparison unknown, so such rows are not returned.
      final StringBuilder query = new StringBuilder();
      query.append("select SD.B_SOURCEID, SD.B_PUBID")
           .append(" from SD_")
           .append(getEntity().getPhysicalName())
           .append(" SD, ")
           .append(" MD_")
           .append(getEntity().getPhysicalName())
           .append(" MD ")
           .append(" where SD.B_SOURCEID = MD.B_SOURCEID")
           .append(" and SD.B_PUBID = MD.B_PUBID")
           .append(" and MD.B_BRANCHID = :")
           .append("V_DATABRANCH")
           .append(" and :")
           .append("V_DATAEDITION")
           .append(" >= MD.B_FROMEDITION")
           .append(" and (MD.B_TOEDITION is null or :")
           .append("V_DATAEDITION")
           .append(" < MD.B_TOEDITION)")
           .append(" and SD.B_LOADID = :")
           .append("V_LOADID")
           .append(" and SD.B_ORIGINALBATCHID < MD.B_BATCHID");

      return SQLUtils.queryListValue(pConnection,
                                     query.toString(),
                                     getFetchQueryParams(),
                                     new ISQLRowMapper<Entry<EntityRowID, EntityRowID>>() {

                                       @Override
                                       public Entry<EntityRowID, EntityRowID> mapRow(final SQLResultSet pRs) {
                                         // Both IDs are built from the same B_PUBID and raw
                                         // B_SOURCEID: the left in the data-entry view, the right
                                         // in the master view. The (Object) cast selects
                                         // String.valueOf(Object), which turns a NULL B_PUBID into
                                         // the text "null".
                                         return new Entry<EntityRowID, EntityRowID>(EntityRowID.createSourceRowID(mDataAccessModel.getDataEntryView(getEntity()),
                                                                                                                  String.valueOf((Object) pRs.getObject("B_PUBID")),
                                                                                                                  pRs.getObject("B_SOURCEID")),
                                                                                    EntityRowID.createMasterRowID(mDataAccessModel.getMasterView(getEntity()),
                                                                                                                  String.valueOf((Object) pRs.getObject("B_PUBID")),
                                                                                                                  pRs.getObject("B_SOURCEID")));
                                       }
                                     });
    }
  }

  /**
   * Fetch flavour for non-fuzzy entities: a row pair is identified by the entity's primary-key
   * column.
   */
  private class UDPKEntityConcurrentRowIDsFetchCallback extends AbstractConcurrentRowIDsFetchCallback {

    public UDPKEntityConcurrentRowIDsFetchCallback(final long pLoadID,
                                                   final IEntity pEntity) {
      super(pLoadID, pEntity);
    }

    @Override
    protected List<Entry<EntityRowID, EntityRowID>> doQueryConcurrentRows(final Connection pConnection) {
      // Same branch, edition-validity and batch-comparison rules as the fuzzy fetch, but the join
      // goes to the GD_ table on the primary-key column. The selected columns are that key and
      // B_PUBID.
      final StringBuilder query = new StringBuilder();
      query.append("select SD.")
           .append(getEntity().getPKAttribute().getPhysicalName())
           .append(", SD.B_PUBID ")
           .append(" from SD_")
           .append(getEntity().getPhysicalName())
           .append(" SD, ")
           .append(" GD_")
           .append(getEntity().getPhysicalName())
           .append(" GD ")
           .append(" where SD.")
           .append(getEntity().getPKAttribute().getPhysicalName())
           .append(" = GD.")
           .append(getEntity().getPKAttribute().getPhysicalName())
           .append(" and GD.B_BRANCHID = :")
           .append("V_DATABRANCH")
           .append(" and :")
           .append("V_DATAEDITION")
           .append(" >= GD.B_FROMEDITION")
           .append(" and (GD.B_TOEDITION is null or :")
           .append("V_DATAEDITION")
           .append(" < GD.B_TOEDITION)")
           .append(" and SD.B_LOADID = :")
           .append("V_LOADID")
           .append(" and SD.B_ORIGINALBATCHID < GD.B_BATCHID");

      return SQLUtils.queryListValue(pConnection,
                                     query.toString(),
                                     getFetchQueryParams(),
                                     new ISQLRowMapper<Entry<EntityRowID, EntityRowID>>() {

                                       @Override
                                       public Entry<EntityRowID, EntityRowID> mapRow(final SQLResultSet pRs) {
                                         // The key read under the physical column name is
                                         // converted to its logical value with the attribute's
                                         // data type info before building the IDs. The source ID
                                         // also carries B_PUBID, while the golden ID is built from
                                         // the converted key alone.
                                         return new Entry<EntityRowID, EntityRowID>(EntityRowID.createSourceRowID(mDataAccessModel.getDataEntryView(getEntity()),
                                                                                                                  String.valueOf((Object) pRs.getObject("B_PUBID")),
                                                                                                                  DataConversionUtil.dbToLogical(pRs.getObject(getEntity().getPKAttribute()
                                                                                                                                                                          .getPhysicalName()),
                                                                                                                                                  getEntity().getPKAttribute().getDataTypeInfo(),
                                                                                                                                                  null
                                                                                                                                                  )),
                                                                                    EntityRowID.createGoldenRowID(mDataAccessModel.getGoldenView(getEntity()),
                                                                                                                  DataConversionUtil.dbToLogical(pRs.getObject(getEntity().getPKAttribute()
                                                                                                                                                                          .getPhysicalName()),
                                                                                                                                                  getEntity().getPKAttribute().getDataTypeInfo(),
                                                                                                                                                  null
                                                                                                                                                  )));
                                       }
                                     });
    }
  }

}

/*
 * Provides static helpers over lists of data rows. They find the broadest view shared by the rows
 * or the single entity they all manage, and they sort rows into golden and master sets by view
 * type code. The list builders keep input order and drop rows of any other view type. The List<?>
 * parameters are cast without a check, so an element of another type fails with a
 * ClassCastException inside the loop.
 */
package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {

	/**
	 * Keeps the candidate when a row's view is a sub-view of it, and otherwise widens to the row's
	 * view when the candidate is a sub-view of that. With views A and B, where B is a sub-view of
	 * A, both orders yield A. Two unrelated views, or an empty list, return null.
	 */
	public static IView findCommonActualView(List<IEntityDataRow> dataRows) {

		IView minimalCommonActualView = null;
		for (IEntityDataRow dataRow : dataRows) {

			if (minimalCommonActualView == null) {
				minimalCommonActualView = dataRow.getActualView();
			} else {
				if (!dataRow.getActualView().isSubViewOf(
						minimalCommonActualView)) {
					if (!minimalCommonActualView.isSubViewOf(dataRow
							.getActualView())) {
						return null;
					} else {
						minimalCommonActualView = dataRow.getActualView();
					}
				}
			}
		}
		return minimalCommonActualView;
	}

	/**
	 * Compares each row's entity with equals against the first one. It returns null for an empty
	 * list or as soon as a row has a different entity.
	 */
	public static IEntity getUniqueManagedEntity(List<?> pDataRows) {
		IEntity managedEntity = null;
		for (IEntityDataRow dataRow : (List<IEntityDataRow>) pDataRows) {

			if (managedEntity == null) {
				managedEntity = dataRow.getEntity();
			} else {
				if (!managedEntity.equals(dataRow.getEntity())) {
					return null;
				}
			}
		}
		return managedEntity;
	}

	/**
	 * Creates a list of IDataRow containing only golden rows in the input list
	 */
	public static List<IDataRow> createGoldenOnlyList(List<?> pDataRows) {
		List<IDataRow> onlyGoldenList = new ArrayList<IDataRow>();
		for (IDataRow dataRow : (List<IDataRow>) pDataRows) {
			if (isGolden(dataRow)) {
				onlyGoldenList.add(dataRow);
			}
		}
		return onlyGoldenList;
	}

	/**
	 * Creates a list of IDataRow containing only master rows in the input list
	 */
	public static List<IDataRow> createMasterOnlyList(List<?> pDataRows) {
		List<IDataRow> onlyMasterList = new ArrayList<IDataRow>();
		for (IDataRow dataRow : (List<IDataRow>) pDataRows) {
			if (isMaster(dataRow)) {
				onlyMasterList.add(dataRow);
			}
		}
		return onlyMasterList;
	}

	/**
	 * Creates a list of golden IDataRow from a list of mixed IDataRow. For
	 * masters, corresponding goldens are queried from the database
	 */
	public static List<IDataRow> createGoldenListFromGoldenAndMaster(
			List<IEntityDataRow> pDataRows,
			IDupsTaskService pDupsTaskService, IDataAccessContext pDataAccessContext) {

		List<IDataRow> onlyGoldenList = new ArrayList<IDataRow>();
		// Golden rows are kept as they are, master rows are replaced by their golden row, and rows
		// of any other type are dropped.
		for (IEntityDataRow dataRow : pDataRows) {
			if (isGolden(dataRow)) {
				onlyGoldenList.add(dataRow);
			} else if (isMaster(dataRow)) {
				// Retrieve the lineage and fetch data of the corresponding
				// golden record
				IView mdView = pDataAccessContext.getDataAccessModel()
						.getView(pDupsTaskService.getEntity(), "MD");
				// The MD view comes from the dups task service's entity, not from the row's own
				// entity.
				ILineageNode masterToGoldenLineageNode = mdView
						.getLineageNode("GoldenRecord");
				// Follows the "GoldenRecord" lineage from the master row, and selecting all view
				// attributes makes the fetched golden row carry every attribute.
				Query qryGolden = new Query(dataRow, masterToGoldenLineageNode);
				QueryUtil.selectAllViewAttributes(qryGolden);
				onlyGoldenList.add(pDataAccessContext.getDataManager()
						.queryRow(qryGolden));

			}
		}

		return onlyGoldenList;

	}

	/**
	 * A row is golden when its view type is GD, GI or UG; view types are compared with equals, so
	 * a null type throws.
	 */
	public static boolean isGolden(IDataRow pDataRow) {
		String viewType = pDataRow.getView().getViewType();
		if (viewType.equals("GD") || viewType.equals("GI")
				|| viewType.equals("UG")) {
			return true;
		}
		return false;
	}

	/**
	 * A row is master when its view type is MD, MI or UM, compared in the same way as in isGolden.
	 */
	public static boolean isMaster(IDataRow pDataRow) {
		String viewType = pDataRow.getView().getViewType();
		if (viewType.equals("MD") || viewType.equals("MI")
				|| viewType.equals("UM")) {
			return true;
		}
		return false;
	}
}

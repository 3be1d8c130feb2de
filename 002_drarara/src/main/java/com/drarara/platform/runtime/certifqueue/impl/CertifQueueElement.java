package com.drarara.platform.runtime.certifqueue.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.runtime.certifqueue.CertifQueueJobLogStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoadType;
import com.drarara.platform.runtime.certifqueue.ICertifQueueElement;

import java.util.UUID;

/**
 * Rows come from the view query in the named SQL resource, not a plain table, so column names
 * below must match that query's select list.
 */
@DAOTableMapping(viewSQLRes = "CERTIF_QUEUE_ELEMENT_SELECT.sql")
public class CertifQueueElement implements ICertifQueueElement {

	/**
	 * Batch ID alone is not unique; together with the job log UUID it forms the key, since one
	 * batch can own several job logs.
	 */
	@DAOColMapping(colName = "BATCHID", pk = true, converterClass = BigDecimal2LongConverter.class)
	private long batchID;

	/**
	 * Primitive long: a null column value cannot be held here, unlike the boxed counts further
	 * down.
	 */
	@DAOColMapping(colName = "LOADID", converterClass = BigDecimal2LongConverter.class)
	private long loadID;

	/**
	 * Second key part, stored as bytes in the database and turned into a UUID by the converter.
	 */
	@DAOColMapping(colName = "JOB_LOG_UUID", pk = true, converterClass = ByteArray2UUIDConverter.class)
	private UUID jobLogUUID;

	/**
	 * Column text is mapped to the enum constant by the converter, so a stored value must match a
	 * constant of this enum.
	 */
	@DAOColMapping(colName = "BATCH_STATUS", converterClass = String2EnumConverter.class)
	private IntegrationBatchStatus batchStatus;

	@DAOColMapping(colName = "BATCH_SUBMIT_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private java.util.Date batchSubmitDate;

	@DAOColMapping(colName = "JOB_LOG_STATUS", converterClass = String2EnumConverter.class)
	private CertifQueueJobLogStatus jobLogStatus;

	/**
	 * Read from a CLOB column and converted to a String so the message is usable after the
	 * connection is closed.
	 */
	@DAOColMapping(colName = "JOB_LOG_MESSAGE", converterClass = Clob2StringConverter.class)
	private String jobLogMessage;

	@DAOColMapping(colName = "JOB_LOG_START_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private java.util.Date jobLogStartDate;

	@DAOColMapping(colName = "JOB_LOG_END_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private java.util.Date jobLogEndDate;

	/**
	 * Boxed Long so that a missing count stays null instead of becoming zero.
	 */
	@DAOColMapping(colName = "INSERT_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long insertCount;

	@DAOColMapping(colName = "UPDATE_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long updateCount;

	@DAOColMapping(colName = "MERGE_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long mergeCount;

	@DAOColMapping(colName = "ERROR_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long errorCount;

	@DAOColMapping(colName = "ROW_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long rowCount;

	/**
	 * Branch and edition IDs, with the data location name, are what the repository's base filter
	 * matches on.
	 */
	@DAOColMapping(colName = "BRANCHID", converterClass = BigDecimal2LongConverter.class)
	private long branchID;

	@DAOColMapping(colName = "EDITIONID", converterClass = BigDecimal2LongConverter.class)
	private long editionID;

	/**
	 * No converter: the column value is taken as a String directly.
	 */
	@DAOColMapping(colName = "DLOC_NAME")
	private String dataLocationName;

	@DAOColMapping(colName = "JOB_LOG_NAME")
	private String jobLogName;

	/**
	 * Text column mapped to an enum constant, as for the status columns.
	 */
	@DAOColMapping(colName = "LOAD_TYPE", converterClass = String2EnumConverter.class)
	private IntegrationLoadType loadType;

	/**
	 * @return the batchID
	 */
	@Override
	public long getBatchID() {
		return batchID;
	}

	/**
	 * @param pBatchID
	 *            the batchID to set
	 */
	public void setBatchID(long pBatchID) {
		batchID = pBatchID;
	}

	/**
	 * @return the jobLogUUID
	 */
	@Override
	public UUID getJobLogUUID() {
		return jobLogUUID;
	}

	/**
	 * @param pJobLogUUID
	 *            the jobLogUUID to set
	 */
	public void setJobLogUUID(UUID pJobLogUUID) {
		jobLogUUID = pJobLogUUID;
	}

	/**
	 * @return the batchStatus
	 */
	@Override
	public IntegrationBatchStatus getBatchStatus() {
		return batchStatus;
	}

	/**
	 * @param pBatchStatus
	 *            the batchStatus to set
	 */
	public void setBatchStatus(IntegrationBatchStatus pBatchStatus) {
		batchStatus = pBatchStatus;
	}

	/**
	 * @return the batchSubmitDate
	 */
	@Override
	public java.util.Date getBatchSubmitDate() {
		return batchSubmitDate;
	}

	/**
	 * @param pBatchSubmitDate
	 *            the batchSubmitDate to set
	 */
	public void setBatchSubmitDate(java.util.Date pBatchSubmitDate) {
		batchSubmitDate = pBatchSubmitDate;
	}

	/**
	 * @return the jobLogStatus
	 */
	@Override
	public CertifQueueJobLogStatus getJobLogStatus() {
		return jobLogStatus;
	}

	/**
	 * @param pJobLogStatus
	 *            the jobLogStatus to set
	 */
	public void setJobLogStatus(CertifQueueJobLogStatus pJobLogStatus) {
		jobLogStatus = pJobLogStatus;
	}

	/**
	 * @return the jobLogMessage
	 */
	@Override
	public String getJobLogMessage() {
		return jobLogMessage;
	}

	/**
	 * @param pJobLogMessage
	 *            the jobLogMessage to set
	 */
	public void setJobLogMessage(String pJobLogMessage) {
		jobLogMessage = pJobLogMessage;
	}

	/**
	 * @return the jobLogStartDate
	 */
	@Override
	public java.util.Date getJobLogStartDate() {
		return jobLogStartDate;
	}

	/**
	 * @param pJobLogStartDate
	 *            the jobLogStartDate to set
	 */
	public void setJobLogStartDate(java.util.Date pJobLogStartDate) {
		jobLogStartDate = pJobLogStartDate;
	}

	/**
	 * @return the jobLogEndDate
	 */
	@Override
	public java.util.Date getJobLogEndDate() {
		return jobLogEndDate;
	}

	/**
	 * @param pJobLogEndDate
	 *            the jobLogEndDate to set
	 */
	public void setJobLogEndDate(java.util.Date pJobLogEndDate) {
		jobLogEndDate = pJobLogEndDate;
	}

	/**
	 * @return the insertCount
	 */
	@Override
	public Long getInsertCount() {
		return insertCount;
	}

	/**
	 * @param pInsertCount
	 *            the insertCount to set
	 */
	public void setInsertCount(Long pInsertCount) {
		insertCount = pInsertCount;
	}

	/**
	 * @return the updateCount
	 */
	@Override
	public Long getUpdateCount() {
		return updateCount;
	}

	/**
	 * @param pUpdateCount
	 *            the updateCount to set
	 */
	public void setUpdateCount(Long pUpdateCount) {
		updateCount = pUpdateCount;
	}

	/**
	 * @return the mergeCount
	 */
	@Override
	public Long getMergeCount() {
		return mergeCount;
	}

	/**
	 * @param pMergeCount
	 *            the mergeCount to set
	 */
	public void setMergeCount(Long pMergeCount) {
		mergeCount = pMergeCount;
	}

	/**
	 * @return the errorCount
	 */
	@Override
	public Long getErrorCount() {
		return errorCount;
	}

	/**
	 * @param pErrorCount
	 *            the errorCount to set
	 */
	public void setErrorCount(Long pErrorCount) {
		errorCount = pErrorCount;
	}

	/**
	 * @return the rowCount
	 */
	@Override
	public Long getRowCount() {
		return rowCount;
	}

	/**
	 * @param pRowCount
	 *            the rowCount to set
	 */
	public void setRowCount(Long pRowCount) {
		rowCount = pRowCount;
	}

	/**
	 * @return the branchID
	 */
	@Override
	public long getBranchID() {
		return branchID;
	}

	/**
	 * @param pBranchID
	 *            the branchID to set
	 */
	public void setBranchID(long pBranchID) {
		branchID = pBranchID;
	}

	/**
	 * @return the editionID
	 */
	@Override
	public long getEditionID() {
		return editionID;
	}

	/**
	 * @param pEditionID
	 *            the editionID to set
	 */
	public void setEditionID(long pEditionID) {
		editionID = pEditionID;
	}

	/**
	 * @return the dataLocationName
	 */
	@Override
	public String getDataLocationName() {
		return dataLocationName;
	}

	/**
	 * @param pDataLocationName
	 *            the dataLocationName to set
	 */
	public void setDataLocationName(String pDataLocationName) {
		dataLocationName = pDataLocationName;
	}

	/**
	 * Load ID is read from the LOADID column and is not part of the key.
	 */
	@Override
	public long getLoadID() {

		return loadID;
	}

	public void setLoadID(long pLoadID) {
		loadID = pLoadID;
	}

	/**
	 * @return the jobLogName
	 */
	@Override
	public String getJobLogName() {
		return jobLogName;
	}

	/**
	 * @param pJobLogName
	 *            the jobLogName to set
	 */
	public void setJobLogName(String pJobLogName) {
		jobLogName = pJobLogName;
	}

	/**
	 * @return the loadType
	 */
	@Override
	public IntegrationLoadType getLoadType() {
		return loadType;
	}

	/**
	 * @param pLoadType the loadType to set
	 */
	public void setLoadType(IntegrationLoadType pLoadType) {
		loadType = pLoadType;
	}

}

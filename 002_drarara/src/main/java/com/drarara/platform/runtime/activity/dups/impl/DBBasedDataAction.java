package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.activity.IActivityTaskDataAction;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.LoggerFactory;

/**
 * Implementation of a DB based ActivityDataAction
 *
 * @param       <T> the type of the data returned by the action
 */
public abstract class DBBasedDataAction<T> implements IActivityTaskDataAction<T> {

    private Connection mCurrentConnection;
    private DataSource mDataSource;
    private boolean mExecuting = false;

    public DBBasedDataAction(DataSource datasource) {
        this.mDataSource = datasource;
    }

    /**
     * A connection is opened lazily and only while executing; outside execution, or after commit
     * or rollback, this returns null.
     */
    protected Connection getCurrentConnection() {
        if (this.mCurrentConnection == null) {
            if (this.mExecuting) {
                this.mCurrentConnection = SQLUtils.getConnection(this.mDataSource);
            }
        }
        return this.mCurrentConnection;
    }
    
    @Override
    public final T executeDataAction(
            ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
        // The flag allows getCurrentConnection to open a connection only during
        // doExecuteDataAction.
        this.mExecuting = true;
        try {
            return this.doExecuteDataAction(pSecuProvider, pInstance);
        }
        catch (RuntimeException ex) {
            this.rollbackDataChanges();
            throw ex;
        }
        finally {
            this.mExecuting = false;
        }
    }

    /**
     * Executes data changes to the DB.
     * 
     * Implementers should not commit or close or rollback the current connection, it will be done by the framework.
     * 
     * @param pSecuProvider
     *            the security context
     * @param pInstance
     *            the instance of the task for which the action is being performed
     * @return the data related result.
     */
    protected abstract T doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance);

    /**
     * Rollback failures are only logged, so the connection is still closed and cleared.
     */
    protected void rollbackAndClose() {
        if (this.mCurrentConnection != null) {
            try {
                this.mCurrentConnection.rollback();
            }
            catch (SQLException rbex) {
                LoggerFactory.getLogger(this.getClass()).warn(
                        "Exception raised while rollbacking connection", rbex);
            }
            SQLUtils.close(this.mCurrentConnection);
            this.mCurrentConnection = null;
        }
    }
    
    @Override
    public void commitDataChanges() {
        // Does nothing when no connection was ever opened. A commit failure is logged, the
        // connection is rolled back and closed, and the failure is rethrown unchecked.
        if (this.mCurrentConnection != null) {
            try {
                this.mCurrentConnection.commit();
            }
            catch (SQLException rbex) {
                LoggerFactory.getLogger(this.getClass()).warn(
                        "Exception raised while commit of connection", rbex);
                this.rollbackAndClose();
                throw new IllegalStateException("Commit of connection failed", rbex);
            }
            SQLUtils.close(this.mCurrentConnection);
            this.mCurrentConnection = null;
        }
    }

    @Override
    public void rollbackDataChanges() {
        this.rollbackAndClose();
    }
}

/*
 * Creates, submits and cancels loads by calling routines of the INTEGRATION_LOAD database package
 * over JDBC. Each call takes a fresh connection from the injected DataSource and builds a JDBC
 * escape call string, with the package name qualified by the repository schema when one is set. It
 * then binds the arguments by position, executes, and closes the connection in a finally block.
 * The schema prefix is mutable state set through setRepositorySchema and read on every call, so it
 * must be set before the first call that should use it. Every SQLException, including those from
 * getting or closing the connection, is rethrown wrapped in an unchecked RuntimeException.
 */
package com.drarara.platform.integration.submit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

public class IntegrationLoadService
    implements IIntegrationLoadService
{
    /**
     * Database package holding GET_NEW_LOADID, SUBMIT_LOAD and CANCEL_LOAD; pkgPrefix appends a
     * dot to it before the routine name.
     */
    private static final String        INTEG_LOAD_PKG    = "INTEGRATION_LOAD";

    private DataSource                 mDataSource;

    /**
     * Optional schema put in front of the package name; while it is null the package name is used
     * unqualified.
     */
    private String                     mRepoSchemaPrefix;

    public IntegrationLoadService(
        DataSource pDataSource)
    {
        super();
        this.mDataSource = pDataSource;
    }

    /**
     * @return the repoSchemaPrefix
     */
    public String getRepoSchemaPrefix()
    {
        return mRepoSchemaPrefix;
    }

    /**
     * @param pRepoSchemaPrefix
     *            the repoSchemaPrefix to set
     */
    public void setRepositorySchema(
        String pRepoSchemaPrefix)
    {
        // The setter's name differs from the getter's, but both use this one field; passing null
        // returns to the unqualified package name.
        this.mRepoSchemaPrefix = pRepoSchemaPrefix;
    }

    @Override
    public long getNewLoadID(
        String pDataLocationName,
        long pDataBranchID,
        String pProgramName,
        String pLoadDescription,
        String pUserName)
    {
        try
        {
            DataSource datasource = this.mDataSource;
            // A new connection is taken on each call and released in the finally block below, so
            // no connection is held between calls.
            Connection con = datasource.getConnection();
            CallableStatement cstmt = null;
            try
            {
                // With schema REPO this builds {? = call REPO.INTEGRATION_LOAD.GET_NEW_LOADID(?,
                // ?, ?, ?, ?)}; index 1 is the function result, so the five inputs sit at indexes
                // 2 to 6.
                cstmt = con.prepareCall(new StringBuilder("{? = call ").append(this.pkgPrefix()).append(
                    "GET_NEW_LOADID(?, ?, ?, ?, ?)}").toString());
                // The out parameter has to be registered before execute for getLong(1) to read the
                // returned ID.
                cstmt.registerOutParameter(1, Types.BIGINT);
                cstmt.setString(2, pDataLocationName);
                cstmt.setLong(3, pDataBranchID);
                cstmt.setString(4, pProgramName);
                cstmt.setString(5, pLoadDescription);
                cstmt.setString(6, pUserName);

                cstmt.execute();

                // By JDBC rules getLong yields 0 if the function returned SQL NULL.
                long loadID = cstmt.getLong(1);

                cstmt.close();

                return loadID;

            }
            catch (SQLException e)
            {
                // The interface declares no checked exceptions, so SQL failures leave as
                // RuntimeException; the finally block still closes the connection.
                throw new RuntimeException(e);
            }
            finally
            {
                con.close();

            }
        }
        catch (SQLException e)
        {
            // Catches failures from getConnection and from con.close in the finally block, which
            // the inner catch does not cover.
            throw new RuntimeException(e);
        }
    
    }

    /**
     * Returns the package prefix, qualified with the repository schema when
     * one is set.
     *
     * @return the prefix to put before the procedure names
     */
    private String pkgPrefix()
    {
        // With no schema this yields INTEGRATION_LOAD. and with schema REPO it yields
        // REPO.INTEGRATION_LOAD.; the trailing dot lets callers append the routine name directly.
        String pkgPrefix = new StringBuilder(INTEG_LOAD_PKG).append(".").toString();

        if (this.mRepoSchemaPrefix != null)
        {
            return new StringBuilder(this.mRepoSchemaPrefix).append(".").append(
                pkgPrefix).toString();
        }
        else
        {
            return pkgPrefix;
        }
    }

    @Override
    public long submitLoad(
        long pLoadID,
        String pJobName,
        String pUserName)
    {
        try
        {
            DataSource datasource = this.mDataSource;
            Connection con = datasource.getConnection();
            CallableStatement cstmt = null;
            try
            {
                // As in getNewLoadID, index 1 is the function result, and the load ID, job name
                // and user name are bound at indexes 2 to 4.
                cstmt = con.prepareCall(new StringBuilder("{? = call ").append(this.pkgPrefix()).append(
                    "SUBMIT_LOAD(?, ?, ?)}").toString());

                cstmt.registerOutParameter(1, Types.BIGINT);
                cstmt.setLong(2, pLoadID);
                cstmt.setString(3, pJobName);
                cstmt.setString(4, pUserName);

                cstmt.execute();

                // Whatever SUBMIT_LOAD returns is passed back to the caller as the batch ID.
                long batchID = cstmt.getLong(1);

                cstmt.close();
                return batchID;
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
            finally
            {
                con.close();

            }
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    
    }

    @Override
    public void cancelLoad(
        long pLoadID,
        String pUserName)
    {
        try
        {
            DataSource datasource = this.mDataSource;
            Connection con = datasource.getConnection();
            CallableStatement cstmt = null;
            try
            {
                // CANCEL_LOAD is called as a procedure with no result placeholder, so its two
                // inputs start at index 1.
                cstmt = con.prepareCall(
                    new StringBuilder("{call ").append(this.pkgPrefix()).append("CANCEL_LOAD(?, ?)}").toString());

                cstmt.setLong(1, pLoadID);
                cstmt.setString(2, pUserName);

                cstmt.execute();

                cstmt.close();
            }
            catch (SQLException e)
            {
                throw new RuntimeException(e);
            }
            finally
            {
                con.close();

            }
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
    
    }

}

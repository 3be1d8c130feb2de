/*
 * Keeps a Clob together with a JDBC connection; close frees the Clob, then closes the connection,
 * logging rather than throwing any SQLException.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.platform.data.core.datamgr.IDataManager;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public class ClobWrapper {
  private Connection mConnection;
  private Clob       mClob;

  public ClobWrapper(Connection pConnection, Clob pClob) {
    super();
    mConnection = pConnection;
    mClob = pClob;
  }

  public Clob getClob() {
    return mClob;
  }

  /**
   * Freeing comes first while the connection is still open; a failed free is logged and does not
   * stop the close.
   */
  public void close() {
    try {
      mClob.free();
    } catch (SQLException e) {
      IDataManager.LOGGER.warn("Error freeing Clob", e);
    }

    try {
      mConnection.close();
    } catch (SQLException e) {
      IDataManager.LOGGER.warn("Error closing jdbc connection", e);
    }

  }
}

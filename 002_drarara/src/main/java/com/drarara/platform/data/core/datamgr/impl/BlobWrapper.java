/*
 * Pairs a Blob with a JDBC connection so that one close call frees the Blob first and then closes
 * that connection.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.platform.data.core.datamgr.IDataManager;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;

public class BlobWrapper {
  private Connection mConnection;
  private Blob       mBlob;

  public BlobWrapper(Connection pConnection, Blob pBlob) {
    super();
    mConnection = pConnection;
    mBlob = pBlob;
  }

  public Blob getBlob() {
    return mBlob;
  }

  public void close() {
    try {
      mBlob.free();
    } catch (SQLException e) {
      IDataManager.LOGGER.warn("Error freeing Blob", e);
    }

    // A SQLException from free is only logged, so the connection is still closed afterwards.
    try {
      mConnection.close();
    } catch (SQLException e) {
      IDataManager.LOGGER.warn("Error closing jdbc connection", e);
    }

  }
}

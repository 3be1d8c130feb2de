package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBView;

/**
 * A database view: its name and the code of its query.
 */
public class DBView implements IDBView {

  private final String mName;
  private final String mCode;

  public DBView(String pName, String pCode) {
    mName = pName;
    mCode = pCode;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String getCode() {
    return mCode;
  }

  @Override
  public String toString() {
    // Only the name, so logs and lists show the view without its query code.
    return mName;
  }
}

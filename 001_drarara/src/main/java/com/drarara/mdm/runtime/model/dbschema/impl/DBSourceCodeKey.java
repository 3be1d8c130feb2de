/*
 * Key for looking up a source code object by name and type. Two keys are equal when their names
 * are equal (two null names count as equal) and their types are the same enum constant, and the
 * hash follows that same rule, so the keys work in hash maps and sets.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode.SourceCodeType;

import java.util.Objects;

/**
 * Identifies a source code object by its name and type, since a package and its body share a
 * name.
 */
public final class DBSourceCodeKey {

  private final String mName;
  private final SourceCodeType mType;

  public DBSourceCodeKey(String pName, SourceCodeType pType) {
    mName = pName;
    mType = pType;
  }

  /**
   * Takes the name and type from the source code object, so this key equals one built directly
   * from the same name and type.
   */
  public DBSourceCodeKey(IDBSourceCode pSourceCode) {
    this(pSourceCode.getSourceCodeName(), pSourceCode.getType());
  }

  @Override
  public boolean equals(Object pObj) {
    if (!(pObj instanceof DBSourceCodeKey)) {
      return false;
    }
    final DBSourceCodeKey other = (DBSourceCodeKey) pObj;
    return Objects.equals(mName, other.mName) && mType == other.mType;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the two fields that equals compares, so equal keys always give equal hashes.
    return Objects.hash(mName, mType);
  }

  @Override
  public String toString() {
    return mName + " " + mType;
  }
}

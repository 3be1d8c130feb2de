/*
 * Converts values between the form JDBC returns or accepts and the platform's logical types.
 * dbToLogical picks a branch from the column's LogicalDataType, or from the value's runtime class
 * when no type is given, and hands Blobs and Clobs to a caller-supplied LongObjectConverter.
 * logicalToDB goes the other way, writing booleans as "1"/"0" and UUIDs as bytes, the forms
 * dbToLogical reads back. dataManagerJavaType and nonLOBJavaType give the Java class used for each
 * logical type.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.sql.SQLConversionUtils;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

public class DataConversionUtil {

  /**
   * Supplied by the caller to turn LOB handles into logical values; dbToLogical never reads a Blob
   * or Clob itself, only passes it here.
   */
  public interface LongObjectConverter {
    Object clobToLogical(Clob clob);

    Object blobToLogical(Blob blob);
  }

  private DataConversionUtil() {
  }

  /**
   * A null typeInfo, or one without a logical type, lets the value's Java class decide the
   * conversion; otherwise the logical type decides, and a value of the wrong class throws the
   * exception built by DataManagerImpl.unexpectedDBType.
   */
  public static Object dbToLogical(final Object dbValue, final DataTypeInfo typeInfo, LongObjectConverter conv) {

    final LogicalDataType logicalType = typeInfo == null ? null : typeInfo.getLogicalType();

    // Null stays null for every type but BOOLEAN, which falls through so that a null column reads
    // as false.
    if (dbValue == null && logicalType != LogicalDataType.BOOLEAN) {
      return null;
    } else if (typeInfo == null || typeInfo.getLogicalType() == null) {
      // typeInfo doesn't have logical datatype: infer from the database value

      if (dbValue instanceof Date) {
        return new java.util.Date(((Date) dbValue).getTime());
      } else if (dbValue instanceof Timestamp) {
        return SQLConversionUtils.sqlTimestamp2UtilDate((Timestamp) dbValue);
      } else if (dbValue instanceof Number) {
        // Only integral types and BigDecimal pass through unchanged; a Double or Float here
        // throws, since without a logical type there is no rule for it.
        if (dbValue instanceof Long || dbValue instanceof Short || dbValue instanceof BigDecimal || dbValue instanceof Integer
            || dbValue instanceof Byte) {

          return dbValue;
        } else {
          throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
        }
      } else if (dbValue instanceof byte[]) {
        // Without a logical type, any byte array is read as a UUID, not as binary data.
        return ConversionUtils.byteArray2UUID((byte[]) dbValue);
      } else if (dbValue instanceof Blob) {
        return blobToLogical(conv, (Blob) dbValue);
      } else if (dbValue instanceof Clob) {
        return clobToLogical(conv, (Clob) dbValue);
      } else if (dbValue instanceof String || dbValue instanceof UUID) {
        return dbValue;
      } else {
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      }
    } else if (logicalType == LogicalDataType.BINARY) {
      // Byte arrays bypass the converter: they are wrapped in a SerialBlob and given to
      // LongBinary.fullFetch, so no LongObjectConverter is needed for them.
      if (dbValue instanceof byte[]) {
        // PostgreSQL gives its bytea values as bytes (Oracle its BLOBs as Blobs): held whole
        try {
          return LongBinary.fullFetch(new SerialBlob((byte[]) dbValue));
        } catch (SQLException e) {
          throw new RuntimeException("Error loading binary data", e); //$NON-NLS-1$
        }
      }
      if (!(dbValue instanceof Blob))
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      Blob blob = (Blob) dbValue;
      return blobToLogical(conv, blob);
    } else if (logicalType == LogicalDataType.BOOLEAN) {
      if (dbValue != null && !(dbValue instanceof String))
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      // Booleans are stored as strings: "1" gives true, and "0", any other string or null gives
      // false.
      return "1".equals(dbValue);
    } else if (LogicalDataTypeUtils.isNumber(logicalType)) {

      if (!(dbValue instanceof Number))
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);

      final Number numberValue = (Number) dbValue;

      // Each target narrows or widens the Number with its own method, so a Long 300 read as
      // BYTE_INTEGER wraps to 44.
      switch (logicalType) {
      case BYTE_INTEGER:
        return numberValue.byteValue();
      case DECIMAL:
        if (numberValue instanceof BigDecimal) {
          return numberValue;
        } else {
          // Non-BigDecimal numbers go through double, so an Integer stays exact but a Double 0.1
          // becomes its full binary expansion, not 0.1.
          return new BigDecimal(numberValue.doubleValue());
        }
      case INTEGER:
        return numberValue.intValue();
      case LONG_INTEGER:
        return numberValue.longValue();
      case SHORT_INTEGER:
        return numberValue.shortValue();
      default:
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      }
    } else if (LogicalDataTypeUtils.isDateTime(logicalType)) {

      // Every date-time type comes back as a java.util.Date, the class nonLOBJavaType gives for
      // DATETIME and TIMESTAMP.
      if (dbValue instanceof Date) {
        return new java.util.Date(((Date) dbValue).getTime());
      } else if (dbValue instanceof Timestamp) {
        return SQLConversionUtils.sqlTimestamp2UtilDate((Timestamp) dbValue);
      } else {
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      }
    } else if (logicalType == LogicalDataType.LONG_TEXT) {
      if (!(dbValue instanceof Clob)) {
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      }
      Clob clob = (Clob) dbValue;
      return clobToLogical(conv, clob);
    } else if (logicalType == LogicalDataType.STRING) {
      if (!(dbValue instanceof String)) {
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      }
      return (String) dbValue;
    } else if (logicalType == LogicalDataType.UUID) {
      // PostgreSQL and H2 drivers return their UUID columns as java.util.UUID.
      if (dbValue instanceof UUID)
        return dbValue;
      // Other drivers give UUIDs as raw bytes, the form logicalToDB writes.
      if (!(dbValue instanceof byte[]))
        throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
      return ConversionUtils.byteArray2UUID((byte[]) dbValue);
    } else {

      throw DataManagerImpl.unexpectedDBType(logicalType, dbValue);
    }
  }

  /**
   * The converter is checked only when a LOB is actually met, so callers whose rows hold no Blob
   * or Clob may pass null.
   */
  private static Object blobToLogical(final LongObjectConverter pConv, final Blob pBlob) {
    if (pConv == null)
      throw new RuntimeException("No Lob converter provided");
    return pConv.blobToLogical(pBlob);
  }

  private static Object clobToLogical(final LongObjectConverter pConv, final Clob pClob) {
    if (pConv == null)
      throw new RuntimeException("No Lob converter provided");
    return pConv.clobToLogical(pClob);
  }

  /**
   * Branch order matters: the Date test also catches java.sql.Date and Timestamp values, which are
   * rebuilt as a Timestamp from their milliseconds.
   */
  public static Object logicalToDB(final Object pValue) {
    if (pValue == null) {
      return null;
    } else if (pValue instanceof Enum<?>) {
      return String2EnumConverter.enumToString((Enum<?>) pValue);
    } else if (pValue instanceof java.util.Date) {
      return new Timestamp(((java.util.Date) pValue).getTime());
    } else if (pValue instanceof Calendar) {
      return new Timestamp(((Calendar) pValue).getTimeInMillis());
    } else if (pValue instanceof UUID) {
      return ByteArray2UUIDConverter.uuid2ByteArray((UUID) pValue);
    } else if (pValue instanceof Boolean) {
      // Mirrors dbToLogical's BOOLEAN branch: true is written as "1" and false as "0".
      if (((Boolean) pValue).booleanValue()) {
        return "1";
      } else {
        return "0";
      }
    } else if (pValue instanceof ILongText) {
      // LOB wrappers are written as a String or byte array rather than as JDBC LOB objects.
      return ((ILongText) pValue).getAsString();
    } else if (pValue instanceof ILongBinary) {
      return ((ILongBinary) pValue).getBytes();
    } else {
      return pValue;
    }
  }

  /**
   * Same as logicalToDB, except that UUIDs take the form of the database of pConnection (its
   * dialect's UUID converter: bytes for a RAW column, the UUID itself for a uuid column).
   */
  public static Object logicalToDB(final Object pValue, final Connection pConnection) {
    // Only UUIDs take the dialect path; every other value, null included, falls back to the
    // one-argument overload.
    return pValue instanceof UUID ? DBMeta.getDialect(pConnection).uuidConverter().convertToDB(pValue) : logicalToDB(pValue);
  }

  /**
   * BINARY and LONG_TEXT map to the LOB interfaces here, while nonLOBJavaType throws for them; all
   * other types get the same class from both.
   */
  public static Class<?> dataManagerJavaType(final LogicalDataType pLogicalType) {
    switch (pLogicalType) {
    case BINARY:
      return ILongBinary.class;
    case LONG_TEXT:
      return ILongText.class;
    default:
      return nonLOBJavaType(pLogicalType);
    }
  }

  public static Class<?> nonLOBJavaType(final LogicalDataType pLogicalType) {
    switch (pLogicalType) {
    case BINARY:
    case LONG_TEXT:
      throw new RuntimeException("LogicalDataType is a LOB");
    case BOOLEAN:
      return Boolean.class;
    case BYTE_INTEGER:
      return Byte.class;
    case DATETIME:
      return java.util.Date.class;
    case DECIMAL:
      return BigDecimal.class;
    case INTEGER:
      return Integer.class;
    case LONG_INTEGER:
      return Long.class;
    case SHORT_INTEGER:
      return Short.class;
    case STRING:
      return String.class;
    case TIMESTAMP:
      return java.util.Date.class;
    case UUID:
      return UUID.class;
    default:
      // Any logical type not listed above fails here with no message.
      throw new RuntimeException();
    }
  }
}

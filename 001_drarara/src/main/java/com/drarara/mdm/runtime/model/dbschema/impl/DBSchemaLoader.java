/*
 * Turns a DB schema XML document into a DBSchema model in two stages. fromXML parses the bytes
 * with a StAX reader and unmarshals them into JAXB objects, using a JAXBContext that is built once
 * and kept in a static field. buildDBSchema then copies those objects into model objects: for each
 * table its columns, primary key, foreign keys and indexes, and after that every sequence and
 * source code entry. A column's type is not stored on the column in the XML; it is looked up by
 * name among the schema's user defined types. Parse and binding failures are rethrown as unchecked
 * RuntimeExceptions.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Column;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.DbSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Index;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.IndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ObjectFactory;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.PrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ConstraintColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ForeignKey;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Sequence;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.SourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Table;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.UserDefinedType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 *
 * implementation of the DBSchemaLoader to load the model from XML.
 *
 */
public class DBSchemaLoader {
  /**
   * Cached context, created on the first call to getJaxbContext and reused by every later
   * unmarshaller.
   */
  private static JAXBContext sJaxbContext = null;

  /**
   * Private so the class is used only through its static fromXML entry point.
   */
  private DBSchemaLoader() {
    // Utility class
  }

  /**
   *
   * Loads a DB schema from XML content.
   *
   * @param pContent
   *          the content of the XML file
   * @return the DB schema
   */
  public static DBSchema fromXML(byte[] pContent) {
    DbSchema jaxBDBSchema = null;
    ByteArrayInputStream stream = new ByteArrayInputStream(pContent);
    try {
      // DTDs and external entities are disabled
      XMLInputFactory xif = XMLInputFactory.newFactory();
      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      // The reader is created after both properties are set, so it is built with them in effect.
      XMLStreamReader reader = xif.createXMLStreamReader(stream);
      // The cast assumes the document root binds to DbSchema; any other root type fails with a
      // ClassCastException.
      jaxBDBSchema = (DbSchema) createUnmarshaller().unmarshal(reader);

    } catch (JAXBException | XMLStreamException e) {
      // Checked parse and binding errors become unchecked, and the finally block still closes the
      // stream.
      throw new RuntimeException(e);
    } finally {
      IOUtil.closeQuietly(stream);
    }
    // Building runs after the stream is closed, which works because the unmarshalled JAXB tree is
    // already fully in memory.
    return buildDBSchema(jaxBDBSchema);
  }

  private static Unmarshaller createUnmarshaller() throws JAXBException {
    JAXBContext jaxbContext = getJaxbContext();
    return jaxbContext.createUnmarshaller();
  }

  private static DBSchema buildDBSchema(DbSchema jaxbDbSchema) {

    // Name-keyed view of the schema's user defined types, so each column's udtName resolves in one
    // lookup instead of a scan.
    IndexedList<String, UserDefinedType> udts = new IndexedList<String, UserDefinedType>(false,
        new Function<UserDefinedType, String>() {
          @Override
          public String apply(UserDefinedType pElement) {
            return pElement.getName();
          }
        });
    udts.addAll(jaxbDbSchema.getUserDefinedTypes());

    DBSchema target = new DBSchema();
    for (
        Table jaxbTable : jaxbDbSchema.getTables()) {
      // Columns are added before the primary key because DBTable.setPrimaryKey resolves key
      // columns by name through getColumn and throws NoSuchColumnException for unknown names.
      DBTable targetTable = target.addTable(jaxbTable.getName());

      for (Column jaxbCol : jaxbTable.getColumns()) {
        DBColumn col = targetTable.addColumn(jaxbCol.getName());
        String udtName = jaxbCol.getUdtName();
        // getByIndex returns null for an unknown name, which is turned into an error. For example,
        // a column with udtName "AMOUNT" fails unless a type named "AMOUNT" was declared.
        UserDefinedType udt = udts.getByIndex(udtName);
        if (udt == null)
          throw new RuntimeException("UserDefinedType " + udtName + " does not exist");
        setColType(col, udt);
        col.setMandatory(jaxbCol.isMandatory());
      }

      // Building the Primary Key
      PrimaryKey pk = jaxbTable.getPrimaryKey();
      List<String> pkCols = new ArrayList<String>();
      for (ConstraintColumn pkCol : pk.getColumns()) {
        pkCols.add(pkCol.getName());
      }
      targetTable.setPrimaryKey(pk.getName(), pkCols);

      // Foreign keys carry only table and column names, so the referenced table does not have to
      // be built before the referencing one.
      for (ForeignKey jaxbFk : jaxbTable.getForeignKeies()) {
        targetTable.addForeignKey(jaxbFk.getName(), columnNames(jaxbFk.getColumns()), jaxbFk.getReference().getTable(),
            columnNames(jaxbFk.getReference().getColumns()));
      }

      for (Index jaxbIdx : jaxbTable.getIndices()) {
        // addIndex also registers the index name in the schema-wide name registry and the schema's
        // index collection.
        DBIndex idx = targetTable.addIndex(jaxbIdx.getName());
        idx.setUnique(jaxbIdx.isUnique());
        for (IndexColumn jaxbIdxCol : jaxbIdx.getColumns()) {
          DBIndexColumn idxColumn = idx.addIndexColumn(jaxbIdxCol.getName());
          idxColumn.setDescending(jaxbIdxCol.isDescending());
        }
      }
    }
    // DBSequence.setStartWith and setIncrementBy assert a non-null argument, so both values must
    // be present in the XML.
    for (Sequence jaxbSeq : jaxbDbSchema.getSequences()) {
      DBSequence targetSeq = target.addSequence(jaxbSeq.getName());
      targetSeq.setStartWith(jaxbSeq.getStartWith());
      targetSeq.setIncrementBy(jaxbSeq.getIncrementBy());
      targetSeq.setOrdered(jaxbSeq.isOrdered());
    }
    for (SourceCode jaxbSourceCode : jaxbDbSchema.getSourceCodes()) {
      DBSourceCode targetSourceCode = target.addSourceCode(jaxbSourceCode.getName(),
          IDBSourceCode.SourceCodeType.valueOf(jaxbSourceCode.getType().name()));
      targetSourceCode.setCode(jaxbSourceCode.getCode());
      // DBSourceCode ignores this flag for PACKAGE_BODY entries and always reports them as not
      // public.
      targetSourceCode.setPublic(jaxbSourceCode.isPublic());
    }

    return target;
  }

  /**
   * Keeps the XML order, which matters because foreign key columns pair up positionally with the
   * referenced columns. An empty input gives an empty list.
   */
  private static List<String> columnNames(List<ConstraintColumn> pColumns) {
    final List<String> names = new ArrayList<String>();
    for (ConstraintColumn column : pColumns) {
      names.add(column.getName());
    }
    return names;
  }

  /**
   * Copies every type facet from the user defined type, so columns that share a type get the same
   * data type, length, precision and scale.
   */
  private static void setColType(DBColumn pCol, UserDefinedType pUdt) {
    // Maps by constant name, as for source code types; an unmatched name throws
    // IllegalArgumentException.
    pCol.setPhysicalDataType(PhysicalDataType.valueOf(pUdt.getDataType().name()));
    pCol.setLength(pUdt.getLength());
    pCol.setPrecision(pUdt.getPrecision());
    pCol.setScale(pUdt.getScale());

  }

  private static JAXBContext getJaxbContext() throws JAXBException {
    if (sJaxbContext == null) {
      // Building the context from ObjectFactory makes all generated JAXB classes reachable from
      // it.
      sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
    }
    return sJaxbContext;
  }

}

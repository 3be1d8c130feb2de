/*
 * Turns database schema objects into lists of DDL statement strings by filling statement templates
 * read from an XML file. Each DDL method picks the create, drop or alter statement list for one
 * kind of object from the parsed template. It binds the object under a fixed name, and for alters
 * it also binds the diff, the original and the target, then hands both to interpretStmts.
 * interpretStmts adds the data type writer, evaluates each statement's optional condition with the
 * interpreter and keeps only statements whose condition yields the text true. The template is
 * parsed on first use and cached per instance, while the JAXB context and the interpreter are
 * static and shared by all instances.
 */
package com.drarara.mdm.runtime.model.ddl.xml;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.mdm.runtime.model.ddl.xml.jaxb.DdlTemplate;
import com.drarara.mdm.runtime.model.ddl.xml.jaxb.ObjectFactory;
import com.drarara.mdm.runtime.model.ddl.xml.jaxb.Stmt;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Factory implementation that will create the DDL using provided XML file, if
 * there is no DDL to generate for an element an empty list will be returned
 * 
 */
public class DDLFactory implements IDDLFactory {

  /**
   * Binding names for the template expressions; templates must use exactly these names, e.g. a
   * table statement reaches its table only as table.
   */
  private static final String SOURCE_CODE = "sourceCode";

  private static final String ORIGINAL = "original";

  private static final String DIFF = "diff";

  private static final String SEQUENCE = "sequence";

  private static final String INDEX = "index";

  private static final String COLUMN = "column";

  private static final String TABLE = "table";

  private static final String PK = "pk";

  /**
   * The data type writer is bound under this name for every statement, so any template can call
   * its pattern method.
   */
  private static final String TYPE_WRITER = "dataType";

  /**
   * Only read by getDDLTemplate, not in the constructor, so a bad URL fails on the first DDL call
   * rather than at construction.
   */
  private URL mXMLUrl ;

  /**
   * One interpreter for all factories, created by getThreadSafeInterpreter.
   */
  private static ThreadSafeInterpreter sThreadSafeInterpreter;

  /**
   * Null until the first DDL request parses the XML.
   */
  private DdlTemplate mDDLTemplate;

  private ThreadSafeInterpreter mInterpreter;

  private DataTypeWriter mDataTypeWriter;

  /**
   * Shared by all instances and built from ObjectFactory the first time a template is parsed.
   */
  private static JAXBContext sJaxbContext = null;

  /**
   * Creates an instance of the DDLFactory class, cares should be taken on the
   * supplied url, it should be incapsulated and not modifiable.
   * 
   * @param pXMLUrl
   *          the xml url where the DDL is locatad, could be a JAR
   * @param pDataTypeWriter
   *          the target specific data type writer
   */
  public DDLFactory(URL pXMLUrl, DataTypeWriter pDataTypeWriter) {
    mXMLUrl = pXMLUrl;
    // Every instance receives the same static interpreter.
    mInterpreter = getThreadSafeInterpreter();
    mDataTypeWriter = pDataTypeWriter;

  }

  /**
   * Static and synchronized, so constructors running at the same time still create only one
   * interpreter.
   */
  private synchronized static ThreadSafeInterpreter getThreadSafeInterpreter() {
    if (sThreadSafeInterpreter == null)
      sThreadSafeInterpreter = new ThreadSafeInterpreter();
    return sThreadSafeInterpreter;
  }

  private JAXBContext getJaxbContext() throws JAXBException {
    if (sJaxbContext == null) {
      sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
    }
    return sJaxbContext;
  }

  /**
   * Parses the XML at mXMLUrl once per instance and caches the result. JAXB and parser failures
   * are rethrown as an unchecked RuntimeException, so they surface from whichever DDL method first
   * triggers the load.
   */
  private DdlTemplate getDDLTemplate() {
    if (this.mDDLTemplate == null) {
      try {
        JAXBContext jaxbContext = getJaxbContext();
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // external entities are not resolved when reading the template
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Namespace awareness lets JAXB match the elements against the namespace declared for the
        // jaxb package.
        parserFactory.setNamespaceAware(true);
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
        // The reader opens the URL itself, from its external form given as the system id.
        mDDLTemplate = (DdlTemplate) unmarshaller
            .unmarshal(new SAXSource(xmlReader, new InputSource(mXMLUrl.toExternalForm())));
      } catch (JAXBException | ParserConfigurationException | SAXException e) {
        throw new RuntimeException(e);
      }
    }
    return mDDLTemplate;
  }

  /**
   * Copies the caller's bindings first because the create and drop methods pass immutable
   * singleton maps, on which adding the writer would fail. Statements come out in template order,
   * and an empty statement list gives an empty result.
   */
  private List<String> interpretStmts(List<Stmt> pList, Map<String, ? extends Object> pBindings) {
    Map<String, Object> bindings = new HashMap<>(pBindings);
    bindings.put(TYPE_WRITER, mDataTypeWriter);
    List<String> interpretedStmts = new ArrayList<>();
    for (Stmt stmt_tpl : pList) {
      boolean generate = true;
      // A statement without a condition is always emitted.
      if (stmt_tpl.getCondition() != null) {
        String condition = mInterpreter.interpret(stmt_tpl.getCondition().trim(), bindings);
        // Only the exact text true keeps the statement; the result is not trimmed or case-folded,
        // so True or " true" drops it.
        generate = condition.equals("true");
      }
      if (generate) {
        // The template text is trimmed before evaluation, so surrounding whitespace from the XML
        // does not reach the output.
        interpretedStmts.add(mInterpreter.interpret(stmt_tpl.getValue().trim(), bindings));
      }
    }
    return interpretedStmts;
  }

  @Override
  public List<String> createTableDDL(IDBTable pTable) {
    DdlTemplate tpl = getDDLTemplate();
    // Create templates see only table and dataType in their bindings.
    return interpretStmts(tpl.getTableSQL().getCreateSQLStmts(), Collections.singletonMap(TABLE, pTable));
  }

  @Override
  public List<String> createPKDDL(IDBPrimaryKey pPrimaryKey) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getPrimaryKeySQL().getCreateSQLStmts(), Collections.singletonMap(PK, pPrimaryKey));
  }

  @Override
  public List<String> createIndexDDL(IDBIndex pIndex) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getIndexSQL().getCreateSQLStmts(), Collections.singletonMap(INDEX, pIndex));
  }

  @Override
  public List<String> createSequenceDDL(IDBSequence pSequence) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getSequenceSQL().getCreateSQLStmts(), Collections.singletonMap(SEQUENCE, pSequence));
  }

  @Override
  public List<String> createColumnDDL(IDBColumn pColumn) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getColumnSQL().getCreateSQLStmts(), Collections.singletonMap(COLUMN, pColumn));
  }

  @Override
  public List<String> createSourceCodeDDL(IDBSourceCode pSourceCode) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getSourceCodeSQL().getCreateSQLStmts(), Collections.singletonMap(SOURCE_CODE, pSourceCode));
  }

  @Override
  public List<String> dropTableDDL(IDBTable pTable) {
    DdlTemplate tpl = getDDLTemplate();
    // Drop uses the same table binding as create, so one template file can share expressions
    // between both.
    return interpretStmts(tpl.getTableSQL().getDropSQLStmts(), Collections.singletonMap(TABLE, pTable));
  }

  @Override
  public List<String> dropPKDDL(IDBPrimaryKey pPrimaryKey) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getPrimaryKeySQL().getDropSQLStmts(), Collections.singletonMap(PK, pPrimaryKey));
  }

  @Override
  public List<String> dropIndexDDL(IDBIndex pIndex) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getIndexSQL().getDropSQLStmts(), Collections.singletonMap(INDEX, pIndex));
  }

  @Override
  public List<String> dropSequenceDDL(IDBSequence pSequence) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getSequenceSQL().getDropSQLStmts(), Collections.singletonMap(SEQUENCE, pSequence));
  }

  @Override
  public List<String> dropColumnDDL(IDBColumn pColumn) {
    DdlTemplate tpl = getDDLTemplate();
    return interpretStmts(tpl.getColumnSQL().getDropSQLStmts(), Collections.singletonMap(COLUMN, pColumn));
  }

  @Override
  public List<String> alterColumnDDL(IDBColumnDiff pColumnDiff) {
    DdlTemplate tpl = getDDLTemplate();
    // The target is bound as column, so alter templates can reuse the expressions of the create
    // template and compare them against original.
    Map<String, Object> bindings = new HashMap<>();
    bindings.put(DIFF, pColumnDiff);
    bindings.put(ORIGINAL, pColumnDiff.getOriginalObject());
    bindings.put(COLUMN, pColumnDiff.getTargetObject());
    return interpretStmts(tpl.getColumnSQL().getAlterSQLStmts(), bindings);
  }

  @Override
  public List<String> alterSequenceDDL(IDBSequenceDiff pSequenceDiff) {
    DdlTemplate tpl = getDDLTemplate();
    Map<String, Object> bindings = new HashMap<>();
    bindings.put(DIFF, pSequenceDiff);
    bindings.put(ORIGINAL, pSequenceDiff.getOriginalObject());
    // The target is bound as sequence, matching the name the create and drop sequence templates
    // use.
    bindings.put(SEQUENCE, pSequenceDiff.getTargetObject());
    return interpretStmts(tpl.getSequenceSQL().getAlterSQLStmts(), bindings);
  }

  @Override
  public List<String> dropSourceCodeDDL(IDBSourceCode pSourceCode) {
    DdlTemplate tpl = getDDLTemplate();
    // Source code drops use the sourceCode binding, the same one used by createSourceCodeDDL.
    return interpretStmts(tpl.getSourceCodeSQL().getDropSQLStmts(), Collections.singletonMap(SOURCE_CODE, pSourceCode));
  }

}

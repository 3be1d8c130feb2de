/*
 * Keeps named import settings under integer keys and converts them to and from XML with JAXB.
 * marshal copies each map entry into a PersistedImportPropertiesList and writes it out. unmarshal
 * parses XML with DTD and external entity support turned off, then replaces the whole map.
 * getPropertiesList puts a locale-dependent default entry first, followed by the stored entries.
 * The static converters map the name, header flag, CSV settings and column-to-attribute mappings
 * between ImportDataRowsProperties and the JAXB types.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.AttrToIndex;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.ImportProperties;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.ObjectFactory;
import com.drarara.platform.runtime.activity.dataentry.impl.jaxb.PersistedImportPropertiesList;
import com.drarara.platform.runtime.i18n.Messages;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportPropertiesUtil {

  private static Logger sLogger = LoggerFactory.getLogger(ImportPropertiesUtil.class);
  /**
   * Replaced as a whole by a successful unmarshal. Because it is a HashMap, the iteration order of
   * its keys is not defined.
   */
  Map<Integer, ImportDataRowsProperties> mPropertiesMap;

  public ImportPropertiesUtil() {
    mPropertiesMap = new HashMap<Integer, ImportDataRowsProperties>();
  }

  /**
   * With an empty map, the persisted list holds no properties entries. A JAXBException is logged
   * and rethrown as an unchecked RuntimeException.
   */
  public String marshal() {

    PersistedImportPropertiesList persistList = new PersistedImportPropertiesList();
    for (Map.Entry<Integer, ImportDataRowsProperties> entry : mPropertiesMap.entrySet()) {
      addPropertiesToPersisted(entry, persistList);
    }
    try {
      // The context is created from the generated ObjectFactory so it can handle the persisted
      // list and its nested types. It is rebuilt on every call.
      JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
      // create a marshaller for the persistList
      Marshaller marshaller = jaxbContext.createMarshaller();
      StringWriter writer = new java.io.StringWriter();
      marshaller.marshal(persistList, writer);

      return writer.getBuffer().toString();
    } catch (JAXBException e) {
      sLogger.warn("Could not marshall Import Mappings", e);
      throw new RuntimeException(e);
    }
  }

  /**
   * When StringUtils.hasText rejects pXmlContent, the current map is left unchanged. JAXB and
   * stream errors are only logged, so the map also stays as it was and no checked exception
   * reaches the caller.
   */
  public void unmarshal(String pXmlContent) {
    if (StringUtils.hasText(pXmlContent)) {
      try {
        JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // parse without DTDs or external entities
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // With DTDs and external entities off, the reader does not process entity declarations in
        // the document and does not load outside resources.
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(new StringReader(pXmlContent));
        // The root must unmarshal to a PersistedImportPropertiesList. Anything else throws a
        // ClassCastException, which is not caught here.
        PersistedImportPropertiesList persistList = (PersistedImportPropertiesList) unmarshaller
            .unmarshal(xmlReader);
        mPropertiesMap = getPropertiesFromPersisted(persistList);
      } catch (JAXBException | XMLStreamException e) {
        sLogger.warn("Could not unmarshall Import Mappings ", e);
      }
    }
  }

  /**
   * Builds a new map from the list. If two entries share a key, the later one wins because put
   * overwrites. One AttrToIndex can carry several column indices, each mapped to the same
   * attribute. For example, attr "name" with indices [0, 3] calls setMapping(0, "name") and then
   * setMapping(3, "name").
   */
  public static Map<Integer, ImportDataRowsProperties> getPropertiesFromPersisted(
      PersistedImportPropertiesList pPersistedList) {
    Map<Integer, ImportDataRowsProperties> propertiesMap =
        new HashMap<Integer, ImportDataRowsProperties>();
    for (ImportProperties importProperties : pPersistedList.getProperties()) {

      ImportDataRowsProperties convertProperties = new ImportDataRowsProperties();
      convertProperties.setName(importProperties.getSaveName());
      convertProperties.setUseHeader(importProperties.isUseHeader());

      convertProperties.setCsvFileEncoding(importProperties.getCsvFileEncoding());
      convertProperties.setCsvFieldSeparator(importProperties.getCsvFieldSeparator());
      convertProperties.setCsvDecimalSeparator(importProperties.getCsvDecimalSeparator());
      convertProperties.setCsvDateFormat(importProperties.getCsvDateFormat());
      convertProperties.setCsvDateTimeFormat(importProperties.getCsvDateTimeFormat());
      
      for (AttrToIndex attrToIndex : importProperties.getAttrToColIndices()) {
        String attrName = attrToIndex.getAttr();
        for (Integer idx : attrToIndex.getIndeces()) {
          convertProperties.setMapping(idx, attrName);
        }
      }
      propertiesMap.put(importProperties.getKey(), convertProperties);
    }
    return propertiesMap;
  }

  /**
   * The inverse of getPropertiesFromPersisted: writes one AttrToIndex per mapped attribute,
   * holding all of that attribute's source column indices, and appends the result to the list's
   * properties.
   */
  public static void addPropertiesToPersisted(Map.Entry<Integer, ImportDataRowsProperties> pEntry,
      PersistedImportPropertiesList pPersistedList) {
    ImportProperties toAddProperties = new ImportProperties();
    ImportDataRowsProperties dataRowProp = pEntry.getValue();
    toAddProperties.setSaveName(dataRowProp.getName());
    toAddProperties.setKey(pEntry.getKey());
    toAddProperties.setUseHeader(dataRowProp.isUseHeader());

    // Csv File Settings
    toAddProperties.setCsvFileEncoding(dataRowProp.getCsvFileEncoding());
    toAddProperties.setCsvFieldSeparator(dataRowProp.getCsvFieldSeparator());
    toAddProperties.setCsvDecimalSeparator(dataRowProp.getCsvDecimalSeparator());
    toAddProperties.setCsvDateFormat(dataRowProp.getCsvDateFormat());
    toAddProperties.setCsvDateTimeFormat(dataRowProp.getCsvDateTimeFormat());

    // Elements are added to the list returned here and it is never set back, so the code relies on
    // it being the object's own list.
    List<AttrToIndex> attrToIdx = toAddProperties.getAttrToColIndices();
    for (String attrName : dataRowProp.getMappedAttributes()) {
      AttrToIndex element = new AttrToIndex();
      element.setAttr(attrName);
      element.getIndeces().addAll(dataRowProp.getSourceColIndex(attrName));
      attrToIdx.add(element);
    }
    pPersistedList.getProperties().add(toAddProperties);
  }

  public void addProperties(Integer pKey, ImportDataRowsProperties pProp) {
    mPropertiesMap.put(pKey, pProp);
  }

  /**
   * Picks one more than the largest key, or 0 when the map is empty. For example, keys {0, 2, 5}
   * give 6, and the gaps below the maximum are not filled.
   */
  public void addProperties(ImportDataRowsProperties pProp) {
    Integer key;
    if (mPropertiesMap.keySet().size() > 0) {
      key = Collections.max(mPropertiesMap.keySet()) + 1;
    } else {
      key = 0;
    }
    addProperties(key, pProp);
  }

  /**
   * Returns null for a key that is not stored.
   */
  public ImportDataRowsProperties getProperties(Integer pKey) {
    return mPropertiesMap.get(pKey);
  }

  /**
   * A new default entry sits at index 0 on every call, so the list is one longer than the map.
   * Positions after it follow HashMap iteration and need not match the map keys.
   */
  public List<ImportDataRowsProperties> getPropertiesList(Locale pLocale) {
    List<ImportDataRowsProperties> listProp = new ArrayList<ImportDataRowsProperties>();
    listProp.add(getDefaultProperties(pLocale));

    for (Integer key : mPropertiesMap.keySet()) {

      listProp.add(mPropertiesMap.get(key));
    }
    return listProp;
  }
  
  /**
   * A fresh object on every call, with the name localized; the field separator is a comma and the
   * decimal separator is a period.
   */
  private ImportDataRowsProperties getDefaultProperties(final Locale pLocale) {
    final ImportDataRowsProperties defaultProperties = new ImportDataRowsProperties();
    // Only the name depends on pLocale. The encoding and the month-first date patterns are fixed
    // for every locale.
    defaultProperties
        .setName(Messages.getString("ImportDataRows_DefaultSettings", pLocale));
    defaultProperties.setCsvFieldSeparator(",");
    defaultProperties.setCsvDecimalSeparator(".");
    defaultProperties.setCsvFileEncoding("UTF-8");
    defaultProperties.setCsvDateFormat("MM/dd/yyyy");
    defaultProperties.setCsvDateTimeFormat("MM/dd/yyyy HH:mm");
    return defaultProperties;
  }
}

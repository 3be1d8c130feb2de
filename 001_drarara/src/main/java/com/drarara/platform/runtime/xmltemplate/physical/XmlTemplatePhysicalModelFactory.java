/*
 * Builds a physical model (tables, columns, primary keys, indexes and sequences) for a logical
 * model by applying one XML table template to every base entity. The template bytes are
 * unmarshalled with JAXB on first use and cached, and every string taken from the template goes
 * through interpretProp, which evaluates {expr} placeholders against the shared mBinding map. The
 * builder methods put the current "entity" and "attribute" into that map just before they
 * interpret names, so each expression resolves against whatever is being processed at that moment.
 * For each table definition that matches an entity, columns are added in a fixed order: built-in,
 * PK, atomic, complex atomic, foreign-to-SDPK and foreign-to-UDPK, followed by the primary key and
 * the table's indexes.
 */
package com.drarara.platform.runtime.xmltemplate.physical;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.impl.EntityTableMapping;
import com.drarara.mdm.runtime.model.physical.impl.Index;
import com.drarara.mdm.runtime.model.physical.impl.PhysicalModel;
import com.drarara.mdm.runtime.model.physical.impl.Table;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.AbstractAttributeColumnTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.AtomicAttributeColumnTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.BuiltInAttributeColumnTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.ColumnDefinition;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.ComplexAtomicAttributeColumnTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.EntityTableTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.ForeignAttributeToSDPKTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.ForeignAttributeToUDPKTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.IndexColRef;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.IndexDefinition;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.ObjectFactory;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.PKAttributeColumnTemplate;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.PKColRef;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.PKTypeEnum;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.PhysicalPrimaryKey;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.PhysicalTypeDefinition;
import com.drarara.platform.runtime.xmltemplate.physical.jaxb.TableDefinition;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class XmlTemplatePhysicalModelFactory {
    /**
     * Every sequence registered by this factory steps by 1; only the start value comes from the
     * model.
     */
    private static final BigInteger SEQUENCE_INCREMENT = BigInteger.valueOf(1);
    /**
     * Delimiter for the attribute-name lists that parseAttributeNames reads from built-in column
     * templates.
     */
    private static final String ITEMS_SEPARATOR = ",";
    /**
     * Raw template XML; it is parsed at most once, in getEntityTableTemplate.
     */
    private byte[] mPhysicalTplBytes = null;
    private final IBuiltInMetadataRegistry mBTMetadataReg;
    /**
     * Expression binding shared by all build methods; "entity" and "attribute" are overwritten as
     * iteration proceeds and never removed, so "attribute" still holds the last attribute when a
     * later table name or index name is interpreted.
     */
    private final Map<String, Object> mBinding = new HashMap<>();
    /**
     * Parsed template cache; stays null until getEntityTableTemplate first runs.
     */
    private EntityTableTemplate mEntityTableTemplate = null;
    private final ThreadSafeInterpreter mInterpreter;
    private final byte[] mStaticSchemaBytes;

    /**
     * Static, so one JAXB context created lazily serves every factory instance.
     */
    private static JAXBContext sJaxbContext = null;

    public XmlTemplatePhysicalModelFactory(byte[]  pStaticSchemaBytes,
                                           byte[]  pPhysicalTplBytes,
                                           IBuiltInMetadataRegistry pBTMetadataReg,
                                           ThreadSafeInterpreter pInterpreter) {
        mPhysicalTplBytes = pPhysicalTplBytes;
        mStaticSchemaBytes = pStaticSchemaBytes;
        mBTMetadataReg = pBTMetadataReg;
        mInterpreter = pInterpreter;
    }

    private JAXBContext getJaxbContext() throws JAXBException {
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }

        return sJaxbContext;
    }

    /**
     * Unmarshals the template on the first call and returns the cached object afterwards. A
     * JAXBException is rethrown unchecked, and the stream is closed in finally whether or not
     * parsing succeeds. The cast requires the XML root to map to EntityTableTemplate.
     */
    private EntityTableTemplate getEntityTableTemplate() {
        if (mEntityTableTemplate == null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(mPhysicalTplBytes);
            try {
                JAXBContext jaxbContext = getJaxbContext();
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                mEntityTableTemplate = (EntityTableTemplate)unmarshaller.unmarshal(stream);
            } catch (JAXBException e) {
                throw new RuntimeException(e);
            } finally{
                IOUtil.closeQuietly(stream);
            }
        }
        return mEntityTableTemplate;
    }

    /**
     * Each call builds a fresh PhysicalModel, but the parsed template and the binding map are
     * reused across calls.
     */
    public IPhysicalModel getPhysicalModel(IModel pModel) {
        return createPhysicalModelFromTemplate(pModel);
    }

    private IPhysicalModel createPhysicalModelFromTemplate(IModel pModel) {
        PhysicalModel pm = new PhysicalModel(pModel);

        // The static schema is parsed again from the same bytes for every model built.
        pm.setStaticSchema(DBSchemaLoader.fromXML(mStaticSchemaBytes));

        for (IEntity entity : pModel.getBaseEntities()) {
            EntityTableMapping tableMapping = pm.registerEntityTableMapping(entity);
            // Set before the table loop so table names, types and every column expression of this
            // entity can refer to it.
            mBinding.put("entity", entity);
            for (TableDefinition tplTabDef : this.getEntityTableTemplate().getTableDefinitions()) {
                // Name and type are interpreted before the PK filter is checked, so they are
                // evaluated even for tables that end up skipped.
                String tableName = interpretProp(tplTabDef.getTableName());
                String tableType = interpretProp(tplTabDef.getTableType());

                // A table whose filter rejects the entity is skipped entirely, together with all
                // its column, key and index templates.
                if (matchesPKTypeFilter(entity, tplTabDef.getPkTypeFilter())) {
                    Table table = tableMapping.registerTable(tableName, tableType);

                    // Each built-in template carries its own PK-type filter, checked in addition
                    // to the table's filter.
                    for (BuiltInAttributeColumnTemplate btAttColTpl : tplTabDef.getBuiltInAttributeColumnTemplates()) {
                        if (matchesPKTypeFilter(entity, btAttColTpl.getPkTypeFilter())) {
                            this.buildFromBuiltInColumnTemplate(table, btAttColTpl);
                        }
                    }

                    PKAttributeColumnTemplate pkAttColTpl = tplTabDef.getPkAttributeColumnTemplate();
                    this.buildFromPkAttributeColumnTemplate(entity, table, pkAttColTpl);

                    AtomicAttributeColumnTemplate atoAttColTpl = tplTabDef.getAtomicAttributeColumnTemplate();
                    this.buildFromAtomicAttrColumnTemplate(entity, table, atoAttColTpl);

                    ComplexAtomicAttributeColumnTemplate cplxAtoAttrColTpl = tplTabDef.getComplexAtomicAttributeColumnTemplate();
                    this.buildFromComplexAtoAttrColumnTemplate(entity, table, cplxAtoAttrColTpl);

                    ForeignAttributeToSDPKTemplate fattToSDPKTpl = tplTabDef.getForeignAttributeToSDPKTemplate();
                    this.buildFromForeignAttrToSDPKColumnTemplate(entity, table, fattToSDPKTpl);

                    ForeignAttributeToUDPKTemplate fattToUDPKTpl = tplTabDef.getForeignAttributeToUDPKTemplate();
                    this.buildFromForeignAttrToUDPKColumnTemplate(entity, table, fattToUDPKTpl);

                    // The primary key and table-level indexes are built only after all column
                    // templates for this table have run.
                    PhysicalPrimaryKey pk = tplTabDef.getPhysicalPrimaryKey();
                    this.buildPhysicalPK(table, pk);

                    for (IndexDefinition indexDef : tplTabDef.getIndexDefinitions()) {
                        this.buildIndex(table, indexDef);
                    }
                }
            }

            // A source-id sequence is added for any entity whose source descriptor is a sequence;
            // a golden-id sequence is added only for fuzzy-matched entities. Both are added after
            // all of the entity's tables.
            IdGenerationDescriptor srcIdGenDesc = entity.getPKAttribute().getSourceIdGenerationDescriptor();
            if (srcIdGenDesc.isSequence()) {
                pm.addSequence(entity, srcIdGenDesc.sequenceName(), BigInteger.valueOf(srcIdGenDesc.sequenceStartsWith()), SEQUENCE_INCREMENT);
            }

            if (entity.isFuzzyMatched()) {
                IdGenerationDescriptor goldenIdGenDesc = entity.getPKAttribute().getGoldenIdGenerationDescriptor();
                if (goldenIdGenDesc.isSequence()) {
                    pm.addSequence(entity, goldenIdGenDesc.sequenceName(), BigInteger.valueOf(goldenIdGenDesc.sequenceStartsWith()), SEQUENCE_INCREMENT);
                }
            }
        }

        return pm;
    }

    /**
     * A null filter accepts every entity. Otherwise, fuzzy entity with SDPK gives true == true, a
     * match; fuzzy entity with UDPK gives true == false, no match; non-fuzzy entity with UDPK
     * gives false == false, a match. Any filter value other than SDPK behaves like UDPK.
     */
    private boolean matchesPKTypeFilter(IEntity pEntity, PKTypeEnum pPkTypeFilter) {
        if (pPkTypeFilter == null) {
            return true;
        }

        // Fuzzy matched entities match the SDPK filter, others the UDPK filter.
        if (pEntity.isFuzzyMatched() == (pPkTypeFilter == PKTypeEnum.SDPK)) {
            return true;
        }
        return false;
    }

    /**
     * A null key definition leaves the table without a primary key. Key and column names are
     * interpreted, and column order follows the template.
     */
    private void buildPhysicalPK(Table table, PhysicalPrimaryKey pk) {
        if (pk != null) {

            String pkname = interpretProp(pk.getName());
            List<String> colNames = new ArrayList<String>();

            for (PKColRef colRef : pk.getPkColumns()) {
                String pkColName = interpretProp(colRef.getColName());
                colNames.add(pkColName);
            }
            table.setPrimaryKey(pkname, colNames);
        }
    }

    /**
     * Creates columns only for the built-in attributes named in the filter list, looked up in the
     * registry. Every mandatory name must also be in the filter list: with filter "A, B" and
     * mandatory "B, C", the method throws and reports C. Columns of a mandatory attribute default
     * to mandatory. The template's index definitions are applied once per listed attribute, so
     * only an expression in the index name makes those indexes distinct.
     */
    private void buildFromBuiltInColumnTemplate(Table table, BuiltInAttributeColumnTemplate pAttrTpl) {
        if (pAttrTpl != null) {
            List<String> attributeNames = parseAttributeNames(pAttrTpl.getFilterAttributeNames());
            // Duplicates collapse here, while the filter list keeps duplicates and order, so a
            // name listed twice produces its columns twice.
            Set<String> mandatoryNames = new HashSet<String>(parseAttributeNames(pAttrTpl.getMandatoryAttributeNames()));
            if (!attributeNames.containsAll(mandatoryNames))
                throw new RuntimeException(
                        new StringBuilder("Mandatory names have to be in filtered Names:").append(SetUtil.minus(mandatoryNames, attributeNames)).toString());
            for (String btAttrName : attributeNames) {
                IBuiltInColumnAttribute btAttr = mBTMetadataReg.getBuiltInColumnAttribute(btAttrName);
                boolean colMandatory = mandatoryNames.contains(btAttrName);
                // Bound before buildCols so column and index expressions see this built-in
                // attribute.
                mBinding.put("attribute", btAttr);
                buildCols(table, pAttrTpl, btAttr, colMandatory);
                buildAttributeIndexes(table, pAttrTpl);
            }
        }
    }

    /**
     * Shared by all attribute template kinds; runs once for each attribute that produced columns.
     */
    private void buildAttributeIndexes(Table table, AbstractAttributeColumnTemplate pAttrTpl) {
        List<IndexDefinition> indexDefs = pAttrTpl.getIndexDefinitions();
        for (IndexDefinition indexDef : indexDefs) {
            buildIndex(table, indexDef);
        }
    }

    /**
     * A missing unique flag means non-unique. The descending flag is passed only when it is true,
     * so both null and false use the single-argument form.
     */
    private void buildIndex(Table table, IndexDefinition indexDef) {
        String indexName = interpretProp(indexDef.getName());
        boolean indexUnique = indexDef.isUnique() == null ? false : indexDef.isUnique();
        Index idx = table.addIndex(indexName, indexUnique);
        for (IndexColRef colRef : indexDef.getIndexColumns()) {
            String indexColName = interpretProp(colRef.getColName());
            // When not set, the column defaults to ascending.
            Boolean isDescending = colRef.isDescending();
            if (isDescending != null && isDescending.booleanValue()) {
                idx.addIndexColumn(indexColName, isDescending.booleanValue());
            } else {
                idx.addIndexColumn(indexColName);
            }
        }
    }

    /**
     * Every column definition is emitted for the given attribute, so one attribute can produce
     * several columns.
     */
    private void buildCols(Table table, AbstractAttributeColumnTemplate pAttrTpl, IAttribute pAttr, boolean colMandatory) {
        List<ColumnDefinition> colDefs = pAttrTpl.getColumnDefinitions();
        for (ColumnDefinition colDef : colDefs) {
            createColumnFromColDef(colDef, table, pAttr, colMandatory);
        }
    }

    /**
     * Emits PK columns only when the entity has a PK attribute; they default to not mandatory
     * unless a column definition says otherwise.
     */
    private void buildFromPkAttributeColumnTemplate(IEntity pEntity, Table pTable, PKAttributeColumnTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            IPKAttribute pkAttr = pEntity.getPKAttribute();
            if (pkAttr != null) {
                mBinding.put("attribute", pkAttr);
                buildCols(pTable, pAttrColTpl, pkAttr, false);
                buildAttributeIndexes(pTable, pAttrColTpl);
            }
        }
    }

    /**
     * Only atomic attributes qualify. When i18NOnly is null or false, every atomic attribute gets
     * columns; when it is true, only those with isI18ned. For example, with i18NOnly true and
     * attributes X (i18ned) and Y (not), only X is emitted.
     */
    private void buildFromAtomicAttrColumnTemplate(IEntity pEntity, Table pTable, AtomicAttributeColumnTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (!(attr instanceof IAtomicAttribute)) {
                } else if (pAttrColTpl.isI18NOnly() == null
                        || !pAttrColTpl.isI18NOnly()
                        || (pAttrColTpl.isI18NOnly() && ((IAtomicAttribute) attr).isI18ned())) {
                    mBinding.put("attribute", attr);
                    buildCols(pTable, pAttrColTpl, attr, false);
                    buildAttributeIndexes(pTable, pAttrColTpl);
                }
            }
        }
    }

    /**
     * Expands each complex attribute into its complex atomic parts and emits one set of columns
     * and indexes per part, using the same i18NOnly rule as atomic attributes. Attributes that are
     * not complex are ignored.
     */
    private void buildFromComplexAtoAttrColumnTemplate(IEntity pEntity, Table pTable, ComplexAtomicAttributeColumnTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (!(attr instanceof IComplexAttribute)) {
                } else {
                    for (IComplexAtomicAttribute cplAtoAtr : ((IComplexAttribute) attr).getComplexAtomicAttributes()) {
                        if (pAttrColTpl.isI18NOnly() == null
                                || !pAttrColTpl.isI18NOnly()
                                || (pAttrColTpl.isI18NOnly() && cplAtoAtr.isI18ned())) {
                            mBinding.put("attribute", cplAtoAtr);
                            buildCols(pTable, pAttrColTpl, cplAtoAtr, false);
                            buildAttributeIndexes(pTable, pAttrColTpl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits columns for foreign attributes whose reference points at a fuzzy target entity.
     */
    private void buildFromForeignAttrToSDPKColumnTemplate(IEntity pEntity, Table pTable, ForeignAttributeToSDPKTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (!(attr instanceof IForeignAttribute)) {
                } else if (((IForeignAttribute) attr).getReference().getToEntity().isFuzzy()) {
                    mBinding.put("attribute", attr);
                    buildCols(pTable, pAttrColTpl, attr, false);
                    buildAttributeIndexes(pTable, pAttrColTpl);
                }
            }
        }
    }

    /**
     * Emits columns for foreign attributes whose target entity, reached through getToEntity, is
     * not fuzzy.
     */
    private void buildFromForeignAttrToUDPKColumnTemplate(IEntity pEntity, Table pTable, ForeignAttributeToUDPKTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (!(attr instanceof IForeignAttribute)) {
                } else if (!((IForeignAttribute) attr).getToEntity().isFuzzy()) {
                    mBinding.put("attribute", attr);
                    buildCols(pTable, pAttrColTpl, attr, false);
                    buildAttributeIndexes(pTable, pAttrColTpl);
                }
            }

        }
    }

    /**
     * With a UDT name, type, length, precision and scale all come from the registry's UDT.
     * Otherwise each type part is interpreted from the template, and an absent part or one that
     * evaluates to "null" becomes a null argument. An explicit mandatory flag on the column
     * overrides pDefaultMandatory. An unknown type name makes valueOf throw
     * IllegalArgumentException, and a non-numeric size makes Integer.valueOf throw
     * NumberFormatException.
     */
    private IColumn createColumnFromColDef(ColumnDefinition pColDef, Table pTable, IAttribute pAttribute,
                                           boolean pDefaultMandatory) {
        String colName = interpretProp(pColDef.getName());
        if (pColDef.getUdtName() != null) {
            IBuiltInUDT udt = mBTMetadataReg.getBuiltInUDT(pColDef.getUdtName());
            return pTable.addColumn(colName, udt.getPhysicalType(), udt.getLength(), udt.getPrecision(), udt.getScale(),
                    pColDef.isMandatory() == null ? pDefaultMandatory : pColDef.isMandatory(), pAttribute);
        } else {
            PhysicalTypeDefinition typeDef = pColDef.getType();
            String ptypeName = interpretProp(typeDef.getName());
            String ptypeLen = interpretProp(typeDef.getLength());
            String ptypeScale = interpretProp(typeDef.getScale());
            String ptypePrec = interpretProp(typeDef.getPrecision());

            PhysicalDataType pdt = PhysicalDataType.valueOf(ptypeName);
            return pTable.addColumn(colName, pdt, ptypeLen == null ? null : Integer.valueOf(ptypeLen),
                    ptypePrec == null ? null : Integer.valueOf(ptypePrec),
                    ptypeScale == null ? null : Integer.valueOf(ptypeScale), pColDef.isMandatory() == null
                            ? pDefaultMandatory : pColDef.isMandatory(), pAttribute);
        }
    }

    /**
     * Null or blank input gives an empty list. Otherwise the text is trimmed, split on commas and
     * each item trimmed: " A, B ,C " gives [A, B, C].
     */
    private List<String> parseAttributeNames(String commaSeparatedAttrNames) {
        if (!StringUtils.hasText(commaSeparatedAttrNames))
            return Collections.emptyList();
        List<String> elements = new ArrayList<>();
        for (String element : StringUtils.split(commaSeparatedAttrNames.trim(), ITEMS_SEPARATOR)) {
            elements.add(element.trim());
        }
        return elements;
    }

    /**
     * Each brace is replaced by a longer marker, so any "{" or "}" lengthens the string and
     * triggers interpretation: "T_{x}" becomes "T_<%=x%>" and is evaluated, while "T_X" is
     * returned untouched. An expression that evaluates to the text "null" returns Java null, which
     * lets template parts such as a column length be switched off.
     */
    private String interpretProp(String prop) {
        if (prop == null) {
            return null;
        }
        // Turn {expr} placeholders into template expressions; unchanged length means no placeholder.
        String replaced = prop.replace("{", "<%=").replace("}", "%>");
        if (replaced.length() == prop.length()) {
            return prop;
        }

        String interpreted = mInterpreter.interpret(replaced, mBinding);
        if ("null".equals(interpreted)) {
            return null;
        }

        return interpreted;
    }

}

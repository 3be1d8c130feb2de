/*
 * Builds a physical database model from a logical model by applying an XML table template that is
 * unmarshalled with JAXB. For each base entity, each table definition whose PK-type filter matches
 * becomes a table, and its columns, primary key and indexes come from column templates applied to
 * the entity's built-in, PK, atomic, complex atomic and foreign attributes. Template names and
 * type properties may hold {expr} placeholders, evaluated through the interpreter against a shared
 * binding map that holds the current entity and attribute, so each attribute is bound before its
 * columns are built. Entities whose PK uses a sequence generator also get a sequence in the model.
 */
package com.drarara.platform.runtime.xmltemplate.physical;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ISequence;
import com.drarara.mdm.runtime.model.physical.PhysicalModelUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Allows to generate the physical model using a template
 */
public class PhysicalModelFactory {
    /**
     * Raw template XML; it is parsed only on first use by getEntityTableTemplate, not in the
     * constructor.
     */
    private byte[] mPhysicalTplBytes = null;
    private IBuiltInMetadataRegistry mBTMetadataReg;
    /**
     * Variables seen by template expressions: "entity" is set once per entity and "attribute" is
     * overwritten before each attribute's columns and indexes are built, so every interpretProp
     * call reads whatever was put last.
     */
    private Map<String, Object> mBinding = new HashMap<>();
    /**
     * Parsed template, cached for the life of this factory so repeated getPhysicalModel calls
     * unmarshal the bytes only once.
     */
    private EntityTableTemplate mEntityTableTemplate = null;
    private ThreadSafeInterpreter mInterpreter;
    /**
     * Static schema XML, parsed again on every getPhysicalModel call.
     */
    private byte[] mStaticSchemaBytes;

    /**
     * Shared by all instances of this factory and created lazily by getJaxbContext.
     */
    private static JAXBContext sJaxbContext = null;

    /**
     * Only stores its arguments; no parsing or validation happens here, so bad template or schema
     * bytes surface on the first getPhysicalModel call.
     */
    public PhysicalModelFactory(final byte[] pStaticSchemaBytes, byte[] pPhysicalTplBytes,
            IBuiltInMetadataRegistry pBTMetadataReg, ThreadSafeInterpreter pInterpreter) {
        mPhysicalTplBytes = pPhysicalTplBytes;
        mStaticSchemaBytes = pStaticSchemaBytes;
        mBTMetadataReg = pBTMetadataReg;
        mInterpreter = pInterpreter;
    }

    private JAXBContext getJaxbContext() throws JAXBException {
        // The context is built from ObjectFactory the first time it is needed and reused
        // afterwards.
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }
        return sJaxbContext;
    }

    private EntityTableTemplate getEntityTableTemplate() {
        // Parses the template once; later calls return the cached object even if the model being
        // built differs.
        if (mEntityTableTemplate == null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(mPhysicalTplBytes);

            try {
                JAXBContext jaxbContext = getJaxbContext();
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

                mEntityTableTemplate = (EntityTableTemplate) unmarshaller.unmarshal(stream);
            } catch (JAXBException e) {
                // A malformed template is rethrown unchecked, so getPhysicalModel fails with a
                // RuntimeException wrapping the JAXBException.
                throw new RuntimeException(e);
            } finally {
                // Runs whether unmarshalling succeeded or failed.
                IOUtil.closeQuietly(stream);
            }
        }

        return mEntityTableTemplate;
    }

    /**
     * Generates the physical model from the logical model
     *
     * @param pModel
     *            the logical model
     *
     * @return the physical model
     */
    public IPhysicalModel getPhysicalModel(IModel pModel) {
        // Each call builds a new PhysicalModel but reuses the cached template and the same binding
        // map.
        return createPhysicalModelFromTemplate(pModel);
    }

    private IPhysicalModel createPhysicalModelFromTemplate(IModel pModel) {
        PhysicalModel pm = new PhysicalModel(pModel);

        pm.setStaticSchema(DBSchemaLoader.fromXML(mStaticSchemaBytes));

        for (IEntity entity : pModel.getBaseEntities()) {
            EntityTableMapping tableMapping = pm.registerEntityTableMapping(entity);

            // Binds the current entity before any template string is interpreted, so table names
            // such as "{...}" can refer to it.
            mBinding.put("entity", entity);

            for (TableDefinition tplTabDef : getEntityTableTemplate().getTableDefinitions()) {
                // Name and type are interpreted before the PK-type filter is checked, so their
                // expressions are evaluated even for table definitions that get skipped.
                String tableName = interpretProp(tplTabDef.getTableName());
                String tableType = interpretProp(tplTabDef.getTableType());

                // A table definition with no filter yields a table for every entity; one with a
                // filter yields it only for fuzzy (SDPK) or only for non-fuzzy entities.
                if (matchesPKTypeFilter(entity, tplTabDef.getPkTypeFilter())) {
                    Table table = tableMapping.registerTable(tableName, tableType);

                    // Each built-in column template has its own PK-type filter, checked
                    // independently of the table's filter.
                    for (BuiltInAttributeColumnTemplate btAttColTpl : tplTabDef.getBuiltInAttributeColumnTemplates()) {
                        if (matchesPKTypeFilter(entity, btAttColTpl.getPkTypeFilter())) {
                            buildFromBuiltInColumnTemplate(table, btAttColTpl);
                        }
                    }

                    // The column builders below run in a fixed order: built-in, PK, atomic,
                    // complex atomic, foreign-to-SDPK, then foreign-to-UDPK attributes; each
                    // accepts a null template and then adds nothing.
                    PKAttributeColumnTemplate pkAttColTpl = tplTabDef.getPkAttributeColumnTemplate();
                    buildFromPkAttributeColumnTemplate(entity, table, pkAttColTpl);

                    AtomicAttributeColumnTemplate atoAttColTpl = tplTabDef.getAtomicAttributeColumnTemplate();
                    buildFromAtomicAttrColumnTemplate(entity, table, atoAttColTpl);

                    ComplexAtomicAttributeColumnTemplate cplxAtoAttrColTpl = tplTabDef
                            .getComplexAtomicAttributeColumnTemplate();
                    buildFromComplexAtoAttrColumnTemplate(entity, table, cplxAtoAttrColTpl);

                    ForeignAttributeToSDPKTemplate fattToSDPKTpl = tplTabDef.getForeignAttributeToSDPKTemplate();
                    buildFromForeignAttrToSDPKColumnTemplate(entity, table, fattToSDPKTpl);

                    ForeignAttributeToUDPKTemplate fattToUDPKTpl = tplTabDef.getForeignAttributeToUDPKTemplate();
                    buildFromForeignAttrToUDPKColumnTemplate(entity, table, fattToUDPKTpl);

                    // The primary key and the table-level indexes are built only after every
                    // column template for this table has run.
                    PhysicalPrimaryKey pk = tplTabDef.getPhysicalPrimaryKey();
                    buildPhysicalPK(table, pk);

                    for (IndexDefinition indexDef : tplTabDef.getIndexDefinitions()) {
                        buildIndex(table, indexDef);
                    }

                }
            }

            // Runs once per entity, outside the table loop, so an entity gets at most one sequence
            // however many tables it maps to.
            if (entity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.SEQUENCE) {
                String sequenceName = PhysicalModelUtil.getSequenceName(entity);
                ISequence seq = pm.addSequence(entity, sequenceName, entity.getPKAttribute().getSequenceStartsWith(),
                        1);

                // Only fuzzy entities have the sequence attached to their table mapping; non-fuzzy
                // ones still get it added to the model.
                if (entity.isFuzzy()) {
                    tableMapping.setIDSequence(seq);
                }
            }
        }
        return pm;
    }

    // No filter matches every entity; SDPK matches fuzzy entities, otherwise non-fuzzy ones
    private boolean matchesPKTypeFilter(IEntity pEntity, PKTypeEnum pPkTypeFilter) {
        if (pPkTypeFilter == null) {
            return true;
        }

        if (pEntity.isFuzzy() == (pPkTypeFilter == PKTypeEnum.SDPK)) {
            return true;
        }

        return false;
    }

    /**
     * A table definition without a physical primary key leaves the table without one; otherwise
     * both the key name and each column name are interpreted in template order.
     */
    private void buildPhysicalPK(Table table, PhysicalPrimaryKey pk) {
        if (pk != null) {
            String pkname = interpretProp(pk.getName());

            List<String> colNames = new ArrayList<>();
            for (PKColRef colRef : pk.getPkColumns()) {
                String pkColName = interpretProp(colRef.getColName());
                colNames.add(pkColName);
            }

            table.setPrimaryKey(pkname, colNames);
        }
    }

    /**
     * Only registry attributes named in the comma-separated filter list get columns; names in the
     * list that match no registry attribute are ignored, and columns follow the registry's order,
     * not the list's.
     */
    private void buildFromBuiltInColumnTemplate(Table table, BuiltInAttributeColumnTemplate pAttrTpl) {
        if (pAttrTpl != null) {
            Set<String> filterNames = convertCSStringToSet(pAttrTpl.getFilterAttributeNames());
            Set<String> mandatoryNames = convertCSStringToSet(pAttrTpl.getMandatoryAttributeNames());

            for (IBuiltInColumnAttribute attr : mBTMetadataReg.getBuiltInColumnAttributes()) {
                if (filterNames.contains(attr.getName())) {
                    // Passed on as the default mandatory flag, so a column definition without its
                    // own mandatory setting becomes NOT NULL only when its attribute is in the
                    // mandatory list.
                    boolean colMandatory = mandatoryNames.contains(attr.getName());
                    mBinding.put("attribute", attr);
                    buildCols(table, pAttrTpl, attr, colMandatory);
                    // Index definitions run once per matching attribute, each time with that
                    // attribute bound for name interpretation.
                    buildAttributeIndexes(table, pAttrTpl);
                }
            }
        }
    }

    /**
     * Used by every attribute builder right after buildCols, with the same attribute still bound.
     */
    private void buildAttributeIndexes(Table table, AbstractAttributeColumnTemplate pAttrTpl) {
        List<IndexDefinition> indexDefs = pAttrTpl.getIndexDefinitions();

        for (IndexDefinition indexDef : indexDefs) {
            buildIndex(table, indexDef);
        }
    }

    private void buildIndex(Table table, IndexDefinition indexDef) {
        String indexName = interpretProp(indexDef.getName());
        // A missing unique flag means a non-unique index.
        boolean indexUnique = indexDef.isUnique() == null ? false : indexDef.isUnique().booleanValue();

        Index idx = table.addIndex(indexName, indexUnique);

        for (IndexColRef colRef : indexDef.getIndexColumns()) {
            String indexColName = interpretProp(colRef.getColName());

            Boolean isDescending = colRef.isDescending();

            // Only an explicit true uses the two-argument form; null and false both fall back to
            // the single-argument form.
            if (isDescending != null && isDescending.booleanValue()) {
                idx.addIndexColumn(indexColName, isDescending.booleanValue());
            } else {
                idx.addIndexColumn(indexColName);
            }
        }
    }

    /**
     * Every column definition in the template is applied to the single bound attribute, so one
     * attribute can produce several columns.
     */
    private void buildCols(Table table, AbstractAttributeColumnTemplate pAttrTpl, IAttribute pAttr,
            boolean colMandatory) {
        List<ColumnDefinition> colDefs = pAttrTpl.getColumnDefinitions();

        for (ColumnDefinition colDef : colDefs) {
            createColumnFromColDef(colDef, table, pAttr, colMandatory);
        }
    }

    private void buildFromPkAttributeColumnTemplate(IEntity pEntity, Table pTable,
            PKAttributeColumnTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            IPKAttribute pkAttr = pEntity.getPKAttribute();
            // An entity without a PK attribute gets no PK columns or PK-template indexes.
            if (pkAttr != null) {
                mBinding.put("attribute", pkAttr);
                // PK columns are not mandatory by default; only a column definition's own
                // mandatory flag can change that.
                buildCols(pTable, pAttrColTpl, pkAttr, false);
                buildAttributeIndexes(pTable, pAttrColTpl);
            }
        }
    }

    private void buildFromAtomicAttrColumnTemplate(IEntity pEntity, Table pTable,
            AtomicAttributeColumnTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (attr instanceof IAtomicAttribute) {
                    // When the I18N-only flag is null or false every atomic attribute matches;
                    // when it is true only internationalized ones do.
                    if ((pAttrColTpl.isI18NOnly() == null || !pAttrColTpl.isI18NOnly())
                            || (pAttrColTpl.isI18NOnly() && ((IAtomicAttribute) attr).isI18ned())) {
                        mBinding.put("attribute", attr);
                        buildCols(pTable, pAttrColTpl, attr, false);
                        buildAttributeIndexes(pTable, pAttrColTpl);
                    }
                }
            }
        }
    }

    private void buildFromComplexAtoAttrColumnTemplate(IEntity pEntity, Table pTable,
            ComplexAtomicAttributeColumnTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (attr instanceof IComplexAttribute) {
                    // Columns are built per atomic part of each complex attribute, not per complex
                    // attribute, with the part bound as "attribute".
                    for (IComplexAtomicAttribute cplAtoAtr : ((IComplexAttribute) attr).getComplexAtomicAttributes()) {
                        // Same I18N-only rule as for atomic attributes, tested on each part
                        // separately.
                        if ((pAttrColTpl.isI18NOnly() == null || !pAttrColTpl.isI18NOnly())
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

    private void buildFromForeignAttrToSDPKColumnTemplate(IEntity pEntity, Table pTable,
            ForeignAttributeToSDPKTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (attr instanceof IForeignAttribute) {
                    // Handles only foreign attributes whose target entity is fuzzy, the SDPK case.
                    if (((IForeignAttribute) attr).getReference().getToEntity().isFuzzy()) {
                        mBinding.put("attribute", attr);
                        buildCols(pTable, pAttrColTpl, attr, false);
                        buildAttributeIndexes(pTable, pAttrColTpl);
                    }
                }
            }
        }
    }

    private void buildFromForeignAttrToUDPKColumnTemplate(IEntity pEntity, Table pTable,
            ForeignAttributeToUDPKTemplate pAttrColTpl) {
        if (pAttrColTpl != null) {
            for (IEntityAttribute attr : pEntity.getAllAttributesForPhysicalStorage()) {
                if (attr instanceof IForeignAttribute) {
                    // Handles only foreign attributes whose target entity is not fuzzy, so
                    // together with the SDPK builder each foreign attribute matches at most one of
                    // the two.
                    if (!((IForeignAttribute) attr).getToEntity().isFuzzy()) {
                        mBinding.put("attribute", attr);
                        buildCols(pTable, pAttrColTpl, attr, false);
                        buildAttributeIndexes(pTable, pAttrColTpl);
                    }
                }
            }
        }
    }

    private IColumn createColumnFromColDef(ColumnDefinition pColDef, Table pTable, IAttribute pAttribute,
            boolean pDefaultMandatory) {
        String colName = interpretProp(pColDef.getName());

        // When a UDT name is given, type, length, precision and scale all come from the registry's
        // UDT and any type definition is ignored; the UDT name itself is not interpreted.
        if (pColDef.getUdtName() != null) {
            IBuiltInUDT udt = mBTMetadataReg.getBuiltInUDT(pColDef.getUdtName());

            // The column's own mandatory flag wins over the caller's default: with a null flag and
            // default true the column is mandatory, with an explicit false it is not.
            return pTable.addColumn(colName, udt.getPhysicalType(), udt.getLength(), udt.getPrecision(), udt.getScale(),
                    pColDef.isMandatory() == null ? pDefaultMandatory : pColDef.isMandatory().booleanValue(),
                    pAttribute);
        } else {
            PhysicalTypeDefinition typeDef = pColDef.getType();

            // Each type property is interpreted separately; a property that is missing or whose
            // expression yields "null" stays null.
            String ptypeName = interpretProp(typeDef.getName());
            String ptypeLen = interpretProp(typeDef.getLength());
            String ptypeScale = interpretProp(typeDef.getScale());
            String ptypePrec = interpretProp(typeDef.getPrecision());

            // The interpreted name must equal a PhysicalDataType constant exactly, otherwise
            // valueOf throws IllegalArgumentException.
            PhysicalDataType pdt = PhysicalDataType.valueOf(ptypeName);

            // Length, precision and scale must interpret to decimal integers or Integer.valueOf
            // throws NumberFormatException; they are passed in the same order as the UDT branch.
            return pTable.addColumn(colName, pdt, ptypeLen == null ? null : Integer.valueOf(ptypeLen),
                    ptypePrec == null ? null : Integer.valueOf(ptypePrec),
                    ptypeScale == null ? null : Integer.valueOf(ptypeScale),
                    pColDef.isMandatory() == null ? pDefaultMandatory : pColDef.isMandatory().booleanValue(),
                    pAttribute);
        }
    }

    /**
     * Returns an empty set for null input, so no attribute matches a missing filter list.
     */
    private Set<String> convertCSStringToSet(String pInput) {
        HashSet<String> retSet = new HashSet<>();

        if (pInput == null) {
            return retSet;
        }

        // Newlines and tabs become spaces so the trim below removes them; for example "a,\n\tb"
        // yields {"a", "b"}.
        String str = pInput.replace('\n', ' ').replace('\t', ' ');

        // Consecutive commas produce no empty token, but a blank entry such as ", ," leaves an
        // empty string in the set.
        StringTokenizer tk = new StringTokenizer(str, ",");
        while (tk.hasMoreTokens()) {
            retSet.add(tk.nextToken().trim());
        }

        return retSet;
    }

    // Turns {expr} placeholders into template expressions evaluated against the current binding;
    // a value without placeholders is returned unchanged and a "null" result becomes null
    private String interpretProp(String prop) {
        if (prop == null) {
            return null;
        } else {
            // For example "{entity.name}_T" becomes "<%=entity.name%>_T".
            final String str = prop.replace("{", "<%=").replace("}", "%>");

            // Each replaced brace adds two characters, so an unchanged length means the value held
            // no braces and the interpreter is skipped.
            if (str.length() == prop.length()) {
                return prop;
            }

            final String interpreted = mInterpreter.interpret(str, mBinding);

            if ("null".equals(interpreted)) {
                return null;
            } else {
                return interpreted;
            }
        }
    }
}

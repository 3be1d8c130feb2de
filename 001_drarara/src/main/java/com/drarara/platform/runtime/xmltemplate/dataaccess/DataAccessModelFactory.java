/*
 * Builds a data access model of views for every entity of a logical model by expanding an XML
 * template, which is unmarshalled with JAXB on first use and then cached. getDataAccessModel runs
 * three passes over the entities. The first registers each view with its from, where and order-by
 * clauses and its built-in, primary key, atomic and complex attributes. The second adds bindings
 * plus many-to-one, one-to-many and lineage nodes, which look up other views by name or type. The
 * third selects display name attributes. Template strings are evaluated against mBinding, whose
 * entries are overwritten as the loops advance.
 */
package com.drarara.platform.runtime.xmltemplate.dataaccess;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInUDT;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinClause;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.JoinType;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.impl.AbstractViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.AtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.DataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.impl.EntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.LogicalTypeDescriptor;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.dataaccess.impl.label.DataAccessLabelProvider;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.AbstractViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.AtomicViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.BindValue;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.BuiltInViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ComplexAtomicViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ComplexViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.EntityViewMappingTemplate;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ForeignDNViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ForeignViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.FromClauseDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.JoinClauseDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.JoinPredicateDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.LineageNodeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ManyToOneNodeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ObjectFactory;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.OneToManyNodeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.OrderByDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.OrderByExprDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.PKTypeEnum;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.PkViewAttributeDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.PropDefinition;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplAtomicAttr;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplBTAttr;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplComplexAtomicAttr;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplComplexAttr;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplManyToOne;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplOneToMany;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.TplPKAttr;
import com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.ViewDefinition;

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
 * Imports a data access model (consisting of a list of views) from an XML template and a logical model.
 */
public class DataAccessModelFactory {

    /**
     * Raw XML template bytes. They are read only once, on the first call to getEntityViewTemplate;
     * after that the cached template is used.
     */
    private byte[] mBytes = null;

    /**
     * Registry that supplies the label provider's built-in metadata, the built-in UDTs used by
     * getTypeDesc and the built-in column attributes that the built-in templates iterate over.
     */
    private IBuiltInMetadataRegistry mBTMetadataReg;

    /**
     * Evaluates template strings with mBinding as variables, both in brace form (interpretProp)
     * and as whole code strings (interpretCode).
     */
    private ThreadSafeInterpreter      mInterpreter;

    /**
     * Variables visible to every template expression: "entity", "attribute", "reference" and
     * "childAttribute". Entries are overwritten rather than cleared, so a key keeps the value from
     * the last loop that set it until another loop replaces it.
     */
    private Map<String, Object>       mBinding                = new HashMap<String, Object>();

    /**
     * Lazily unmarshalled template, shared by all passes and all later builds of this factory
     * instance.
     */
    private EntityViewMappingTemplate mEntityViewTemplate     = null;

    /**
     * Static, so one JAXB context built from ObjectFactory serves every factory instance once it
     * has been created.
     */
    private static JAXBContext        sJaxbContext            = null;

    /**
     * Creates the context on the first call and returns the same object on later calls.
     */
    private JAXBContext getJaxbContext() throws JAXBException {
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }
        return sJaxbContext;
    }

    /**
     * Only stores its arguments; parsing the XML is deferred until a model is first built.
     */
    public DataAccessModelFactory(byte[] pXMLBytes, IBuiltInMetadataRegistry pBTMetadataReg,
            ThreadSafeInterpreter pInterpreter) {
        mBytes = pXMLBytes;
        mBTMetadataReg = pBTMetadataReg;
        mInterpreter = pInterpreter;
    }

    /**
     * Unmarshals mBytes into the root template the first time it is needed. The stream is closed
     * in every case, and a JAXBException is rethrown as an unchecked RuntimeException.
     */
    private EntityViewMappingTemplate getEntityViewTemplate() {
        if (mEntityViewTemplate == null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(mBytes);
            try {
                JAXBContext jaxbContext = getJaxbContext();
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                mEntityViewTemplate = (EntityViewMappingTemplate) unmarshaller.unmarshal(stream);
            } catch (JAXBException e) {
                throw new RuntimeException(e);
            } finally {
                IOUtil.closeQuietly(stream);
            }
        }
        return mEntityViewTemplate;
    }

    /**
     * Creates an instance of DataAccess Model matching the XML Template from the logical model.
     * 
     * @param pModel the logical model.
     * @return the data access model (not null).
     */
    public synchronized IDataAccessModel getDataAccessModel(IModel pModel) {
        // Every call builds a new model. The synchronized modifier keeps two builds on the same
        // instance from overwriting each other's mBinding entries or racing on the template cache.
        return createDataAccessModelFromTemplate(pModel);
    }

    /**
     * Each pass repeats the loop over entities and view definitions with the same PK type filter,
     * so the second pass reaches exactly the views registered in the first. Linking has to wait
     * for the first pass because nodes resolve target views by name or type, and bindings resolve
     * view attributes, which must already exist. DN selection comes last because foreign
     * attributes enter the per-view mapping only in the second pass.
     */
    private IDataAccessModel createDataAccessModelFromTemplate(IModel pModel) {
        DataAccessLabelProvider lblProv = new DataAccessLabelProvider(mBTMetadataReg, pModel.getLabelProvider());
        DataAccessModel m = new DataAccessModel(pModel, lblProv);

        // Create the Views without binding expressions and without lineage/reverse lineage
        Map<String, Map<IAttribute, List<IViewAttribute<?>>>> logicalToDataAccessMap = new HashMap<String, Map<IAttribute, List<IViewAttribute<?>>>>();
        for (IEntity entity : pModel.getEntities()) {
            // One mapping holds all views generated for this entity; the second pass fetches it
            // again with getEntityViewMapping.
            EntityViewMapping viewMapping = m.registerEntityViewMapping(entity);

            // Set before the view definitions are evaluated, so view names, types and clauses can
            // use the current entity.
            mBinding.put("entity", entity);

            for (ViewDefinition tplViewDef : getEntityViewTemplate().getViewDefinitions()) {
                String viewName = interpretProp(tplViewDef.getViewName());
                String viewType = interpretProp(tplViewDef.getViewType());
                // Skips view definitions meant for the other PK kind. For example, with filter
                // SDPK, a view is built only for entities whose isFuzzy() is true.
                if (!matchesPKTypeFilter(entity, tplViewDef.getPkTypeFilter())) {
                    continue;
                }
                View view = viewMapping.registerView(viewName, viewType);

                view.setStandard(tplViewDef.isStandard());

                // set from and where clause.
                FromClause fromClause = createFromClauseFromTemplate(tplViewDef.getFromClause());

                view.setFromClause(fromClause);

                String whereClause = interpretCode(tplViewDef.getWhereClause());
                view.setWhereClause(whereClause);

                OrderByDefinition orderBy = tplViewDef.getDefaultOrderBy();
                // The default order-by element is read without a null check, so each view
                // definition must contain one, even if it is empty.
                for (OrderByExprDefinition obexprdef : orderBy.getOrderByExprs()) {
                    view.addDefaultOrderBy(interpretProp(obexprdef.getExpression()), obexprdef.isDescending());
                }

                // Per-view index from a logical attribute (built-in column, PK, atomic, complex or
                // complex-atomic) to the view attributes generated for it. It is later extended
                // with foreign attributes and read when DN attributes are picked.
                Map<IAttribute, List<IViewAttribute<?>>> mapping = new HashMap<IAttribute, List<IViewAttribute<?>>>();

                // build the builtin attributes
                List<TplBTAttr> builtinTpls = tplViewDef.getBuiltInAttributeTemplates();
                for (TplBTAttr btAttrTpl : builtinTpls) {
                    buildFromBuiltInAttributeTemplate(view, btAttrTpl, mapping);
                }
                // set the class name expression
                view.setClassNameExpression(((IBuiltInViewAttribute) view.getAttribute("ClassName")).getExpression());

                // Primary KEY attributes
                TplPKAttr pkAttrTpl = tplViewDef.getPkAttributeTemplate();
                buildFromPkAttributeTemplate(entity, view, pkAttrTpl, mapping);

                // Regular atomic attributes.
                TplAtomicAttr atoAttrTpl = tplViewDef.getAtomicAttributeTemplate();
                buildFromAtomicAttributeTemplate(entity, view, atoAttrTpl, mapping);

                // Complex attributes
                TplComplexAttr cplxAttrTpl = tplViewDef.getComplexAttributeTemplate();
                buildFromComplexAttributeTemplate(entity, view, cplxAttrTpl, mapping);

                // Keyed by the interpreted view name, so the later passes find this mapping
                // through the same name.
                logicalToDataAccessMap.put(viewName, mapping);
            }
        }

        // Bind and create view lineages
        for (IEntity entity : pModel.getEntities()) {
            IEntityViewMapping viewMapping = m.getEntityViewMapping(entity);

            mBinding.put("entity", entity);

            for (ViewDefinition tplViewDef : getEntityViewTemplate().getViewDefinitions()) {
                String viewName = interpretProp(tplViewDef.getViewName());
                if (!matchesPKTypeFilter(entity, tplViewDef.getPkTypeFilter())) {
                    continue;
                }
                // The view is looked up by the same interpreted name it was registered under in
                // the first pass.
                View view = (View) viewMapping.getViewByName(viewName);

                // object by id
                Binding objectByIDBinding = createBindingFromBindingDef(tplViewDef.getObjectByIDBinding(), view);
                view.setObjectByIDBinding(objectByIDBinding);

                Map<IAttribute, List<IViewAttribute<?>>> mapping = logicalToDataAccessMap.get(viewName);

                // Called twice with the SDPK flag true and then false. Each call keeps only the
                // foreign attributes whose target entity's fuzziness matches the flag, so each
                // foreign attribute is expanded by exactly one of the two templates.
                TplManyToOne manyToOneToSDPKTpl = tplViewDef.getManyToOneToSDPKTemplate();
                buildFromManyToOneTemplate(m, entity, view, manyToOneToSDPKTpl, true, mapping);

                TplManyToOne manyToOneToUDPKTpl = tplViewDef.getManyToOneToUDPKTemplate();
                buildFromManyToOneTemplate(m, entity, view, manyToOneToUDPKTpl, false, mapping);

                TplOneToMany oneToManyTpl = tplViewDef.getOneToManyTemplate();
                buildFromOneToManyTemplate(m, entity, view, oneToManyTpl);

                // Lineage nodes are not filtered here; addLineageNode applies its own PK type
                // filters to each node.
                for (LineageNodeDefinition nodeDef : tplViewDef.getLineageNodes()) {
                    addLineageNode(viewMapping, view, nodeDef);
                }
            }
        }

        // Bind all DN Attributes
        for (IView v : m.getViews()) {
            View view = (View) v;

            IEntity entity = view.getEntity();

            List<IEntityAttribute> logicalDNAttributes = entity.getDNAttributes();
            String logicalSep = entity.getDNSeparator();
            // The entity's DN separator is copied to every view, even when the entity has no DN
            // attributes.
            view.setDNNameSeparator(logicalSep);

            Map<IAttribute, List<IViewAttribute<?>>> mapping = logicalToDataAccessMap.get(view.getViewName());

            // For each logical DN attribute, every view attribute generated for it that is flagged
            // as a DN candidate is added, in the order of the logical DN list. Logical attributes
            // that no template expanded for this view are skipped.
            if (logicalDNAttributes != null) {
                for (IEntityAttribute logicalAttr : logicalDNAttributes) {
                    List<IViewAttribute<?>> viewAttrs = mapping.get(logicalAttr);
                    if (viewAttrs != null) {
                        for (IViewAttribute<?> viewAttr : viewAttrs) {
                            if (viewAttr.isDNAttributeCandidate()) {
                                view.addDNAttribute(viewAttr);
                            }
                        }
                    }
                }
            }
        }
        return m;
    }

    /**
     * A null filter matches every entity. Otherwise a fuzzy entity matches only SDPK, and a
     * non-fuzzy entity matches any other filter value. For example, isFuzzy() false with filter
     * SDPK compares false == true and returns false.
     */
    private boolean matchesPKTypeFilter(IEntity pEntity, PKTypeEnum pPkTypeFilter) {
        if (pPkTypeFilter == null) {
            return true;
        } else if (pEntity.isFuzzy() == (pPkTypeFilter == PKTypeEnum.SDPK)) {
            return true;
        }
        return false;
    }

    /**
     * Both the source and target PK type filters are checked against this view's own entity, and
     * the target view is found by type within that same entity's mapping.
     */
    private void addLineageNode(IEntityViewMapping pViewMapping, View pView, LineageNodeDefinition pNodeDef) {
        IEntity entity = pView.getEntity();
        String name = interpretProp(pNodeDef.getName());

        String toType = pNodeDef.getToViewType();

        if (!matchesPKTypeFilter(entity, pNodeDef.getPkTypeFilter())
                || !matchesPKTypeFilter(entity, pNodeDef.getToPkTypeFilter())) {
            return;
        }

        IView toView = pViewMapping.getViewByType(toType);
        Binding binding = createBindingFromBindingDef(pNodeDef.getBinding(), pView);
        // The template's cardinality is converted to NavigationCardinality by the value of its
        // enum constant, so the two enums must share constant names.
        pView.addLineageNode(name, (View) toView, binding,
                NavigationCardinality.valueOf(pNodeDef.getCardinality().value()));
    }

    /**
     * Adds one node per pair of a reference that points at this entity and a node definition.
     * While that reference's definitions are interpreted, the "reference" variable holds it.
     */
    private void buildFromOneToManyTemplate(IDataAccessModel pDataAccessModel, IEntity pEntity, View pView,
            TplOneToMany pOneToManyTpl) {
        if (pOneToManyTpl == null) {
            return;
        }
        for (IReference ref : pEntity.getReferencingRefs()) {
            mBinding.put("reference", ref);
            for (OneToManyNodeDefinition nodeDef : pOneToManyTpl.getOneToManies()) {
                String nodeName = interpretProp(nodeDef.getName());
                IView manySideView = null;
                String manySideViewName = interpretProp(nodeDef.getManySideViewName());
                // The binding is resolved against the one-side view being built, not against the
                // many-side view.
                Binding binding = createBindingFromBindingDef(nodeDef.getBinding(), pView);

                // When the many-side name is interpreted as null, for example when its template
                // yields "null", the node is added with no many-side view.
                if (manySideViewName != null) {
                    manySideView = pDataAccessModel.getView(manySideViewName);
                }
                pView.addOneToManyNode(nodeName, ref, (View) manySideView, binding);
            }
        }
    }

    /**
     * For each matching foreign attribute, the mapping entry is recreated empty and then filled
     * with the DN attribute and the plain foreign attributes of every node definition, in template
     * order.
     */
    private void buildFromManyToOneTemplate(IDataAccessModel pDataAccessModel, IEntity pEntity, View pView,
            TplManyToOne pManyToOneTpl, boolean pIsToSDPK, Map<IAttribute, List<IViewAttribute<?>>> pMapping) {
        if (pManyToOneTpl == null) {
            return;
        }
        for (IEntityAttribute attr : pEntity.getAttributes()) {
            if (attr instanceof IForeignAttribute) {
                IForeignAttribute fattr = (IForeignAttribute) attr;

                boolean generate = (pIsToSDPK && fattr.getToEntity().isFuzzy())
                        || (!pIsToSDPK && !fattr.getToEntity().isFuzzy());
                if (!generate) {
                    continue;
                }

                mBinding.put("attribute", fattr);
                pMapping.put(fattr, new ArrayList<IViewAttribute<?>>());

                for (ManyToOneNodeDefinition nodeDef : pManyToOneTpl.getManyToOnes()) {
                    IView oneSideView = null;
                    String nodeName = interpretProp(nodeDef.getName());
                    String oneSideViewName = interpretProp(nodeDef.getOneSideViewName());

                    // A null interpreted name leaves the node without a one-side view; otherwise
                    // the view is looked up across the whole model by name.
                    if (oneSideViewName != null) {
                        oneSideView = pDataAccessModel.getView(oneSideViewName);
                    }

                    // The node starts with a null binding. The real binding is attached at the end
                    // of this iteration, after the node's view attributes have been added.
                    ManyToOneNode node = pView.addManyToOneNode(nodeName, fattr, (View) oneSideView, null);

                    // Add DN View Attribute
                    ForeignDNViewAttributeDefinition dnAttr = nodeDef.getDisplayNameViewAttribute();
                    if (dnAttr != null) {
                        String name = interpretProp(dnAttr.getName());
                        // The simple name falls back to the interpreted name when the template
                        // omits it; the same rule is used for every kind of view attribute.
                        String simpleName = (dnAttr.getSimpleName() == null) ? name
                                : interpretProp(dnAttr.getSimpleName());
                        // Each predicate pairs an interpreted many-side expression with an
                        // interpreted one-side expression.
                        ArrayList<JoinPredicate> joinPredicates = new ArrayList<JoinPredicate>();
                        for (JoinPredicateDefinition jpd : dnAttr.getJoinPredicates()) {
                            joinPredicates.add(new JoinPredicate(interpretProp(jpd.getManySideExpression()),
                                    interpretProp(jpd.getOneSideExpression())));
                        }
                        ForeignDNViewAttribute viewAttr = node.createForeignDNAttribute(name, simpleName,
                                getTypeDesc(dnAttr));
                        viewAttr.setDNAttributeCandidate(dnAttr.isDnAttributeCandidate());
                        viewAttr.setJoinPredicates(joinPredicates);
                        createProps(viewAttr, dnAttr);
                        pMapping.get(fattr).add(viewAttr);
                    }

                    // Add view attributes
                    for (ForeignViewAttributeDefinition fvadef : nodeDef.getViewAttributes()) {
                        String name = interpretProp(fvadef.getName());
                        String simpleName = (fvadef.getSimpleName() == null) ? name
                                : interpretProp(fvadef.getSimpleName());
                        String expression = interpretCode(fvadef.getExpression());
                        String dataEntryColName = interpretCode(fvadef.getDataEntryColName());
                        ForeignViewAttribute viewAttr = node.addForeignViewAttribute(name, simpleName, expression,
                                getTypeDesc(fvadef), dataEntryColName);
                        viewAttr.setDNAttributeCandidate(fvadef.isDnAttributeCandidate());
                        createProps(viewAttr, fvadef);
                        pMapping.get(fattr).add(viewAttr);
                    }

                    Binding binding = createBindingFromBindingDef(nodeDef.getBinding(), pView);

                    node.setBinding(binding);
                }

            }
        }
    }

    /**
     * A UDT name takes priority, and its type, length, precision and scale come from the registry.
     * Otherwise a logical type name is parsed with LogicalDataType.valueOf, with optional numeric
     * facets. For example, a length template that is interpreted to "40" becomes Integer 40, while
     * a missing length stays null. With neither name set, null is returned.
     */
    private LogicalTypeDescriptor getTypeDesc(AbstractViewAttributeDefinition pAttrDef) {
        if (pAttrDef.getUdtName() != null) {
            IBuiltInUDT udt = mBTMetadataReg.getBuiltInUDT(interpretProp(pAttrDef.getUdtName()));
            return new LogicalTypeDescriptor(udt.getLogicalType(), udt.getLength(), udt.getPrecision(), udt.getScale());
        } else if (pAttrDef.getLogicalTypeName() != null) {
            String length = interpretProp(pAttrDef.getLength());
            String prec = interpretProp(pAttrDef.getPrecision());
            String scale = interpretProp(pAttrDef.getScale());
            return new LogicalTypeDescriptor(LogicalDataType.valueOf(interpretProp(pAttrDef.getLogicalTypeName())),
                    length == null ? null : Integer.valueOf(length), prec == null ? null : Integer.valueOf(prec),
                    scale == null ? null : Integer.valueOf(scale));
        } else {
            return null;
        }
    }

    /**
     * A missing binding definition produces a null binding. Otherwise the binding expression and
     * each bind value's expression are evaluated as code.
     */
    private Binding createBindingFromBindingDef(
            com.drarara.platform.runtime.xmltemplate.dataaccess.jaxb.Binding pBindingDef, IView pView) {
        if (pBindingDef == null) {
            return null;
        }
        String expression = interpretCode(pBindingDef.getBindingExpression());
        Binding binding = new Binding(expression);

        for (BindValue bvdef : pBindingDef.getBindValues()) {
            IViewAttribute<?> viewAttr = null;
            String viewAttrName = bvdef.getAttributeName();
            // A bind value may name a view attribute of pView, resolved by its interpreted name;
            // without a name it carries a null attribute.
            if (viewAttrName != null) {
                viewAttr = pView.getAttribute(interpretProp(viewAttrName));
            }
            binding.addBindValue(interpretProp(bvdef.getName()), interpretCode(bvdef.getExpression()), viewAttr);
        }
        return binding;
    }

    /**
     * For each complex attribute, every complex view attribute definition produces one complex
     * view attribute, and when that definition has a child template, one child view attribute per
     * complex-atomic attribute and child definition.
     */
    private void buildFromComplexAttributeTemplate(IEntity pEntity, View pView, TplComplexAttr pCplxAttrTpl,
            Map<IAttribute, List<IViewAttribute<?>>> pMapping) {
        if (pCplxAttrTpl == null) {
            return;
        }
        for (IEntityAttribute attr : pEntity.getAttributes()) {
            if (attr instanceof IComplexAttribute) {
                mBinding.put("attribute", attr);
                pMapping.put(attr, new ArrayList<IViewAttribute<?>>());
                List<ComplexViewAttributeDefinition> attrDefs = pCplxAttrTpl.getViewAttributes();
                for (ComplexViewAttributeDefinition attrDef : attrDefs) {
                    String name = interpretProp(attrDef.getName());
                    String simpleName = (attrDef.getSimpleName() == null) ? name
                            : interpretProp(attrDef.getSimpleName());
                    ComplexViewAttribute cplxViewAttr = pView.addComplexViewAttribute(name, simpleName,
                            (IComplexAttribute) attr, getTypeDesc(attrDef));
                    cplxViewAttr.setDNAttributeCandidate(attrDef.isDnAttributeCandidate());
                    createProps(cplxViewAttr, attrDef);
                    pMapping.get(attr).add(cplxViewAttr);

                    TplComplexAtomicAttr cplxAtoAttrTpl = attrDef.getComplexAtomicAttributeTemplate();
                    if (cplxAtoAttrTpl != null) {
                        for (IComplexAtomicAttribute caAttr : ((IComplexAttribute) attr).getComplexAtomicAttributes()) {
                            mBinding.put("childAttribute", caAttr);
                            // The child list is recreated for each complex view attribute
                            // definition, so the DN step below sees only the children just added
                            // to cplxViewAttr.
                            pMapping.put(caAttr, new ArrayList<IViewAttribute<?>>());
                            for (ComplexAtomicViewAttributeDefinition caaDef : cplxAtoAttrTpl.getViewAttributes()) {
                                String atoName = interpretProp(caaDef.getName());
                                String atoSimpleName = (caaDef.getSimpleName() == null) ? atoName
                                        : interpretProp(caaDef.getSimpleName());
                                String atoExpr = interpretCode(caaDef.getExpression());
                                String dataEntryColName = interpretCode(caaDef.getDataEntryColName());
                                ComplexAtomicViewAttribute cplatoViewAttr = cplxViewAttr.addComplexAtomicViewAttribute(
                                        atoName, atoSimpleName, atoExpr, caAttr, getTypeDesc(caaDef), dataEntryColName);
                                cplatoViewAttr.setDNAttributeCandidate(caaDef.isDnAttributeCandidate());
                                createProps(cplatoViewAttr, caaDef);
                                pMapping.get(caAttr).add(cplatoViewAttr);
                            }
                        }
                    }
                    // Bind DNs
                    List<IComplexAtomicAttribute> logicalDNAttrs = ((IComplexAttribute) attr).getDNAttributes();
                    String dnSep = ((IComplexAttribute) attr).getDNSeparator();
                    cplxViewAttr.setDNSeparator(dnSep);

                    for (IComplexAtomicAttribute caa : logicalDNAttrs) {
                        List<IViewAttribute<?>> viewAttrs = pMapping.get(caa);
                        if (viewAttrs != null) {
                            for (IViewAttribute<?> viewAttr : viewAttrs) {
                                if (viewAttr instanceof IComplexAtomicViewAttribute
                                        && viewAttr.isDNAttributeCandidate()) {
                                    cplxViewAttr.addDNAttribute((IComplexAtomicViewAttribute) viewAttr);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Produces one view attribute per pair of an atomic entity attribute and an atomic view
     * attribute definition. For example, 3 atomic attributes and 2 definitions give 6 view
     * attributes, each mapped to its logical attribute.
     */
    private void buildFromAtomicAttributeTemplate(IEntity pEntity, View pView, TplAtomicAttr pAtoAttrTpl,
            Map<IAttribute, List<IViewAttribute<?>>> pMapping) {
        if (pAtoAttrTpl == null) {
            return;
        }
        for (IEntityAttribute attr : pEntity.getAttributes()) {
            if (attr instanceof IAtomicAttribute) {
                mBinding.put("attribute", attr);
                pMapping.put(attr, new ArrayList<IViewAttribute<?>>());
                List<AtomicViewAttributeDefinition> attrDefs = pAtoAttrTpl.getViewAttributes();
                for (AtomicViewAttributeDefinition attrDef : attrDefs) {
                    String name = interpretProp(attrDef.getName());
                    String simpleName = (attrDef.getSimpleName() == null) ? name
                            : interpretProp(attrDef.getSimpleName());
                    String expression = interpretCode(attrDef.getExpression());
                    String dataEntryColName = interpretCode(attrDef.getDataEntryColName());
                    AtomicViewAttribute viewAttr = pView.addAtomicViewAttribute(name, simpleName, expression,
                            (IAtomicAttribute) attr, getTypeDesc(attrDef), dataEntryColName);
                    viewAttr.setDNAttributeCandidate(attrDef.isDnAttributeCandidate());
                    createProps(viewAttr, attrDef);
                    pMapping.get(attr).add(viewAttr);
                }
            }
        }
    }

    /**
     * Copies each property: the name is taken through toString and the value is interpreted in
     * brace form, so a value that evaluates to "null" is stored as null.
     */
    private void createProps(AbstractViewAttribute<?> pViewAttr, AbstractViewAttributeDefinition pDef) {
        for (PropDefinition propdef : pDef.getProps()) {
            String value = interpretProp(propdef.getValue());
            pViewAttr.setProp(propdef.getName().toString(), value);
        }
    }

    /**
     * An entity has at most one PK attribute here. If it has none, no PK view attributes are
     * produced and no mapping entry is added.
     */
    private void buildFromPkAttributeTemplate(IEntity pEntity, View pView, TplPKAttr pAttrTpl,
            Map<IAttribute, List<IViewAttribute<?>>> pMapping) {
        if (pAttrTpl == null) {
            return;
        }
        IPKAttribute pkAttr = pEntity.getPKAttribute();
        if (pkAttr != null) {
            {
                mBinding.put("attribute", pkAttr);
                pMapping.put(pkAttr, new ArrayList<IViewAttribute<?>>());
                List<PkViewAttributeDefinition> attrDefs = pAttrTpl.getViewAttributes();
                for (PkViewAttributeDefinition attrDef : attrDefs) {
                    String name = interpretProp(attrDef.getName());
                    String simpleName = (attrDef.getSimpleName() == null) ? name
                            : interpretProp(attrDef.getSimpleName());
                    String expression = interpretCode(attrDef.getExpression());
                    String dataEntryColName = interpretCode(attrDef.getDataEntryColName());
                    PkViewAttribute viewAttr = pView.addPkViewAttribute(name, simpleName, expression, pkAttr,
                            getTypeDesc(attrDef), dataEntryColName);
                    viewAttr.setDNAttributeCandidate(attrDef.isDnAttributeCandidate());
                    createProps(viewAttr, attrDef);
                    pMapping.get(pkAttr).add(viewAttr);
                }
            }
        }
    }

    /**
     * The whole template is skipped when its PK type filter does not match the view's entity. Only
     * registry column attributes whose names appear in the comma-separated filter list are
     * expanded, so a missing list expands none of them.
     */
    private void buildFromBuiltInAttributeTemplate(View pView, TplBTAttr pAttrTpl,
            Map<IAttribute, List<IViewAttribute<?>>> pMapping) {
        if (pAttrTpl == null) {
            return;
        }
        if (!matchesPKTypeFilter(pView.getEntity(), pAttrTpl.getPkTypeFilter())) {
            return;
        }
        Set<String> filterNames = convertCSStringToSet(pAttrTpl.getFilterAttributeNames());

        for (IBuiltInColumnAttribute attr : mBTMetadataReg.getBuiltInColumnAttributes()) {
            if (filterNames.contains(attr.getName())) {
                mBinding.put("attribute", attr);
                pMapping.put(attr, new ArrayList<IViewAttribute<?>>());
                List<BuiltInViewAttributeDefinition> attrDefs = pAttrTpl.getViewAttributes();
                for (BuiltInViewAttributeDefinition attrDef : attrDefs) {
                    String name = interpretProp(attrDef.getName());
                    String simpleName = (attrDef.getSimpleName() == null) ? name
                            : interpretProp(attrDef.getSimpleName());
                    String expression = interpretCode(attrDef.getExpression());
                    String dataEntryColName = interpretCode(attrDef.getDataEntryColName());
                    BuiltInViewAttribute viewAttr = pView.addBuiltInViewAttribute(name, simpleName, expression, attr,
                            getTypeDesc(attrDef), dataEntryColName);
                    viewAttr.setDNAttributeCandidate(attrDef.isDnAttributeCandidate());
                    createProps(viewAttr, attrDef);
                    pMapping.get(attr).add(viewAttr);
                }
            }
        }
    }

    /**
     * A sub-query clause stores interpreted SQL, and any other clause stores an interpreted table
     * name. The alias and the join clauses are set in both cases.
     */
    private FromClause createFromClauseFromTemplate(FromClauseDefinition pFromClauseDef) {
        String tablealias = interpretProp(pFromClauseDef.getTableAlias());
        boolean subQueryClause = pFromClauseDef.isSubQueryClause();

        FromClause fromClause = new FromClause(subQueryClause);
        fromClause.setTableAlias(tablealias);
        if (subQueryClause) {
            String sql = interpretCode(pFromClauseDef.getSubQuerySQL());
            fromClause.setSubQuerySQL(sql);

        } else {
            String tablename = interpretProp(pFromClauseDef.getTableName());
            fromClause.setTableName(tablename);
        }
        for (JoinClauseDefinition jcDef : pFromClauseDef.getJoinClauseDefinitions()) {
            JoinClause jc = createJoinClauseFromTemplate(jcDef);
            fromClause.addJoinClause(jc);
        }
        return fromClause;
    }

    /**
     * The join type is mapped from the template enum by name. Nested join clauses are built
     * recursively, so joins can be nested to any depth the XML holds.
     */
    private JoinClause createJoinClauseFromTemplate(JoinClauseDefinition pJcDef) {
        String tablealias = interpretProp(pJcDef.getTableAlias());
        String condition = interpretCode(pJcDef.getJoinOnCondition());
        JoinType joinType = JoinType.valueOf(pJcDef.getJoinType().toString());
        boolean subQueryClause = pJcDef.isSubQueryClause();
        JoinClause joinClause = new JoinClause(subQueryClause, condition, joinType);
        joinClause.setTableAlias(tablealias);
        if (subQueryClause) {
            String sql = interpretCode(pJcDef.getSubQuerySQL());
            joinClause.setSubQuerySQL(sql);

        } else {
            String tablename = interpretProp(pJcDef.getTableName());
            joinClause.setTableName(tablename);
        }
        for (JoinClauseDefinition jcDef : pJcDef.getJoinClauses()) {
            JoinClause jc = createJoinClauseFromTemplate(jcDef);
            joinClause.addJoinClause(jc);
        }
        return joinClause;
    }

    /**
     * Turns brace placeholders into template expression markers. For example, "{a}_V" (5
     * characters) becomes "<%=a%>_V" (8 characters). Each replacement lengthens the string, so an
     * unchanged length means the input has no braces, and it is returned as is without calling the
     * interpreter.
     */
    private String interpretProp(String pProp) {
        if (pProp == null) {
            return null;
        }
        String interpreted;
        String str = pProp.replace("{", "<%=").replace("}", "%>");
        if (str.length() == pProp.length()) {
            return pProp;
        }
        interpreted = mInterpreter.interpret(str, mBinding);

        // An interpreted result of exactly "null" is mapped to a Java null, which callers treat as
        // an absent value.
        if ("null".equals(interpreted)) {
            return null;
        }
        return interpreted;
    }

    /**
     * The whole string is evaluated as interpreter code, without brace conversion, and whitespace
     * is then collapsed. Unlike interpretProp, it does not map a "null" result to null.
     */
    private String interpretCode(String pCode) {
        if (pCode == null) {
            return null;
        }
        return trimExpr(mInterpreter.interpret(pCode, mBinding));
    }

    /**
     * Newlines and tabs become spaces before the string is split on commas, and each token is
     * trimmed. For example, "A,\n\tB , C" yields {A, B, C}. A null input yields an empty set.
     */
    private Set<String> convertCSStringToSet(String pInput) {
        HashSet<String> retSet = new HashSet<String>();
        if (pInput == null) {
            return retSet;
        }
        String str = pInput.replace('\n', ' ').replace('\t', ' ');
        StringTokenizer tk = new StringTokenizer(str, ",");
        while (tk.hasMoreTokens()) {
            retSet.add(tk.nextToken().trim());
        }
        return retSet;
    }

    /**
     * Collapses every whitespace run, including line breaks, to one space and trims the ends. For
     * example, "x\n    AND  y " becomes "x AND y".
     */
    private String trimExpr(String pExpr) {
        if (pExpr == null) {
            return null;
        }
        return pExpr.replaceAll("\\s+", " ").trim();
    }
}

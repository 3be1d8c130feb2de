/*
 * Exposes a data-access view to SemQL as a tree of attributes. At the top level it lists the
 * view's exposed attributes and then its exposed navigations. Navigation paths expand into the
 * attributes of their target view, and complex attributes expand into their atomic parts. Two
 * predicates, fixed at construction from an ExposedAttributesStrategy and optionally narrowed by a
 * security provider, decide what appears. Nesting a to-many path creates a child provider over the
 * target view that keeps a link to its creator, and its top level gains a ParentRecord attribute
 * leading back up that chain. Static factories build one provider per requested view type of an
 * entity and wrap them in a merged or intersect provider.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.IntersectAttributeProvider;
import com.drarara.platform.language.semql.attributes.MergedSemQLAttributeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A SemQL Attribute Provider based on a View.
 */
public class SemQLDataAccessAttrProvider extends AbstractSemQLAttrProvider {

    /**
     * Immutable pair of predicates, one over view attributes and one over navigation nodes,
     * choosing what a provider exposes. The three shared instances come from the static accessors,
     * and restricted copies come from limitToReadableAttributes.
     */
    public static final class ExposedAttributesStrategy{
        /**
         * Keeps an attribute only when its visibility is exactly PUBLIC; every other visibility
         * value, including null, is rejected.
         */
        private static final Predicate<IViewAttribute<?>> PUBLIC_ATTRIBUTES = new Predicate<IViewAttribute<?>>() {

            @Override
            public boolean apply(IViewAttribute<?> attribute) {
                if(attribute.getVisibility() == Visibility.PUBLIC) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        /**
         * Exposes every attribute and every navigation node regardless of visibility.
         */
        private static final ExposedAttributesStrategy ACCEPT_ALL =
                new ExposedAttributesStrategy(Predicates.alwaysTrue(), Predicates.<INavigationNode>alwaysTrue());
        /**
         * Public attributes only; a lineage node must itself be PUBLIC, while any navigation node
         * that is not a lineage node passes.
         */
        private static final ExposedAttributesStrategy PUBLIC_ONLY = new ExposedAttributesStrategy(
                ExposedAttributesStrategy.PUBLIC_ATTRIBUTES,
                new Predicate<INavigationNode>() {

                    @Override
                    public boolean apply(INavigationNode navigationNode) {
                        if(navigationNode instanceof ILineageNode) {
                            if(((ILineageNode)navigationNode).getVisibility() == Visibility.PUBLIC){
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    }
                });

        /**
         * Public attributes only, and every lineage node is dropped whatever its visibility; all
         * other navigation nodes pass.
         */
        private static final ExposedAttributesStrategy PUBLIC_ONLY_WITHOUT_LINEAGE = new ExposedAttributesStrategy(
                ExposedAttributesStrategy.PUBLIC_ATTRIBUTES,
                new Predicate<INavigationNode>() {

                    @Override
                    public boolean apply(INavigationNode navigationNode) {
                        if(navigationNode instanceof ILineageNode) {
                          return false;
                        } else {
                            return true;
                        }
                    }
                });

        public static ExposedAttributesStrategy publicAndInternalAttributes() {
            return ACCEPT_ALL;
        }

        public static ExposedAttributesStrategy publicOnly() {
            return PUBLIC_ONLY;
        }

        public static ExposedAttributesStrategy publicOnlyWithoutLineage() {
            return PUBLIC_ONLY_WITHOUT_LINEAGE;
        }

        /**
         * Tested against each attribute of a view when that view's children are built.
         */
        private final Predicate<IViewAttribute<?>> exposedAttributesPredicate;
        /**
         * Tested against each many-to-one, one-to-many and lineage node of a view.
         */
        private final Predicate<INavigationNode> exposedNavigationNodesPredicate;

        private ExposedAttributesStrategy(Predicate<IViewAttribute<?>> viewAttributeVisiblePredicate,
                                          Predicate<INavigationNode> navigationNodeVisiblePredicate){
            this.exposedAttributesPredicate = viewAttributeVisiblePredicate;
            this.exposedNavigationNodesPredicate = navigationNodeVisiblePredicate;
        }

        protected final Predicate<IViewAttribute<?>> exposedAttributesPredicate() {
            return exposedAttributesPredicate;
        }

        protected final Predicate<INavigationNode> exposedNavigationNodesPredicate() {
            return exposedNavigationNodesPredicate;
        }

        /**
         * Returns a new strategy and leaves this one unchanged, so the shared static instances
         * stay unrestricted. An item is exposed only if it passes this strategy's predicate and
         * the security provider's read or navigation check. A null provider throws
         * NullPointerException.
         */
        public ExposedAttributesStrategy limitToReadableAttributes(final IDataAccessModelSecurityProvider secuProviderForFiltering) {
            Preconditions.checkNotNull(secuProviderForFiltering);

            final Predicate<IViewAttribute<?>> authorizedAttributesPredicate = new Predicate<IViewAttribute<?>>() {
                @Override
                public boolean apply(IViewAttribute<?> viewAttribute) {
                    return secuProviderForFiltering.isReadAuthorized(viewAttribute);
                }
            };
            
            final Predicate<INavigationNode> authorizedNavigationPredicate = new Predicate<INavigationNode>() {
                @Override
                public boolean apply(INavigationNode navigation) {
                    return secuProviderForFiltering.isNavigationAuthorized(navigation);
                }
            };
            
            // Predicates.and evaluates in order and stops at the first false, so the security
            // provider is asked only about items the visibility predicate already accepts.
            return new ExposedAttributesStrategy(Predicates.and(exposedAttributesPredicate, authorizedAttributesPredicate), 
                    Predicates.and(exposedNavigationNodesPredicate, authorizedNavigationPredicate));
        }
    }

    /**
     * Without the data access model, to-many navigations are offered whether or not the model can
     * invert them.
     */
    public SemQLDataAccessAttrProvider(IView pView) {
        this(null, pView, (IDataAccessModelSecurityProvider) null);
    }

    /**
     * Uses the public-and-internal strategy with no data access model; a null security provider
     * means no authorization filtering.
     */
    public SemQLDataAccessAttrProvider(IView pView, IDataAccessModelSecurityProvider optionalSecuProviderForFiltering) {
        this(null, pView, optionalSecuProviderForFiltering);
    }

    public SemQLDataAccessAttrProvider(
            IDataAccessModel dataAccessModel,
            IView pView,
            IDataAccessModelSecurityProvider optionalSecuProviderForFiltering) {
        this(dataAccessModel, pView, ExposedAttributesStrategy.publicAndInternalAttributes(), optionalSecuProviderForFiltering);
    }

    /**
     * A null security provider leaves the strategy as given; a non-null one is folded into it, so
     * later filtering needs no further null checks.
     */
    public SemQLDataAccessAttrProvider(
            IDataAccessModel dataAccessModel,
            IView pView,
            ExposedAttributesStrategy attributesVisibility,
            IDataAccessModelSecurityProvider optionalSecuProviderForFiltering) {
        this(dataAccessModel, pView, optionalSecuProviderForFiltering == null ? attributesVisibility : attributesVisibility.limitToReadableAttributes(optionalSecuProviderForFiltering));
    }
    
    public SemQLDataAccessAttrProvider(
            IDataAccessModel dataAccessModel,
            IView pView,
            ExposedAttributesStrategy attributesVisibility) {
        // Builds a root provider with no parent provider and no nesting path, so its top level
        // offers no ParentRecord attribute.
        this(dataAccessModel, pView, attributesVisibility.exposedAttributesPredicate(), attributesVisibility.exposedNavigationNodesPredicate(), null, null);
    }

    /**
     * Builds one provider per view type through createProviders and combines them in a
     * MergedSemQLAttributeProvider.
     */
    public static MergedSemQLAttributeProvider createMergedAttributeProviders(IDataAccessModel dataAccessModel,
                                                                              IEntity entity,
                                                                              ExposedAttributesStrategy exposedAttributesStrategy,
                                                                              Iterable<String> viewTypes) {
        return new MergedSemQLAttributeProvider(createProviders(dataAccessModel, entity, exposedAttributesStrategy, viewTypes));
    }

    /**
     * Same providers as the merged variant, wrapped in an IntersectAttributeProvider instead.
     */
    public static IntersectAttributeProvider createIntersectAttributeProviders(IDataAccessModel dataAccessModel,
                                                                               IEntity entity,
                                                                               ExposedAttributesStrategy exposedAttributesStrategy,
                                                                               Iterable<String> viewTypes) {
        return new IntersectAttributeProvider(createProviders(dataAccessModel, entity, exposedAttributesStrategy, viewTypes));
    }

    /**
     * dataAccessModel must be non-null here because it is dereferenced for each view type. Every
     * provider shares the same strategy, the list follows the order of viewTypes, and an empty
     * viewTypes gives an empty list.
     */
    private static List<ISemQLAttrProvider> createProviders(IDataAccessModel dataAccessModel,
                                                            final IEntity entity,
                                                            ExposedAttributesStrategy exposedAttributesStrategy,
                                                            Iterable<String> viewTypes) {
        List<ISemQLAttrProvider> providers = new ArrayList<>();
        for(String viewType : viewTypes) {
            // If the mapping returns null for a view type, the constructor's checkNotNull on the
            // view throws NullPointerException.
            IView view = dataAccessModel.getEntityViewMapping(entity).getViewByType(viewType);
            providers.add(new SemQLDataAccessAttrProvider(dataAccessModel, view, exposedAttributesStrategy));
        }
        return providers;
    }


    private final IDataAccessModel dataAccessModel;
    private final IView startingView;
    /**
     * Provider that created this one through doCreateNestedAttrProvider; null for a root provider.
     */
    private final SemQLDataAccessAttrProvider optionalParentProvider;
    /**
     * To-many path that led from the parent provider to this one; null for a root provider. It is
     * read when ParentRecord attributes are built and by partialToString.
     */
    private final ISemQLDataAccessPath nestingPath;

    private final Predicate<IViewAttribute<?>> exposedAttributesPredicate;
    private final Predicate<INavigationNode> exposedNavigationsPredicate;
    
    /**
     * The model may be null (see isNonInvertableToMany). The view and both predicates are checked
     * and throw NullPointerException when null.
     */
    private SemQLDataAccessAttrProvider(
            IDataAccessModel dataAccessModel,
            IView pView,
            Predicate<IViewAttribute<?>> exposedAttributesPredicate,
            Predicate<INavigationNode> exposedNavigationsPredicate,
            SemQLDataAccessAttrProvider parentProvider,
            ISemQLDataAccessPath nestingPath) {
        this.dataAccessModel = dataAccessModel;
        // getRootView and every ParentRecord pointing at this provider rely on this view being
        // present.
        this.startingView = Preconditions.checkNotNull(pView);
        this.exposedAttributesPredicate = Preconditions.checkNotNull(exposedAttributesPredicate);
        this.exposedNavigationsPredicate = Preconditions.checkNotNull(exposedNavigationsPredicate);
        this.optionalParentProvider = parentProvider;
        this.nestingPath = nestingPath;
    }

    public IView getRootView(){
        return startingView;
    }

    /**
     * Chooses the children by the kind of node. Null is this provider's top level, and a
     * ParentRecord or navigation path lists the attributes and navigations of the view it leads
     * to. A complex view attribute lists its atomic parts, and any other node has no children.
     */
    @Override
    protected List<ISemQLAttr> doGetChildren(final ISemQLAttr pSemQLAttr) {
        if (pSemQLAttr == null){
            List<ISemQLAttr> children = buildChildrenOfView(null, startingView);
            if (optionalParentProvider != null){
                // Appended after attributes and navigations, so it is always the last top-level
                // child of a nested provider.
                children.add(new SemQLDataAccessToParent(null, optionalParentProvider, nestingPath));
            }
            return children;
        }

        // Climbs the provider chain. Example: provider C nested in B, which is nested in root A.
        // C's top-level ParentRecord leads to B's root view, and because B has a parent, its
        // children end with a second ParentRecord leading to A's root view. That second one adds
        // no further ParentRecord because A has no parent.
        if (pSemQLAttr instanceof SemQLDataAccessToParent){
            SemQLDataAccessToParent parentToParentAttr = (SemQLDataAccessToParent) pSemQLAttr;
            IView toView = parentToParentAttr.getToView();
            List<ISemQLAttr> children = buildChildrenOfView(parentToParentAttr, toView);
            if(parentToParentAttr.getParentAttributeProvider().getParentProvider()!= null) {
                children.add(new SemQLDataAccessToParent(parentToParentAttr,
                        parentToParentAttr.getParentAttributeProvider().getParentProvider(),
                        parentToParentAttr.getParentAttributeProvider().getNestingPath()));
            }
            return children;

        } else if (pSemQLAttr instanceof SemQLDataAccessNodePath){
            SemQLDataAccessNodePath parentPathAttr = (SemQLDataAccessNodePath) pSemQLAttr;
            return buildChildrenOfView(parentPathAttr, parentPathAttr.getToView());
        } else if (pSemQLAttr instanceof SemQLViewAttribute) {
            SemQLViewAttribute parentSemQLViewAttribute = (SemQLViewAttribute) pSemQLAttr;
            IViewAttribute<?> viewAttr = parentSemQLViewAttribute.getViewAttribute();
            if (viewAttr instanceof IComplexViewAttribute){
                IComplexViewAttribute cplx = (IComplexViewAttribute) viewAttr;
                List<ISemQLAttr> children = new ArrayList<>();
                // Atomic parts are listed here without the exposure predicate, which
                // buildChildrenOfView applies only to a view's own attributes.
                for (IComplexAtomicViewAttribute icplxAtomicViewAttribute : cplx.getComplexAtomicViewAttributes()) {
                    children.add(new SemQLViewAttribute(parentSemQLViewAttribute, icplxAtomicViewAttribute));
                }
                return children;
            }
        }
        // Shared immutable empty list, returned for non-complex view attributes and unrecognized
        // node types; callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Result order: complex, foreign-DN and plain attributes in the view's order, then built-in
     * attributes, then navigations. The list is a fresh ArrayList that the caller may extend, as
     * doGetChildren does with ParentRecord.
     */
    protected List<ISemQLAttr> buildChildrenOfView(ISemQLDataAccessPath parentPathAttr, IView parentView) {

        List<ISemQLAttr> children = new ArrayList<>();

        // Lazily filtered and iterated twice below, so the attribute predicate, including any
        // security check inside it, runs again for each attribute on the second pass.
        Iterable<IViewAttribute<? extends IAttribute>> viewAttributes = exposedAttributes(parentView);
        for (IViewAttribute<? extends IAttribute> iViewAttribute : viewAttributes) {
            // Complex atomic attributes are skipped at view level because they are reached under
            // their complex attribute. Built-in attributes are held back for the loop that appends
            // them last.
            if(iViewAttribute instanceof IComplexViewAttribute) {
                children.add(new SemQLViewAttribute(parentPathAttr, iViewAttribute));
            } else if (iViewAttribute instanceof IForeignDNViewAttribute) {
                children.add(new SemQLViewAttribute(parentPathAttr, iViewAttribute));
            } else if (!(iViewAttribute instanceof IComplexAtomicViewAttribute)
                    && !(iViewAttribute instanceof IBuiltInViewAttribute)) {
                children.add(new SemQLViewAttribute(parentPathAttr, iViewAttribute));                
            }
        }

        //Add built in at the end, the order above depends on the parent.
        for(IBuiltInViewAttribute iViewAttribute : Iterables.filter(viewAttributes, IBuiltInViewAttribute.class)){
            children.add(new SemQLViewAttribute(parentPathAttr, iViewAttribute));
        }
        
        // Navigations come in the order many-to-one, one-to-many, lineage, as concatenated in
        // exposedNavigations. One-to-many nodes the model cannot invert are left out.
        for (INavigationNode navigation : exposedNavigations(parentView)) {
            if(!isNonInvertableToMany(navigation)){
                children.add(new SemQLDataAccessNodePath(parentPathAttr, navigation));
            }
        }
        return children;
    }



    /**
     * True only when the node is ONE_TO_MANY, a model is present, and invertNavigation returns
     * null. A many-to-one node is therefore never excluded, and no node is excluded when the model
     * is null.
     */
    private boolean isNonInvertableToMany(INavigationNode navigation) {
        if(navigation.getCardinality() == NavigationCardinality.ONE_TO_MANY && dataAccessModel != null
                && dataAccessModel.invertNavigation(navigation) == null){
            return true;
        }
        return false;
    }

    protected Iterable<INavigationNode> exposedNavigations(IView parentView) {
        Iterable<INavigationNode> allNavNodes = Iterables.concat(
                parentView.getManyToOneNodes(),
                parentView.getOneToManyNodes(),
                parentView.getLineageNodes());
        // Lazy filter; each node is tested against the navigation predicate only while the caller
        // iterates.
        return Iterables.filter(allNavNodes, exposedNavigationsPredicate);
    }

    /**
     * FluentIterable filters lazily, so no attribute is tested until iteration.
     */
    private Iterable<IViewAttribute<? extends IAttribute>> exposedAttributes(IView parentView) {
        return FluentIterable.from(parentView.getAttributes()).filter(exposedAttributesPredicate);
    }

    /**
     * Read through getParentProvider when a ParentRecord climbs past this provider, to give the
     * next ParentRecord this provider's nesting path.
     */
    private ISemQLDataAccessPath getNestingPath() {
        return nestingPath;
    }

    /* package */ SemQLDataAccessAttrProvider getParentProvider() {
        return optionalParentProvider;
    }

    /**
     * Only a SemQLDataAccessNodePath is accepted; any other attribute raises ClassCastException.
     * The nested provider is rooted at the path's target view and reuses this provider's model and
     * predicates, so security filtering carries into every level. It also records this provider
     * and the path for ParentRecord.
     */
    @Override
    protected ISemQLAttrProvider doCreateNestedAttrProvider(ISemQLAttr pManyPath) {
        SemQLDataAccessNodePath nestingPath = ((SemQLDataAccessNodePath) pManyPath);
        return new SemQLDataAccessAttrProvider(
                dataAccessModel,
                nestingPath.getToView(),
                exposedAttributesPredicate,
                exposedNavigationsPredicate,
                this, nestingPath
                );
    }

    /**
     * Recursive label: a root gives "AttrProvider (" plus its view name plus ")", and each nesting
     * level appends "." and its nesting path's qualified name, so the text reads from the root
     * provider down.
     */
    private String partialToString(){
        if(optionalParentProvider == null){
            return new StringBuilder("AttrProvider (")
                    .append(this.getRootView().getViewName())
                    .append(")")
                    .toString();
        } else {
            return new StringBuilder(optionalParentProvider.partialToString())
            .append(".").append(nestingPath.getQualifiedName()).toString();
        }
    }

    /**
     * Adds this provider's own root view; for example, a root provider over a view named Customer
     * prints "AttrProvider (Customer) View(Customer)".
     */
    @Override
    public String toString(){
        return new StringBuilder(partialToString())
        .append(" View(")
        .append(this.getRootView().getViewName())
        .append(")")
        .toString();
    }
}

/*
 * Forwards every IView call to a wrapped view, so a subclass can change single answers while the
 * rest pass through unchanged. Navigation nodes are not handed back as they are: many-to-one,
 * one-to-many, lineage and name-looked-up nodes are each wrapped in a dynamic proxy that
 * implements all the node's interfaces and whose getView returns this delegating view. Code that
 * walks from such a node back to its view therefore stays on the wrapper. The nested
 * OverrideWhereView, built by overrideWhereClause, is a subclass that replaces only the where
 * clause.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.reflect.TypeToken;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A view that delegates all interface methods to another view supplied on
 * construction. This class allows sub classes to override the desired
 * methods.
 */
public class DelegatingView
        implements IView {
    /** The delegate view. */
    private final IView mView;

    /**
     * Only getWhereClause, equals and hashCode differ here; every other call still reaches the
     * base view through DelegatingView.
     */
    private static final class OverrideWhereView
            extends DelegatingView {
        private final String mWhereClause;

        /**
         * Constructor.
         *
         * @param pView
         *            The base view.
         * @param pWhereClause
         *            The where clause replacing the base view's one.
         */
        private OverrideWhereView(IView pView, String pWhereClause) {
            super(pView);
            mWhereClause = pWhereClause;
        }

        @Override
        public String getWhereClause() {
            return mWhereClause;
        }

        /**
         * Two delegating views are considered equal when they have the same
         * where clause and equal delegate views.
         *
         * @param pObj
         *            The object of comparing.
         * @return <code>true</code> if both views are considered equal.
         */
        @Override
        public boolean equals(Object pObj) {
            // Any DelegatingView is accepted, not just OverrideWhereView, so a plain
            // DelegatingView over an equal delegate whose own where clause is the same text
            // compares equal.
            if (!(pObj instanceof DelegatingView)) {
                return false;
            } else {
                final DelegatingView v2 = (DelegatingView) pObj;
                if (this.getWhereClause().equals(v2.getWhereClause())
                        && this.getDelegateView().equals(v2.getDelegateView())) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        public int hashCode() {
            // Hashes on the delegate alone; views equal under equals have equal delegates, so
            // their hashes agree as long as the delegate's own equals and hashCode agree.
            return this.getDelegateView().hashCode();
        }

    }

    /**
     * An inner, non-static class so that it can hand back the enclosing DelegatingView from
     * getView.
     */
    private class NavigationNodeInvocationHandler
            implements InvocationHandler {
        private final Object mObject;

        public NavigationNodeInvocationHandler(Object pObject) {
            mObject = pObject;
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
         * java.lang.reflect.Method, java.lang.Object[])
         */
        @Override
        public Object invoke(Object pProxy, Method pMethod, Object[] pArgs)
                throws Throwable {
            // Matched by name only, whatever the arguments, so the node reports the wrapper rather
            // than the underlying view as its view.
            if (pMethod.getName().equals("getView")) {
                return DelegatingView.this;
            }
            // Exceptions thrown by the target are unwrapped from InvocationTargetException.
            try {
                // The proxy also routes equals, hashCode and toString here, so they run on the
                // real node, and equals receives its argument unchanged.
                return pMethod.invoke(mObject, pArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    /**
     * Constructor.
     *
     * @param pView
     *            The view.
     */
    public DelegatingView(IView pView) {
        // pView must not be null, since every forwarding method calls it.
        mView = pView;
    }

    /**
     * Gets a view based on another view with the where clause replaced by
     * another one.
     *
     * @param baseView
     *            The base view.
     * @param whereClause
     *            The where clause to use in the overriden view.
     * @return the resulting view.
     */
    public static IView overrideWhereClause(IView baseView, String whereClause) {
        // The result keeps the base view's attributes and navigation; only getWhereClause answers
        // with whereClause.
        return new OverrideWhereView(baseView, whereClause);
    }

    @Override
    public java.lang.String getViewName() {
        return mView.getViewName();
    }

    @Override
    public java.lang.String getViewType() {
        return mView.getViewType();
    }

    @Override
    public FromClause getFromClause() {
        return mView.getFromClause();
    }

    @Override
    public java.lang.String getWhereClause() {
        return mView.getWhereClause();
    }

    @Override
    public java.util.List<IViewAttribute<? extends IAttribute>> getAttributes() {
        return mView.getAttributes();
    }

    @Override
    public IViewAttribute<? extends IAttribute> getAttribute(
            java.lang.String pName)
            throws NoSuchViewAttributeException {
        return mView.getAttribute(pName);
    }

    @Override
    public List<IManyToOneNode> getManyToOneNodes() {
        // A new list of proxies is built on every call, so repeated calls return different node
        // objects for the same underlying nodes.
        return wrapNavigationNodes(mView.getManyToOneNodes());
    }

    @Override
    public IManyToOneNode getManyToOneNode(java.lang.String pName) throws NoSuchNavigationNodeException {
        return wrapNavigationNode(mView.getManyToOneNode(pName));
    }

    @Override
    public java.util.List<IOneToManyNode> getOneToManyNodes() {
        return wrapNavigationNodes(mView.getOneToManyNodes());
    }

    @Override
    public IOneToManyNode getOneToManyNode(java.lang.String pName) throws NoSuchNavigationNodeException {
        return wrapNavigationNode(mView.getOneToManyNode(pName));
    }

    @Override
    public java.util.List<IViewAttribute<?>> getDNAttributes() {
        return mView.getDNAttributes();
    }

    @Override
    public java.lang.String getDNSeparator() {
        return mView.getDNSeparator();
    }

    @Override
    public List<OrderByExpression> getDefaultOrderBy() {
        return mView.getDefaultOrderBy();
    }

    @Override
    public List<ILineageNode> getLineageNodes() {
        return wrapNavigationNodes(mView.getLineageNodes());
    }

    /**
     * Keeps the source order in a fresh ArrayList; an empty input gives an empty list.
     */
    private <T extends INavigationNode> List<T> wrapNavigationNodes(
            List<T> pLineageNodes) {
        List<T> wrappedNodes = new ArrayList<T>();
        for (T node : pLineageNodes) {
            wrappedNodes.add(wrapNavigationNode(node));
        }
        return wrappedNodes;
    }

    @SuppressWarnings("unchecked")
    private <T extends INavigationNode> T wrapNavigationNode(T navigation) {
        final Function<TypeToken<?>, Class<?>> typeTokenGetRawTypeFunction =
                new Function<TypeToken<?>, Class<?>>() {
                    /*
                     * (non-Javadoc)
                     *
                     * @see com.google.common.base.Function#apply(java.lang.Object)
                     */
                    @Override
                    public Class<?> apply(TypeToken<?> typeToken) {
                        return typeToken.getRawType();
                    }
                };
        // TypeToken gathers the interfaces of the class, its superclasses and their
        // super-interfaces; transform maps each token to its raw Class.
        final Iterable<Class<?>> interfacesClasses = Iterables.transform(
                TypeToken.of(navigation.getClass()).getTypes().interfaces(),
                typeTokenGetRawTypeFunction);
        final Class<INavigationNode>[] interfaces = (Class<INavigationNode>[]) Iterables
                .toArray(interfacesClasses, Class.class);
        // The proxy is defined in INavigationNode's class loader, so each collected interface must
        // be visible from it, or Proxy throws IllegalArgumentException.
        return (T) Proxy.newProxyInstance(INavigationNode.class
                .getClassLoader(), interfaces,
                new NavigationNodeInvocationHandler(navigation));
    }

    @Override
    public ILineageNode getLineageNode(java.lang.String pName) throws NoSuchNavigationNodeException {
        return wrapNavigationNode(mView.getLineageNode(pName));
    }

    /**
     * Plain DelegatingView keeps identity equality from Object; value equality is defined only in
     * OverrideWhereView.
     */
    @Override
    public boolean equals(Object pObj) {
        return super.equals(pObj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public IEntity getEntity() {
        return mView.getEntity();
    }

    /**
     * Gets the delegate view.
     *
     * @return the delegate view.
     */
    public IView getDelegateView() {
        return mView;
    }

    @Override
    public boolean isStandard() {
        return mView.isStandard();
    }

    @Override
    public boolean isSubViewOf(final IView pParentView) {
        return mView.isSubViewOf(pParentView);
    }

    @Override
    public INavigationNode getNavigationNode(String pNavigationNodeName) {
        // Name lookups are wrapped in the same way, so the node's getView answers this view.
        return wrapNavigationNode(mView.getNavigationNode(pNavigationNodeName));
    }

    @Override
    public boolean containsAttribute(java.lang.String pName) {
        return mView.containsAttribute(pName);
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getIdViewAttributes() {
        return mView.getIdViewAttributes();
    }

    @Override
    public IOneToManyNode getOneToManyNavigation(IReference reference) {
        // Forwarded without proxying, so the node returned here is the delegate's own object, not
        // a wrapper.
        return mView.getOneToManyNavigation(reference);
    }

    @Override
    public IManyToOneNode getManyToOneNavigation(IReference reference) {
        return mView.getManyToOneNavigation(reference);
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getPublicAttributes() {
        return mView.getPublicAttributes();
    }
}

/*
 * Runtime view over an entity. It holds the view's attributes; its many-to-one, one-to-many and
 * lineage navigation nodes; the display-name and identifier attribute lists; and the from, where
 * and default order-by SQL pieces. Model building calls the add methods, which register each
 * attribute or node under its name and throw on a duplicate. Lookups by name throw when nothing
 * matches instead of returning null. All attributes share one namespace, while each kind of
 * navigation node has its own list. Equality and hash code depend on the view name alone.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class View implements IView {

  /**
   * Guava function that maps a view to its name, for FluentIterable transforms or as an index key.
   */
  public static final Function<? super IView, String> TO_VIEW_NAME_FUNCTION = new Function<IView, String>() {

    @Override
    public String apply(IView element) {
      return element.getViewName();
    }

  };

  public static final Function<? super IView, String> TO_VIEW_TYPE_FUNCTION = new Function<IView, String>() {

    @Override
    public String apply(IView element) {
      return element.getViewType();
    }

  };


  private final String viewName;
  private final String viewType;
  private FromClause fromClause;
  private String whereClause;
  private List<OrderByExpression> defaultOrderBy;

  /**
   * Attributes are kept in a list that also indexes each element by its getName(). getByIndex
   * yields null for an unknown name, and every check in this class relies on that.
   */
  private final IndexedList<String, IViewAttribute<? extends IAttribute>> attributes =
        new IndexedList<String, IViewAttribute<? extends IAttribute>>
          (new Function<IViewAttribute<? extends IAttribute>, String>() {

          @Override
          public String apply(IViewAttribute<? extends IAttribute> pElement) {
            return pElement.getName();
          }
        });

  /**
   * The three node kinds live in separate indexed lists. Duplicate checks therefore apply only
   * within one kind, and the same name can appear in two lists.
   */
  private final IndexedList<String, IManyToOneNode> mManyToOneNodes =
        new IndexedList<String, IManyToOneNode>(new Function<IManyToOneNode, String>() {

        @Override
        public String apply(IManyToOneNode pElement) {
          return pElement.getName();
        }
      });

  private final IndexedList<String, IOneToManyNode> mOneToManyNodes =
        new IndexedList<String, IOneToManyNode>(new Function<IOneToManyNode, String>() {

        @Override
        public String apply(IOneToManyNode pElement) {
          return pElement.getName();
        }
      });

  private final IndexedList<String, ILineageNode> mLineageNodes =
        new IndexedList<String, ILineageNode>(new Function<ILineageNode, String>() {

        @Override
        public String apply(ILineageNode pElement) {
          return pElement.getName();
        }
      });

  /**
   * Filled only by configureDisplayName, which replaces the contents in place so the list returned
   * by getDNAttributes stays current.
   */
  private final List<IViewAttribute<? extends IAttribute>> dnAttributes = new ArrayList<IViewAttribute<? extends IAttribute>>();
  /**
   * Default separator until configureDisplayName sets another.
   */
  private String dnSeparator = "-";

  private IEntityViewMapping mEntityViewMapping;
  private final IEntity entity;

  /**
   * Views are standard unless setStandard(false) is called.
   */
  private boolean standard = true;

  /**
   * Empty, immutable list until setIdAttributes replaces it.
   */
  private List<IViewAttribute<? extends IAttribute>> idViewAttributes = Collections.emptyList();;

  public View(IEntity entity, String viewName, String viewType) {
    super();
    this.entity = entity;
    this.viewName = viewName;
    this.viewType = viewType;

  }

  public IEntityViewMapping getEntityViewMapping() {
    return mEntityViewMapping;
  }

  public String getViewName() {
    return viewName;
  }

  public String getViewType() {
    return viewType;
  }

  public FromClause getFromClause() {
    return fromClause;
  }

  @Override
  public String getWhereClause() {
    return whereClause;
  }

  /**
   * Sets all three SQL pieces at once. The order-by expressions are copied into an immutable list,
   * so later changes to the caller's collection have no effect. A null iterable or a null element
   * throws NullPointerException. Before this call, getFromClause, getWhereClause and
   * getDefaultOrderBy return null.
   */
  public void configureSqlMappingInformation(FromClause fromClause, String whereClause,
                                             Iterable<OrderByExpression> defaultOrderBy) {
    this.fromClause = fromClause;
    this.whereClause = whereClause;
    this.defaultOrderBy = ImmutableList.copyOf(defaultOrderBy);
  }

  /**
   * Returns the internal list itself, not a copy. Adding through it does not go through
   * addViewAttribute's duplicate-name check.
   */
  @Override
  public List<IViewAttribute<? extends IAttribute>> getAttributes() {
    return attributes;
  }

  @Override
  public IViewAttribute<? extends IAttribute> getAttribute(String attributeName) {
    // An unknown name throws NoSuchViewAttributeException; use containsAttribute to test without
    // an exception.
    if (this.attributes.getByIndex(attributeName) == null) {
      throw new NoSuchViewAttributeException(this, attributeName);
    }
    return this.attributes.getByIndex(attributeName);
  }

  /**
   * Each add method builds an attribute bound to this view and registers it through
   * addViewAttribute. A name already used by any attribute, including an FDN_ attribute from a
   * many-to-one node, throws DuplicateViewAttributeException before anything is added.
   */
  public AtomicViewAttribute addAtomicViewAttribute(String pName, String pSimpleName, String pExpression,
                                                    IAtomicAttribute pAttribute,
                                                    LogicalTypeDescriptor pType,
                                                    String pDataEntryColName) {
    final AtomicViewAttribute attr = new AtomicViewAttribute(this, pName, pSimpleName, pExpression, pAttribute,
                                                             pType, pDataEntryColName);
    addViewAttribute(attr);
    return attr;
  }

  public BuiltInViewAttribute addBuiltInViewAttribute(String pName, String pSimpleName, String pExpression,
                                                      IBuiltInColumnAttribute pAttribute,
                                                      LogicalTypeDescriptor pType,
                                                      String pDataEntryColName,
                                                      Visibility visibility) {
    final BuiltInViewAttribute attr = new BuiltInViewAttribute(this, pName, pSimpleName, pExpression, pAttribute,
                                                               pType, pDataEntryColName, visibility);
    addViewAttribute(attr);
    return attr;
  }

  /**
   * Short form that passes a null data-entry column name. ViewAttrUtil.isWritable treats a null
   * data-entry column as not writable for expression attributes.
   */
  public PkViewAttribute addPkViewAttribute(String pName, String pExpression, IPKAttribute pAttribute,
          DataTypeInfo type) {
      return addPkViewAttribute(pName, pExpression, pAttribute, type, null);
  }

  /**
   * Converts the DataTypeInfo to a descriptor, keeping only the type, length, precision and scale.
   */
  public PkViewAttribute addPkViewAttribute(String pName, String pExpression, IPKAttribute pAttribute,
                                      DataTypeInfo type, String dataEntryColName) {
    return addPkViewAttribute(pName, pExpression, pAttribute, LogicalTypeDescriptor.fromDataTypeInfo(type), dataEntryColName);
  }

  public PkViewAttribute addPkViewAttribute(String pName, String pExpression, IPKAttribute pAttribute,
                                      LogicalTypeDescriptor pType, String pDataEntryColName) {
    // The name doubles as the simple name, since this method takes no separate simple name.
    final PkViewAttribute attr = new PkViewAttribute(this, pName, pName, pExpression, pAttribute, pType, pDataEntryColName);
    addViewAttribute(attr);
    return attr;
  }
  /**
   * Complex attributes carry no expression, type descriptor or data-entry column.
   */
  public ComplexViewAttribute addComplexViewAttribute(String pName, IComplexAttribute pAttribute) {
    ComplexViewAttribute attr = new ComplexViewAttribute(this, pName,pAttribute);
    addViewAttribute(attr);
    return attr;
  }

  /**
   * As with primary keys, the name is used as both name and simple name. The conversion drops the
   * DataTypeInfo's LOV and multi-value settings.
   */
  public ForeignViewAttribute addForeignViewAttribute(String name, IForeignAttribute foreignAttribute, String expression, DataTypeInfo dataTypeInfo, String dataEntrycolName) {
    final ForeignViewAttribute attr = new ForeignViewAttribute(this, name, name, expression, foreignAttribute, LogicalTypeDescriptor.fromDataTypeInfo(dataTypeInfo), dataEntrycolName);
    addViewAttribute(attr);
    return attr;
  }

  public ForeignViewAttribute addForeignViewAttribute(String name, IForeignAttribute foreignAttribute, String expression, DataTypeInfo dataTypeInfo) {
      return addForeignViewAttribute(name, foreignAttribute, expression, dataTypeInfo, null);
  }

  /**
   * Package-private so that ManyToOneNode can register its FDN_ attribute. The duplicate check
   * compares names only.
   */
  void addViewAttribute(IViewAttribute<?> pViewAttr) {

    if (attributes.getByIndex(pViewAttr.getName()) != null) {
      throw new DuplicateViewAttributeException(this.getViewName(), pViewAttr.getName());
    }
    attributes.add(pViewAttr);
  }

  public ManyToOneNode addManyToOneNode(String pName,
                                        IReference reference,
                                        View pToView,
                                        List<JoinPredicate> joinPredicates) {
    // Constructing the node already adds its FDN_ attribute to this view, and that happens before
    // the node-name check below.
    ManyToOneNode node = new ManyToOneNode(pName, this, reference, pToView, joinPredicates);

    if (mManyToOneNodes.getByIndex(pName) != null) {
      throw new DuplicateNavigationNodeException(node);
    }
    mManyToOneNodes.add(node);
    return node;
  }

  @Override
  public List<IManyToOneNode> getManyToOneNodes() {
    return mManyToOneNodes;
  }

  @Override
  public IManyToOneNode getManyToOneNode(String pName) {
    if (mManyToOneNodes.getByIndex(pName) == null) {
      throw new NoSuchNavigationNodeException(this, pName);
    }
    return mManyToOneNodes.getByIndex(pName);
  }

  public OneToManyNode addOneToManyNode(String pName,
                                        IReference pReference,
                                        View pToView,
                                        List<JoinPredicate> joinPredicates) {
    // Construction has no side effect on this view. A duplicate name among one-to-many nodes
    // throws DuplicateNavigationNodeException.
    OneToManyNode node = new OneToManyNode(pName, this, pReference, pToView, joinPredicates);

    if (mOneToManyNodes.getByIndex(pName) != null) {
      throw new DuplicateNavigationNodeException(node);
    }
    mOneToManyNodes.add(node);
    return node;
  }

  /**
   * Lineage nodes take their cardinality and visibility from the caller instead of having them
   * fixed by node type.
   */
  public LineageNode addLineageNode(String pName,
                                    View pToView,
                                    NavigationCardinality pCardinality,
                                    Visibility visibility,
                                    List<JoinPredicate> joinPredicates) {
    LineageNode node = new LineageNode(pName, this, pToView, joinPredicates, pCardinality, visibility);

    if (mLineageNodes.getByIndex(pName) != null) {
      throw new DuplicateNavigationNodeException(node);
    }

    mLineageNodes.add(node);
    return node;
  }

  @Override
  public List<IOneToManyNode> getOneToManyNodes() {
    return mOneToManyNodes;
  }

  @Override
  public IOneToManyNode getOneToManyNode(String pName) {
    if (mOneToManyNodes.getByIndex(pName) == null) {
      throw new NoSuchNavigationNodeException(this, pName);
    }
    return mOneToManyNodes.getByIndex(pName);
  }

  @Override
  public List<ILineageNode> getLineageNodes() {
    return mLineageNodes;
  }

  @Override
  public ILineageNode getLineageNode(String pName) {
    if (mLineageNodes.getByIndex(pName) == null) {
      throw new NoSuchNavigationNodeException(this, pName);
    }
    return mLineageNodes.getByIndex(pName);

  }

  @Override
  public String toString() {
    StringBuilder str = new StringBuilder("View [");
    str.append(viewName).append(", ").append("Type=").append(viewType).append("]");
    return str.toString();
  }

  /**
   * Unchecked cast of the same internal list, so callers see later configureDisplayName changes.
   */
  public List<IViewAttribute<?>> getDNAttributes() {
    return (List<IViewAttribute<?>>) (List<?>) dnAttributes;
  }

  @Override
  public String getDNSeparator() {
    return dnSeparator;
  }

  /**
   * Sets the separator, then clears and refills the list in place. A null list throws
   * NullPointerException from addAll, after the separator is already set and the old attributes
   * are already cleared.
   */
  public void configureDisplayName(String separator, List<IViewAttribute<IAttribute>> viewAttributes) {
    this.dnSeparator = separator;
    dnAttributes.clear();
    dnAttributes.addAll(viewAttributes);
  }

  @Override
  public List<OrderByExpression> getDefaultOrderBy() {
    return defaultOrderBy;
  }

  /**
   * Hashes only viewName, which matches equals. A null name gives 31 * 1 + 0 = 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((viewName == null) ? 0 : viewName.hashCode());
    return result;
  }

  /**
   * Any IView with the same name is equal, whatever its entity or type. Two views of different
   * types that share a name therefore count as one in sets and maps.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof IView))
      return false;
    IView other = (IView) obj;
    if (viewName == null) {
      if (other.getViewName() != null)
        return false;
    } else if (!viewName.equals(other.getViewName()))
      return false;
    return true;
  }

  @Override
  public IEntity getEntity() {
    return entity;
  }

  @Override
  public boolean isStandard() {
    return standard;
  }

  public void setStandard(boolean pStandard) {
    this.standard = pStandard;
  }

  /**
   * True when both views have the same type and this view's entity is a sub-entity of the other's.
   * Whether a view counts as a sub-view of itself depends on isSubEntityOf.
   */
  @Override
  public boolean isSubViewOf(IView pOtherView) {
    if (this.getViewType().equals(pOtherView.getViewType()) && this.getEntity().isSubEntityOf(pOtherView.getEntity())) {
      return true;
    }
    return false;
  }

  @Override
  public INavigationNode getNavigationNode(String pNavigationNodeName) {
    // Searches many-to-one, then one-to-many, then lineage nodes, so when two kinds share a name
    // the earlier kind wins. It throws only if no kind matches.
    INavigationNode node = mManyToOneNodes.getByIndex(pNavigationNodeName);
    if (node == null) {
      node = mOneToManyNodes.getByIndex(pNavigationNodeName);
    }
    if (node == null) {
      node = mLineageNodes.getByIndex(pNavigationNodeName);
    }

    if (node == null) {
      throw new NoSuchNavigationNodeException(this, pNavigationNodeName);
    }
    return node;
  }

  @Override
  public boolean containsAttribute(String pName) {
    if (attributes.getByIndex(pName) != null) {
      return true;
    }
    return false;
  }

  @Override
  public List<IViewAttribute<? extends IAttribute>> getIdViewAttributes() {
    return idViewAttributes;
  }

  /**
   * Finds the node by the reference's from-role name, so one-to-many nodes must be added under
   * that name. Otherwise NoSuchNavigationNodeException is thrown.
   */
  @Override
  public IOneToManyNode getOneToManyNavigation(final IReference reference) {
    return getOneToManyNode(reference.getFromRoleName());
  }

  /**
   * Many-to-one nodes are found by the reference's to-role name instead.
   */
  @Override
  public IManyToOneNode getManyToOneNavigation(IReference reference) {
    return getManyToOneNode(reference.getToRoleName());
  }

  /**
   * Copies the arguments into an immutable list, so later changes to a passed array have no
   * effect. A null element throws NullPointerException.
   */
  public void setIdAttributes(IViewAttribute<?>... viewAttributes) {
    this.idViewAttributes = ImmutableList.copyOf(viewAttributes);
  }


  @Override
  public List<IViewAttribute<? extends IAttribute>> getPublicAttributes() {

    // Builds a new immutable list of only the PUBLIC attributes, in the order getAttributes
    // iterates them. Attributes added later are not reflected in it.
    return FluentIterable.from(this.getAttributes()).filter(new Predicate<IViewAttribute<?>>() {
      @Override
      public boolean apply(final IViewAttribute<?> attr) {
        if (attr.getVisibility() == Visibility.PUBLIC) {
          return true;
        }
        return false;
      }
    }).toList();
  }
}

package com.drarara.pulse.pivot.query.support;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.OrderByMode;
import com.drarara.pulse.pivot.query.PivotHeader;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.SimpleQueryField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tree of header nodes, one level per query field; a node at depth i belongs to queryFields[i] and
 * its children are kept unique by value within each sibling list.
 */
public class DefaultHeader implements PivotHeader {

	private static final class NodeValueComparator implements Comparator<PivotHeaderNode> {

		@Override
		public int compare(PivotHeaderNode o1,
				PivotHeaderNode o2) {
			// Compares only node values, so siblings with equal values would compare as equal;
			// siblings are unique by value, which keeps the order well defined.
			return ObjectUtils.defaultCompare(o1.getValue(), o2.getValue());
		}

	}
	
	private final static Comparator<PivotHeaderNode> ASCENDING_VALUE_COMPARATOR = new NodeValueComparator();
	private final static Comparator<PivotHeaderNode> DESCENDING_VALUE_COMPARATOR = ObjectUtils.reverseComparator(ASCENDING_VALUE_COMPARATOR);
	
	/**
	 * Backing list that findOrCreateNode appends to and sorts in place; getRootNodes gives callers
	 * the unmodifiable view and getRootFactoryNodes the list itself.
	 */
	private final ArrayList<PivotHeaderNode> rootNodes;
	private final List<PivotHeaderNode> rootNodesUnmodifiableView;
	private List<QueryField> queryFields;

	/**
	 * A node is addressed by the values along its path from the root, so the same value may appear
	 * under different parents.
	 */
	static class DefaultPivotHeaderNode implements PivotHeaderNode{
		
		private final List<PivotHeaderNode> children;
		private final List<PivotHeaderNode> childrenUnmodifiableView;
		private final QueryField field;
		private final Object value;
		private final PivotHeaderNode parent;

		DefaultPivotHeaderNode(final PivotHeaderNode parent, final QueryField field, final Object value) {
			this.parent= parent;
			this.field = Assert.assertArgumentNotNull(field);
			// Null values are rejected, so a values path must not contain null.
			this.value = Assert.assertArgumentNotNull(value);
			this.children= new ArrayList<>();
			this.childrenUnmodifiableView= Collections.unmodifiableList(children);
		}

		@Override
		public List<PivotHeaderNode> getChildren() {
			return childrenUnmodifiableView;
		}

		@Override
		public QueryField getQueryField() {
			return field;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public PivotHeaderNode getParent() {
			return parent;
		}

		@Override
		public boolean hasChildren() {
			return !children.isEmpty();
		}
		
		@Override
		public String toString() {
			return StringUtils.join(getPath(), " / ", new Appender<PivotHeaderNode>() {
				
				@Override
				public void append(Appendable out, PivotHeaderNode node)	throws IOException {
						out
						.append(node.getQueryField().getName())
						.append("=")
						.append(String.valueOf(node.getValue()));						
				}
			});
		}
		
		/**
		 * Builds the path root first by inserting each ancestor at the front, e.g. a node two
		 * levels deep yields [root, child, this].
		 */
		@Override
		public List<PivotHeaderNode> getPath(){
			List<PivotHeaderNode> path= new ArrayList<>();
			PivotHeaderNode currentNode= this;
			while(currentNode!=null){
				path.add(0, currentNode);
				currentNode= currentNode.getParent();
			}
			return path;
		}

		@Override
		public Map<PivotField, Object> getValueMap() {
			Map<PivotField, Object> valueMap= new HashMap<>();
			for (PivotHeaderNode node : getPath()) {
				valueMap.put(((SimpleQueryField) node.getQueryField()).getPivotField(), node.getValue());
			}
			return valueMap;
		}

	}

	/**
	 * Constructor
	 * @param queryFields the query fields for the header levels
	 */
	public DefaultHeader(List<QueryField> queryFields) {
		// Field i describes level i, so a values path longer than this list fails with
		// IndexOutOfBoundsException.
		this.queryFields = ListUtil.immutableCopy(queryFields);
		this.rootNodes= new ArrayList<>();
		this.rootNodesUnmodifiableView= Collections.unmodifiableList(rootNodes);
	}

	public PivotHeaderNode getOrCreateNode(List<Object> valuesPath) {
		return findOrCreateNode(valuesPath, true);
	}
	
	/**
	 * Walks one level per value; with an empty path the loop does not run and null is returned.
	 */
	private PivotHeaderNode findOrCreateNode(List<Object> valuesPath, boolean createNode){
		List<PivotHeaderNode> currentNodeList= this.rootNodes;
		DefaultPivotHeaderNode currentNode= null;
		for(int i=0; i<valuesPath.size(); i++){
			Object value= valuesPath.get(i);
			// Each missing level is created in turn, so a single call can add a whole chain of
			// nodes.
			currentNode= findOrCreateNode(currentNodeList, this.queryFields.get(i), value, currentNode, createNode);
			// The raw children list is used, not the view, because lookups at the next level may
			// add to it.
			currentNodeList= currentNode.children;
		}
		return currentNode;		
	}
	
	/**
	 * Get the node associated to the given value, bound to the given parent. 
	 * If the node exists the method returns it. If it doesn't exist, it is either created
	 * or an exception is thrown depending on the value of the createNode param.
	 * 
	 * @param nodesList Child nodes of the parent node 
	 * (or root nodes if there is no parent).
	 * @param queryField query field of the node's level
	 * @param value value to find
	 * @param parent parent node that the value is or will be attached to.
	 * @param createNode if <code>true</code> the node will be created if not found.
	 * @return the node found, or created if it does not exist.
	 * @throws IllegalStateException if no node reference was obtained
	 * (meaning the value was not found while <code>createNode</code> was
	 * <code>false</code>)
	 */
	private static DefaultPivotHeaderNode findOrCreateNode(
			List<PivotHeaderNode> nodesList,
			QueryField queryField,
			Object value, PivotHeaderNode parent,
			boolean createNode){
		// Linear scan per level, so the cost of a lookup grows with the number of siblings.
		for (PivotHeaderNode pivotHeaderNode : nodesList) {
			if(ObjectUtils.nullSafeEquals(pivotHeaderNode.getValue(), value)){
				return (DefaultPivotHeaderNode) pivotHeaderNode;
			}
		}
		if(createNode){
			DefaultPivotHeaderNode newNode = new DefaultPivotHeaderNode(parent, queryField, value);
			// A new node is appended and then the whole sibling list is re-sorted, so insertion
			// order is kept only when the field has neither ascending nor descending ordering.
			nodesList.add(newNode);
	        if (((SimpleQueryField) queryField).getOrderByMode() == OrderByMode.ASCENDING) {				
				Collections.sort(nodesList, ASCENDING_VALUE_COMPARATOR);
			} else if(((SimpleQueryField) queryField).getOrderByMode() == OrderByMode.DESCENDING) {
				Collections.sort(nodesList, DESCENDING_VALUE_COMPARATOR);
			}
			return newNode;
		} else {
			// Only reached from findNode, where createNode is false.
			throw new IllegalStateException("Cannot find node for provided path: no node with value "+value+" under "+parent);
		}
	}
	
	@Override
	public List<PivotHeaderNode> getRootNodes() {
		return this.rootNodesUnmodifiableView;
	}
	
	@Override
	public ArrayList<PivotHeaderNode> getRootFactoryNodes() {
		return this.rootNodes;
	}
	
	@Override
	public List<QueryField> getQueryFields() {
		return this.queryFields;
	}

	@Override
	public Collection<PivotHeaderNode> getLeafNodes() {
		List<PivotHeaderNode> leafNodes= new ArrayList<>();
		appendLeafNodes(getRootNodes(), leafNodes);
		return leafNodes;
	}
	
	/**
	 * A node with no children counts as a leaf whatever its depth, so leaves can come from
	 * different levels.
	 */
	private void appendLeafNodes(List<PivotHeaderNode> nodes, List<PivotHeaderNode> leafNodes){
		for (PivotHeaderNode pivotHeaderNode : nodes) {
			if(pivotHeaderNode.getChildren().isEmpty()){				
				leafNodes.add(pivotHeaderNode);
			}else{
				appendLeafNodes(pivotHeaderNode.getChildren(), leafNodes);
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder= new StringBuilder();
		int indentLevel=0;
		List<PivotHeaderNode> currentNodes= getRootNodes();
		appendLevel(builder, indentLevel, currentNodes);
		return builder.toString();
	}
	
	/**
	 * Each level is indented by one more space than its parent and printed depth first.
	 */
	private void appendLevel(StringBuilder builder, int indentLevel,
			List<PivotHeaderNode> currentNodes) {
		for (int i = 0; i  < currentNodes.size(); i++) {
			PivotHeaderNode currentNode= currentNodes.get(i);
			for(int indent=0; indent<indentLevel; indent++){
				builder.append(" ");
			}
			builder.append(currentNode.getQueryField().getName()).append("=").append(currentNode.getValue()).append("\n");
			appendLevel(builder, indentLevel+1, currentNode.getChildren());
		}
	}

	@Override
	public PivotHeaderNode findNode(List<Object> valuesPath) {
		// Never creates nodes; throws IllegalStateException for a missing value, whereas an empty
		// path returns null.
		return findOrCreateNode(valuesPath, false);
	}
}

/*
 * Builds and queries a tree of header nodes for one pivot axis, where each level matches the query
 * field at the same position in the constructor's list. A values path such as [2020, Jan] descends
 * one level per value, from the root list into children lists. getOrCreateNode grows the tree,
 * adding missing nodes and re-sorting siblings, while findNode walks the same way but throws
 * instead of creating. Leaves, an indented text dump and per-node value maps are all read from the
 * same shared rootNodes list.
 */
package com.drarara.pulse.pivot.query.support;

import static com.drarara.commons.util.collections.ListUtil.immutableCopy;
import static com.drarara.commons.util.lang.Assert.assertArgumentNotNull;
import static com.drarara.commons.util.lang.ObjectUtils.nullSafeEquals;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.pulse.pivot.meta.PivotField;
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
import java.util.List;
import java.util.Map;

public class DefaultPivotHeader implements PivotHeader {
	/**
	 * Top-level nodes, and the only mutable handle on them, shared by lookups, inserts and
	 * getRootFactoryNodes.
	 */
	private final ArrayList<PivotHeaderNode> rootNodes;
	private final List<PivotHeaderNode> rootNodesUnmodifiableView;
	private List<QueryField> queryFields;


	private static final class NodeComparator implements Comparator<PivotHeaderNode> {
		private final Comparator<Object> valueComparator;

		public NodeComparator(Comparator<Object> valueComparator) {
			super();
			this.valueComparator = valueComparator;
		}

		@Override
		public int compare(PivotHeaderNode o1, PivotHeaderNode o2) {
			return valueComparator.compare(o1.getValue(), o2.getValue());
		}
	}

	/**
	 * One tree node holding a value for one query field, linked up to its parent and down to the
	 * children the owning header adds.
	 */
	static class DefaultPivotHeaderNode implements PivotHeaderNode{
		private final List<PivotHeaderNode> children;
		private final List<PivotHeaderNode> childrenUnmodifiableView;
		private final QueryField field;
		private final Object value;
		private final PivotHeaderNode parent;



		DefaultPivotHeaderNode(PivotHeaderNode parent, QueryField field, Object value) {
			super();
			this.parent = parent;
			this.field = assertArgumentNotNull(field);
			// Field and value must both be non-null, so a path containing null cannot create a
			// node.
			this.value = assertArgumentNotNull(value);


			children = new ArrayList<PivotHeaderNode>();
			// Only the enclosing header appends to children, through the field directly; callers
			// get this read-only view.
			childrenUnmodifiableView =  Collections.unmodifiableList(children);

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
		public boolean hasChildren(){
			return !children.isEmpty();
		}

		@Override
		public String toString() {
			// Prints the path from the root, for example year=2020 / month=Jan for a month node
			// under a year node.
			return StringUtils.join(getPath(), " / ", new Appender<PivotHeaderNode>() {
				@Override
				public void append(Appendable appendable, PivotHeaderNode node) throws IOException {
					appendable.append(node.getQueryField().getName()).append("=").append(String.valueOf(node.getValue()));
				}
			});
		}
		@Override
		public List<PivotHeaderNode> getPath() {
			List<PivotHeaderNode> path = new ArrayList<PivotHeaderNode>();
			// Walks parent links up to the root, inserting at the front each time so the list runs
			// root first; a root node yields a one-element path.
			PivotHeaderNode currentNode = this;
			while (currentNode != null) {
				path.add(0, currentNode);
				currentNode = currentNode.getParent();
			}

			return Collections.unmodifiableList(path);
		}

		@Override
		public Map<PivotField, Object> getValueMap() {
			Map<PivotField, Object> res = new HashMap<PivotField, Object>();
			List<PivotHeaderNode> path = this.getPath();
			for(PivotHeaderNode node : path){
				// Every field on the path must be a SimpleQueryField or the cast fails; if two
				// levels share a pivot field, the deeper value replaces the upper one.
				PivotField field = ((SimpleQueryField)node.getQueryField()).getPivotField();
				res.put(field, node.getValue());
			}
			return res;
		}

	}

	/**
	 * The field list fixes the depth, because level i uses field i; a longer values path fails on
	 * queryFields.get.
	 */
	public DefaultPivotHeader(List<QueryField> queryFields) {
		this.queryFields = immutableCopy(queryFields);
		rootNodes = new ArrayList<PivotHeaderNode>();
		rootNodesUnmodifiableView = Collections.unmodifiableList(rootNodes);
	}

	/**
	 * Adds any missing nodes along the path and returns the deepest one; an empty path returns
	 * null.
	 */
	public PivotHeaderNode getOrCreateNode(List<Object> valuesPath) {
		return findOrCreateNode(valuesPath, true);
	}

	private PivotHeaderNode findOrCreateNode(List<Object> valuesPath, boolean createNode) {
		List<PivotHeaderNode> currentNodeList = rootNodes;
		DefaultPivotHeaderNode currentNode = null;
		// Example: for [2020, Jan], 2020 is matched or created among rootNodes with field 0, then
		// Jan among the children of 2020 with field 1.
		for (int i = 0; i < valuesPath.size(); i++) {
			Object value = valuesPath.get(i);
			currentNode = findOrCreateNode(currentNodeList, queryFields.get(i), value, currentNode, createNode);
			currentNodeList = currentNode.children;
		}
		return currentNode;
	}

	private static  DefaultPivotHeaderNode findOrCreateNode(List<PivotHeaderNode> nodesList, QueryField queryField, Object value, PivotHeaderNode parent, boolean createNode) {
		for(PivotHeaderNode pivotHeaderNode : nodesList){
			// Siblings are matched by value alone, and the first equal one wins.
			if(nullSafeEquals(pivotHeaderNode.getValue(), value)){
				return (DefaultPivotHeaderNode) pivotHeaderNode;
			}
		}
		if(createNode){
			DefaultPivotHeaderNode newNode = new DefaultPivotHeaderNode(parent, queryField, value);
			nodesList.add(newNode);

			// With a comparator, the whole sibling list is re-sorted after each insert; without
			// one, siblings stay in insertion order.
			Comparator<Object> valueComparator = queryField.getNodeValuesComparator();
			if(valueComparator!=null){
				Collections.sort(nodesList, new NodeComparator(valueComparator));

			}
			return newNode;
		}
		// Reached only from findNode, when a level has no matching value.
		throw new IllegalArgumentException("Cannot find node for provided path: no node with value " + value + " under " + parent);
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
		// Collected depth-first from left to right, so leaves come out in the same order the tree
		// is printed.
		List<PivotHeaderNode> leafNodes = new ArrayList<PivotHeaderNode>();
		appendLeafNodes(getRootNodes(), leafNodes);
		return leafNodes;
	}

	private void appendLeafNodes(List<PivotHeaderNode> nodes, List<PivotHeaderNode> leafNodes) {
		for(PivotHeaderNode pivotHeaderNode : nodes){
			// A node with no children counts as a leaf at any depth, so a short path leaves a
			// shallow leaf.
			if(pivotHeaderNode.getChildren().isEmpty()){
				leafNodes.add(pivotHeaderNode);
			}
			else{
				appendLeafNodes(pivotHeaderNode.getChildren(), leafNodes);
			}
		}
	}

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		int indentLevel = 0;
		List<PivotHeaderNode> currentNodes = getRootNodes();
		appendLevel(builder, indentLevel, currentNodes);
		return builder.toString();
	}

	private void appendLevel(StringBuilder builder, int indentLevel, List<PivotHeaderNode> currentNodes) {
		for(int i = 0; i< currentNodes.size();i++){
			PivotHeaderNode currentNode = currentNodes.get(i);

			// Adds one space per depth level, and children follow their parent at once, giving a
			// pre-order listing.
			for(int indent = 0; indent < indentLevel; indent++){
				builder.append(" ");
			}
			builder.append(currentNode.getQueryField().getName())
			.append("=").append(currentNode.getValue()).append("\n");
			appendLevel(builder, indentLevel+1, currentNode.getChildren());
		}
	}

	@Override
	public PivotHeaderNode findNode(List<Object> valuesPath) {
		// Same walk as getOrCreateNode but never inserts, so it throws IllegalArgumentException at
		// the first missing value.
		return findOrCreateNode(valuesPath,false);
	}


}

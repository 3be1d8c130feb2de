package com.drarara.pulse.metrics.ui.dashboard;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.pulse.pivot.query.PivotHeader;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Dashboard specific Header.<br>
 *  It differs from the normal pivot header in several ways:<br>
 *    <li> Nodes can be collapsed through a visible flag: the underlying header structure will not change, but the visible part will.
 *    <li> It provides additional per node properties (label, field name, used for the UI)
 *    <li> It can add additional nodes (the "measures" root note)
 *    
 */
public class DashboardHeader {
	

	
	/** Dashboard Header Node. This supports the node visibility feature.*/
	public static abstract class DashboardHeaderNode{
		
		/** Child header nodes.<br>
		 *  This is never null, but is empty for leaf nodes. */
		protected List<DashboardHeaderNode> children = new ArrayList<>(); 
		protected DashboardHeaderNode parent;
		
		/** Value of the node.*/
		protected final Object value;
		
		/** Controls whether the node is visible at its own level or not. 
		 *  <i> Invisible nodes will have their children nodes at the same level in terms of visibility.*/
		protected boolean isShown;
		
		/**
		 * Registers itself with the parent during construction, so a node passed as parent already
		 * lists it among its children once this constructor returns; a null parent makes this node
		 * a root.
		 */
		protected DashboardHeaderNode(DashboardHeaderNode parent, Object value){
			super();
			this.value = value;
			this.isShown = true;
			this.parent = parent; 
			if (this.parent!=null){
				this.parent.addChild(this);
			}
		}
		
		private void addChild(DashboardHeaderNode child){
			this.children.add(child);
		}
		
		public DashboardHeaderNode getParent(){
			return this.parent;
		}
		
		public List<DashboardHeaderNode> getChildren(){
			return this.children;
		}
		
		public boolean hasChildren(){
			return !this.children.isEmpty();
		}
		
		/** Returns whether this node is visible, i.e. not collapsed and all of its parents are visible.*/
		public boolean isVisible(){
			DashboardHeaderNode currentNode = this;
			// Walks up until it meets a node whose isShown flag is false or passes the root;
			// reaching null means every ancestor, and the node itself, is shown.
			while (currentNode!=null && currentNode.isShown){
				currentNode = currentNode.parent; 
			}
			boolean isVisible = (currentNode==null); 
			return isVisible;
		}
		
		/** Returns the UI label of the node.*/
		public abstract String getLabel();
		
		/** Returns the technical name of the node.*/
		public abstract String getName();
		
		public Object getValue(){
			return this.value;
		}
		
		/** Returns the path of the node, including itself.
		 */
		public List<DashboardHeaderNode> getPath(){
			List<DashboardHeaderNode> path = new ArrayList<>();
			DashboardHeaderNode currentNode = this;
			while (currentNode!=null){
				// Inserting at index 0 while climbing puts the root first and this node last, e.g.
				// root A, child B, leaf C gives [A, B, C].
				path.add(0,currentNode);
				currentNode = currentNode.getParent();
			}
			return Collections.unmodifiableList(path);
		}
		
		/** Path in terms of field/measure names.*/
		public List<String> getNameList(){
			List<String> nameList = new ArrayList<>();
			for (DashboardHeaderNode currentNode : getPath()){
				nameList.add(currentNode.getName());
			}
			return Collections.unmodifiableList(nameList);
		}
		
		/** Returns the measure in the path of this node. 
		 * It is supposed that only one measure is present in the dashboard header.*/
		public QueryMeasuresHeaderNode getMeasureInPath(){
			// Checks this node first, then its ancestors, and returns the closest measures node;
			// returns null when the path has none.
			DashboardHeaderNode currentNode = this;
			while (currentNode!=null){
				if (currentNode instanceof QueryMeasuresHeaderNode){
					return (QueryMeasuresHeaderNode)currentNode;
				}
				currentNode = currentNode.getParent();
			}
			return null;
		}
		
		@Override
		public String toString(){
			return this.getName()+"="+getValue();
		}
	}
	
	/** A node from the basic (non-calculated query fields) part of the dashboard header.*/
	public static class SimpleDashboardHeaderNode extends DashboardHeaderNode{

		private PivotHeaderNode pivotNode;
		
		public SimpleDashboardHeaderNode(DashboardHeaderNode parent, PivotHeaderNode pivotNode) {
			super(parent, pivotNode.getValue());
			this.pivotNode = pivotNode;
		}
		
		public PivotHeaderNode getPivotNode(){
			return this.pivotNode;
		}
		
		public QueryField getField(){
			return this.pivotNode.getQueryField();
		}
		
		@Override
		public String getLabel(){
			return getField().getLabel();
		}
		
		@Override
		public String getName(){
			return getField().getName();
		}
	}

	/** A special node representing a measure.*/
	public static class QueryMeasuresHeaderNode extends DashboardHeaderNode{
		
		private QueryMeasure measure;
		
		public QueryMeasuresHeaderNode(DashboardHeaderNode parent, QueryMeasure measure){
			super(parent, measure.getName());
			this.measure = measure;
		}

		public QueryMeasure getMeasure(){
			return this.measure;
		}
		
		@Override
		public String getLabel(){
			// Label and name are the same constant for every measures node, so the measure itself
			// is told apart only by the value, which holds the measure name.
			return "Measures";
		}

		@Override
		public String getName(){
			return "Measures";
		}
	}
	
	/** Root nodes of this header.*/
	private final List<DashboardHeaderNode> rootNodes; 
	
	/** Number of measures in the header.*/
	private final int nbMeasures;
	
	/** Index of the measures in the path if they have been inserted in the row field list.*/
	private final int indexOfMeasuresLocation;
	
	/**
	 * The nodesWithCollapsedChildren argument is accepted but not stored by this constructor.
	 */
	public DashboardHeader(List<DashboardHeaderNode> rootNodes, Collection<PivotHeaderNode> nodesWithCollapsedChildren, int nbMeasures, int indexOfMeasuresLocation){
		this.rootNodes = rootNodes;
		this.nbMeasures = nbMeasures;
		this.indexOfMeasuresLocation = indexOfMeasuresLocation;
	}
	
	/** Creates a dashboard header containing all pivot header nodes in one to one correspondance.
	 *  It does not include the special measures node.*/
	public static DashboardHeader fromPivotHeader(PivotHeader pivotHeader, Collection<PivotHeaderNode> nodesWithCollapsedChildren){
		return DashboardDataFactory.createDashboardHeader(pivotHeader, nodesWithCollapsedChildren); 
	}

	/** Creates a dashboard header containing all pivot header nodes in one to one correspondance, and the measure header node
	 *  at the specified insertion index. The list of measures can be provided so we can get the measures of the query*/
	public static DashboardHeader fromPivotHeader(PivotHeader pivotHeader, Collection<PivotHeaderNode> nodesWithCollapsedChildren, int indexOfMeasuresLocation, List<QueryMeasure> measures){
		return DashboardDataFactory.createDashboardHeader(pivotHeader, nodesWithCollapsedChildren, indexOfMeasuresLocation, measures); 
	}
	public List<DashboardHeaderNode> getRootNodes(){
		return this.rootNodes;
	}
	
	/** All the leaf nodes of this dashboard header.<br>
	 *  The path of the node in terms of names can be used to get the list of row fields. The size of this list must always be equals. 
	 */
	public Collection<DashboardHeaderNode> getLeafNodes(){
		List<DashboardHeaderNode> leafNodes = new ArrayList<>(); 
		appendLeafNodes(getRootNodes(), leafNodes);
		return leafNodes;
	}
	
	/** Visible leaf nodes of this dashboard header.*/
	public Collection<DashboardHeaderNode> getVisibleLeafNodes(){
		return null;
	}
	
	/** Finds the node corresponding to the path expressed in values.
	 */
	public DashboardHeaderNode findNode(List<Object> valuesPath){
		// Each value in the path selects a child of the node found for the previous value; an
		// empty path returns null.
		List<DashboardHeaderNode> currentNodeList = this.rootNodes;
		DashboardHeaderNode currentNode = null; 
		for (int i=0; i<valuesPath.size(); i++){
			Object currentValue = valuesPath.get(i); 
			// The first node whose value matches is taken, so of several siblings with equal
			// values only the first is ever reachable.
			currentNode = findNode(currentNodeList, currentValue, currentNode);
			currentNodeList = currentNode.children;
		}
		return currentNode;
	}
	
	private DashboardHeaderNode findNode(List<DashboardHeaderNode> nodesList, Object value, DashboardHeaderNode parent){
		for (DashboardHeaderNode currentNode :nodesList){
			if (ObjectUtils.nullSafeEquals(currentNode.getValue(), value)){
				return currentNode;
			}
		}
		// A value with no match stops the whole lookup with this exception instead of returning
		// null.
		throw new IllegalArgumentException("Cannot find node for provided path: no (dashboardheader) node with value "+value+" under "+parent);
	}
	
	/** Checks that all leaf nodes have the same path in terms of names.
	 */
	public boolean isConsistant(){
		Iterator<DashboardHeaderNode> it=getLeafNodes().iterator();
		if (it.hasNext()){
			DashboardHeaderNode reference = it.next();
			// The first leaf's name path is the reference every other leaf must match in length
			// and in each position.
			List<String> referenceNameList = Collections.unmodifiableList(reference.getNameList()) ;
			while (it.hasNext()){
				DashboardHeaderNode current = it.next();
				List<String> currentNameList = current.getNameList() ;
				if (referenceNameList.size()!=currentNameList.size()){
					return false;
				}
				for (int i=0; i<currentNameList.size();i++){
					// Names are compared by value, so equal strings held in distinct instances
					// count as a match.
					if (!ObjectUtils.nullSafeEquals(referenceNameList.get(i), currentNameList.get(i))){
						return false;
					}
				}
			}
			// A header with zero or one leaf node is always consistent.
			return true;
		}
		return true;
	}
	
	/** Returns the list of dimensions names if the header is consistent. Return null if it is not.*/
	public List<String> getNameList(){
		// Returns null, not an empty list, when leaves disagree; an empty header gives an empty
		// list instead.
		if (!isConsistant()){
			return null;
		}
		Iterator<DashboardHeaderNode> it=getLeafNodes().iterator();
		if (it.hasNext()){
			return it.next().getNameList();
		}
		return new ArrayList<>(); 
	}
	
	private void appendLeafNodes(List<DashboardHeaderNode> nodes, List<DashboardHeaderNode> leafNodes){
		for (DashboardHeaderNode headerNode :nodes){
			// A node with no children counts as a leaf whether or not it is shown, so collapsed
			// nodes are still collected here.
			if (headerNode.getChildren().isEmpty()){
				leafNodes.add(headerNode);
			} else {
				// Depth-first, left to right, so leaves come back in the same order as the tree's
				// children lists.
				appendLeafNodes(headerNode.getChildren(), leafNodes);
			}
		}
	}
	
	@Override
	public String toString(){ 
		StringBuilder builder = new StringBuilder();
		int indentLevel = 0;
		List<DashboardHeaderNode> currentNodes = getRootNodes();
		appendLevel(builder, indentLevel, currentNodes);
		return builder.toString();
	}
	
	/**
	 * Each level is indented one more space than its parent, and each node is printed before its
	 * children.
	 */
	private void appendLevel(StringBuilder builder, int indentLevel, List<DashboardHeaderNode> currentNodes ){
		for (int i=0; i< currentNodes.size(); i++){
			DashboardHeaderNode currentNode = currentNodes.get(i);
			for (int indent=0; indent<indentLevel;indent++){
				builder.append(" ");
			}
			builder.append(currentNode.toString()).append("\n");
			appendLevel(builder, indentLevel+1, currentNode.getChildren());
		}
	}
	
}

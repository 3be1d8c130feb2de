package com.drarara.pulse.metrics.ui.dashboard;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.DashboardHeaderNode;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.QueryMeasuresHeaderNode;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.SimpleDashboardHeaderNode;
import com.drarara.pulse.pivot.query.PivotHeader;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * This class provides some useful methods to create some headers of DashboardData, from some parameters obtained from the header (such as the
 * collapsed nodes, the measures).
 */
public class DashboardDataFactory {

    /** The set of all the PivotHeaderNodes which have collapsed (invisible) children. */
    private static Collection<PivotHeaderNode> nodesWithCollapsedChildren;
    /**
     * Static state shared by every call, so building two headers concurrently mixes their
     * collapsed nodes and measures.
     */
    private static int nbMeasures;
    private static int indexOfMeasuresLocation;

    public static DashboardHeader createDashboardHeader(PivotHeader pivotHeader, Collection<PivotHeaderNode> collapsedChildren) {
        nodesWithCollapsedChildren = collapsedChildren;
        nbMeasures = 0;
        // Passes -1 as the measures index to mark a header without measures.
        return new DashboardHeader(createDashboardRootNodes(pivotHeader), nodesWithCollapsedChildren, nbMeasures, -1);
    }

    /**
     * Creates a DashboardHeader from a pivotHeader, knowing the collapsedChildren, the measures and their location in
     * the header.
     */
    public static DashboardHeader createDashboardHeader(PivotHeader pivotHeader,
            Collection<PivotHeaderNode> collapsedChildren, int indexOfMeasures, List<QueryMeasure> measures) {
        nodesWithCollapsedChildren = collapsedChildren;
        nbMeasures = measures.size();
        indexOfMeasuresLocation = indexOfMeasures;

        if (nbMeasures == 0) {
            return new DashboardHeader(createDashboardRootNodes(pivotHeader), nodesWithCollapsedChildren, nbMeasures, -1);
        } else {
            // An index of 0 puts measures at the root; any higher value counts the levels below
            // the root nodes.
            Assert.assertArgumentCondition(indexOfMeasuresLocation >= 0, "As there are measures, index of measures location must be positive");
            ArrayList<DashboardHeaderNode> dashboardRootNodes = new ArrayList<DashboardHeaderNode>();
            ArrayList<PivotHeaderNode> pivotRootNodes = pivotHeader.getRootFactoryNodes();
            // check if the measures are located at the beginning of the header
            if (indexOfMeasuresLocation == 0) {
                for (QueryMeasure measure : measures) {
                    QueryMeasuresHeaderNode rootMeasureNode = new QueryMeasuresHeaderNode(null, measure);
                    dashboardRootNodes.add(rootMeasureNode);
                    linkChildren(rootMeasureNode, pivotRootNodes);
                }
            } else {
                // measures are not directly at the beginning
                for (PivotHeaderNode pivotNode : pivotRootNodes) {
                    SimpleDashboardHeaderNode rootSimpleNode = new SimpleDashboardHeaderNode(null, pivotNode);
                    dashboardRootNodes.add(rootSimpleNode);
                    // if this node has collapsed children, then the measures are attached directly below it
                    if (!nodesWithCollapsedChildren.contains(pivotNode)) {
                        linkChildren(rootSimpleNode, indexOfMeasuresLocation, measures);
                    } else {
                        linkChildren(rootSimpleNode, measures);
                    }
                }
            }
            return new DashboardHeader(dashboardRootNodes, nodesWithCollapsedChildren, nbMeasures, indexOfMeasuresLocation);
        }

    }

    /*
     * Creates the dashboard nodes for the root nodes of the pivot header, with
     * their children that are not collapsed.
     */
    private static ArrayList<DashboardHeaderNode> createDashboardRootNodes(PivotHeader pivotHeader) {
        return createDashboardNodesWithParent(pivotHeader.getRootFactoryNodes(), null);
    }

    /*
     * Creates a dashboard node under the given parent for each of the
     * pivotChildrenNodes. Children of collapsed nodes are not shown.
     */
    private static ArrayList<DashboardHeaderNode> createDashboardNodesWithParent(ArrayList<PivotHeaderNode> pivotChildrenNodes,
            DashboardHeaderNode parent) {
        ArrayList<DashboardHeaderNode> dashboardRootNodes = new ArrayList<DashboardHeaderNode>();
        for (PivotHeaderNode pivotNode : pivotChildrenNodes) {
            SimpleDashboardHeaderNode dashboardRootNode = new SimpleDashboardHeaderNode(parent, pivotNode);
            linkChildren(dashboardRootNode);
            dashboardRootNodes.add(dashboardRootNode);
        }
        return dashboardRootNodes;
    }

    /*
     * Links the attributes children of a node recursively, according to the
     * collapsed nodes list.
     */
    private static void linkChildren(SimpleDashboardHeaderNode rootSimpleNode) {
        PivotHeaderNode pivotNode = rootSimpleNode.getPivotNode();
        // Descent stops at collapsed nodes, so their children never appear in the dashboard
        // header.
        if (pivotNode.hasChildren() && !nodesWithCollapsedChildren.contains(pivotNode)) {
            for (PivotHeaderNode child : pivotNode.getChildren()) {
                SimpleDashboardHeaderNode childDashboardNode = new SimpleDashboardHeaderNode(rootSimpleNode, child);
                linkChildren(childDashboardNode);
            }
        }
    }

    private static void linkChildren(QueryMeasuresHeaderNode rootMeasureNode, List<PivotHeaderNode> simpleNodes) {
        for (PivotHeaderNode child : simpleNodes) {
            SimpleDashboardHeaderNode childDashboardNode = new SimpleDashboardHeaderNode(rootMeasureNode, child);
            linkChildren(childDashboardNode);
        }
    }

    /**
     * Creates recursively the children of a root node in a dashboard header, according to the collapsed nodes and the index of the measures
     * location.
     * 
     * @param rootSimpleNode
     *            The node to which the measures may be added. It's the future parent of measures, and has a pivot node. This is the initialization
     *            of a depth-first traverse, so it is not directly attached to measures since it contains the attribute of the pivotHeader.
     * @param indexOfMeasuresLocation
     *            The index of the measure in node's exceeding children hierarchy. Equals 1 for a node which is directly a measure's parent
     * @param measures
     *            List of the query measures.
     */
    private static void linkChildren(SimpleDashboardHeaderNode rootSimpleNode, int indexOfMeasuresLocation,
            List<QueryMeasure> measures) {
        // Each level down lowers the index by one; for example an index of 3 puts measures under
        // the grandchildren of the root, where they hang at 1.
        Assert.assertArgumentCondition(indexOfMeasuresLocation >= 1, "Index of measures locations must be greater or equal to 1");
        if (indexOfMeasuresLocation == 1) {
            linkChildren(rootSimpleNode, measures);
        } else {
            PivotHeaderNode pivotNode = rootSimpleNode.getPivotNode();
            // When the tree is shallower than the index or a node is collapsed, measures are
            // attached at the level reached instead of deeper.
            if (pivotNode.hasChildren() && !nodesWithCollapsedChildren.contains(pivotNode)) {
                for (PivotHeaderNode child : pivotNode.getChildren()) {
                    SimpleDashboardHeaderNode childDashboardNode = new SimpleDashboardHeaderNode(rootSimpleNode, child);
                    linkChildren(childDashboardNode, indexOfMeasuresLocation - 1, measures);
                }
            } else {
                // the children level has been flattened, so we directly add the measures below, transforming the
                // "virtual" dashboard nodes into measure node.
                linkChildren(rootSimpleNode, measures);
            }
        }

    }

    private static void linkChildren(SimpleDashboardHeaderNode rootSimpleNode, List<QueryMeasure> measures) {
        /*
         * this node is a Pivot Node, but its children being flattened (when it's a collapsed node), or not existing, the
         * measures are now hanging below. Under these measures, the future children of this node will be attached
         */
        PivotHeaderNode pivotNode = rootSimpleNode.getPivotNode();
        // Every measure node gets its own copy of the node's visible children, so the subtree is
        // repeated once per measure.
        for (QueryMeasure measure : measures) {
            QueryMeasuresHeaderNode measureHeaderNode = new QueryMeasuresHeaderNode(rootSimpleNode, measure);
            if (pivotNode.hasChildren() && !nodesWithCollapsedChildren.contains(pivotNode)) {
                linkChildren(measureHeaderNode, pivotNode.getChildren());
            }
        }

    }
}

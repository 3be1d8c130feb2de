package com.drarara.pulse.metrics.ui.dashboard;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.DashboardHeaderNode;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.QueryMeasuresHeaderNode;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.SimpleDashboardHeaderNode;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.util.Collection;
import java.util.Collections;

/**
 * Pairs a pivot result with its row and column dashboard headers, and resolves a measure value
 * from a row node and a column node.
 */
public class DashboardData {

    private DashboardHeader rowHeader;
    private DashboardHeader columnHeader;
    private PivotResult pivotResult;

    private DashboardData(DashboardHeader rowHeader, DashboardHeader columnHeader, PivotResult pivotResult) {
        // Rejects headers whose name list is null; a null header itself fails here with a
        // NullPointerException.
        Assert.assertArgumentNotNull(rowHeader.getNameList(), "Row header is not consistent");
        Assert.assertArgumentNotNull(columnHeader.getNameList(), "Column header is not consistent");
        this.rowHeader = rowHeader;
        this.columnHeader = columnHeader;
        this.pivotResult = pivotResult;
    }


    /**
     * Creates a DashboardData from a pivot result whose measures are placed either in columns or rows.
     *
     * @param pivotResult
     *            the result to transform to a dashboard data
     * @param measuresAxis
     *            the axis where the measures are placed (row or column)
     * @param indexOfMeasuresLocation
     *            the index of the measure location in measuresAxis header.
     */
    public static DashboardData fromPivotResultWithMeasures(PivotResult pivotResult, Axis measuresAxis,
        int indexOfMeasuresLocation) {
        switch (measuresAxis) {
            case COLUMN:
                return fromPivotResultWithMeasuresInColumn(pivotResult, indexOfMeasuresLocation);
            case ROW:
                return fromPivotResultWithMeasuresInRow(pivotResult, indexOfMeasuresLocation);
        }

        // Reached only if the axis is null-safe but unmatched; a null axis throws in the switch
        // before getting here.
        return null;
    }

    /**
     * Creates a dashboardData from a pivotResult with collapsed nodes, and measures. Measures can be on row or on column.
     */
    public static DashboardData fromPivotResultWithMeasures(PivotResult pivotResult,
            Collection<PivotHeaderNode> nodesWithCollapsedChildren, Axis measuresAxis, int indexOfMeasuresLocation) {
        switch (measuresAxis) {
            case COLUMN:
                return fromPivotResultWithMeasuresInColumn(pivotResult, nodesWithCollapsedChildren,
                    indexOfMeasuresLocation);
            case ROW:
                return fromPivotResultWithMeasuresInRow(pivotResult, nodesWithCollapsedChildren,
                    indexOfMeasuresLocation);
        }

        return null;
    }

    /**
     * Creates a DashboardData from a pivot result whose measures are on row (measures only)
     */
    public static DashboardData fromPivotResultWithMeasuresInRow(PivotResult pivotResult,
        int indexOfMeasuresLocation) {
        DashboardHeader rowHeader = DashboardHeader.fromPivotHeader(pivotResult.getRowHeader(), Collections.emptySet(),
            indexOfMeasuresLocation, pivotResult.getMeasures());
        DashboardHeader columnHeader =
            DashboardHeader.fromPivotHeader(pivotResult.getColumnHeader(), Collections.emptySet());
        return new DashboardData(rowHeader, columnHeader, pivotResult);
    }

    /**
     * Creates a DashboardData from a pivot result whose measure is on column (measures only)
     */
    public static DashboardData fromPivotResultWithMeasuresInColumn(PivotResult pivotResult,
        int indexOfMeasuresLocation) {
        DashboardHeader rowHeader =
            DashboardHeader.fromPivotHeader(pivotResult.getRowHeader(), Collections.<PivotHeaderNode> emptySet());
        DashboardHeader columnHeader = DashboardHeader.fromPivotHeader(pivotResult.getColumnHeader(),
            Collections.<PivotHeaderNode> emptySet(), indexOfMeasuresLocation, pivotResult.getMeasures());
        return new DashboardData(rowHeader, columnHeader, pivotResult);
    }

    /**
     * Creates a DashboardData from a pivotResult in which there is a single measure on either axis
     */
    public static DashboardData fromPivotResultWithSingleMeasure(PivotResult pivotResult) {
        // Neither header receives measure nodes, so the single measure is taken implicitly by
        // getMeasureValue.
        Assert.assertArgumentCondition(pivotResult.getNbMeasures() == 1, "Trying to build a dashboardData with 1 measure, but there are "
            + pivotResult.getNbMeasures()
            + " measures in the pivotResult");
        DashboardHeader rowHeader = DashboardHeader.fromPivotHeader(pivotResult.getRowHeader(), Collections.<PivotHeaderNode> emptySet());
        DashboardHeader columnHeader =
            DashboardHeader.fromPivotHeader(pivotResult.getColumnHeader(), Collections.<PivotHeaderNode> emptySet());
        return new DashboardData(rowHeader, columnHeader, pivotResult);
    }

    /**
     * Creates a dashboardData from a pivotResult whose measures are on the row (measures only)
     */
    public static DashboardData fromPivotResultWithMeasuresInRow(PivotResult pivotResult,
        Collection<PivotHeaderNode> nodesWithCollapsedChildren, int indexOfMeasuresLocation) {
        DashboardHeader rowHeader = DashboardHeader.fromPivotHeader(pivotResult.getRowHeader(),
            nodesWithCollapsedChildren, indexOfMeasuresLocation, pivotResult.getMeasures());
        DashboardHeader columnHeader =
            DashboardHeader.fromPivotHeader(pivotResult.getColumnHeader(), nodesWithCollapsedChildren);
        return new DashboardData(rowHeader, columnHeader, pivotResult);
    }

    /**
     * Creates a DashboardData from a pivotResult whose measure are on the column (measures only)
     */
    public static DashboardData fromPivotResultWithMeasuresInColumn(PivotResult pivotResult,
        Collection<PivotHeaderNode> nodesWithCollapsedChildren, int indexOfMeasuresLocation) {
        DashboardHeader rowHeader =
            DashboardHeader.fromPivotHeader(pivotResult.getRowHeader(), nodesWithCollapsedChildren);
        DashboardHeader columnHeader = DashboardHeader.fromPivotHeader(pivotResult.getColumnHeader(),
            nodesWithCollapsedChildren, indexOfMeasuresLocation, pivotResult.getMeasures());
        return new DashboardData(rowHeader, columnHeader, pivotResult);
    }

    public static DashboardData fromPivotResultWithSingleMeasure(PivotResult pivotResult,
        Collection<PivotHeaderNode> nodesWithCollapsedChildren) {
        Assert.assertArgumentCondition(pivotResult.getNbMeasures() == 1,
            "Trying to build a dashboardData with 1 measure, but there are " + pivotResult.getNbMeasures()
                + " measures in the pivotResult");
        DashboardHeader rowHeader = DashboardHeader.fromPivotHeader(pivotResult.getRowHeader(),
            nodesWithCollapsedChildren);
        DashboardHeader columnHeader = DashboardHeader.fromPivotHeader(pivotResult.getColumnHeader(),
            nodesWithCollapsedChildren);
        return new DashboardData(rowHeader, columnHeader, pivotResult);
    }

    public DashboardHeader getRowHeader() {
        return this.rowHeader;
    }

    public DashboardHeader getColumnHeader() {
        return this.columnHeader;
    }

    public PivotResult getPivotResult() {
        return this.pivotResult;
    }

    private int getNbMeasures() {
        int res = this.pivotResult.getNbMeasures();
        // Zero measures is rejected here so getMeasureValue never indexes an empty measure list.
        Assert.assertArgumentCondition(res >= 1, "There must be at least one measure in the pivotResult of a dashboardData");
        return res;
    }
    
    /**
     * Gets the measure value at intersection between rowNode and columnNode
     * Works if :
     * a measure is in the path of one of the nodes or if there is only one measure.
     */
    public Object getMeasureValue(DashboardHeaderNode rowNode, DashboardHeaderNode columnNode) {
    	QueryMeasure measure;
    	if (getNbMeasures() == 1) {
    		measure = this.pivotResult.getMeasures().get(0);
    	} else { // if there are several measures, one should be in the path between rowNode and columnNode
    		QueryMeasuresHeaderNode measureNode = rowNode.getMeasureInPath();
    		if (measureNode == null) {
    			measureNode = columnNode.getMeasureInPath();
    		}
    		Assert.assertArgumentNotNull(measureNode, "A measure should be in row or in column");
    		measure = measureNode.getMeasure();
    		
    	}
    	
    	// A measure node has no pivot node of its own; its parent, assumed to be a simple node,
    	// supplies the pivot coordinate. A measure node at the root (no dimension on its axis) has
    	// a null parent and gives no pivot node, so the value is the total over that axis.
    	@SuppressWarnings("null")
    	PivotHeaderNode rowPivotLeafNode =
        	rowNode instanceof QueryMeasuresHeaderNode 
        		? (rowNode.getParent() == null ? null : ((SimpleDashboardHeaderNode) rowNode.getParent()).getPivotNode()) 
        		: ((SimpleDashboardHeaderNode) rowNode).getPivotNode();
        PivotHeaderNode columnPivotLeafNode =
        	columnNode instanceof QueryMeasuresHeaderNode
        		? (columnNode.getParent() == null ? null : ((SimpleDashboardHeaderNode) columnNode.getParent()).getPivotNode())
        		: ((SimpleDashboardHeaderNode) columnNode).getPivotNode();
        
        return this.pivotResult.getMeasureValue(rowPivotLeafNode, columnPivotLeafNode, measure);
    }
    
    
   
}

/*
 * Builds the JSON for a horizontal bar chart from a PivotResult and sends it through the inherited
 * remoteObject under the remote type d3chart.HorizontalBars. The data path matches the vertical
 * chart. pivotResultToJson assembles metadata for the row fields, the joined column fields and the
 * first measure. addData then mirrors the row header tree, and each leaf row carries one entry per
 * column leaf that has a value. Column leaves are identified by a path string that columnValue
 * builds, and both the headers and the data entries share it. Layout settings include a vertical
 * axis height and a right padding after the largest value. Each is pushed to the client only when
 * its value changes.
 */
package com.drarara.pulse.pivot.ui.chart;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryMeasure;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.rap.json.JsonArray;
import org.eclipse.rap.json.JsonObject;
import org.eclipse.rap.json.JsonValue;
import org.eclipse.swt.widgets.Composite;

@SuppressWarnings("restriction")
public class HorizontalBars extends ChartCanvas {

    private static final String REMOTE_TYPE = "d3chart.HorizontalBars";
    /** Stack bars */
    private boolean stacked;
    /** X Axis padding */
    private int axisPadding;
    /** Y Axis padding */
    private int yAxisHeight;
    /** Width of the legend */
    private int legendWidth;
    /** Ratio between stacks */
    private double bandPadding;
    /** Min concatenated bands sizes */
    private int minBandWidth;
    /** Unstacked band min size */
    private int minUnstackedBandWidth;
    /** Right padding after max value */
    private int lastXAxisPadding;
    /**
     * Formats Number labels; it must be set before setPivotResult runs, or the first numeric label
     * fails.
     */
    private final NumberFormat numberFormat;

    /**
     * Formats Date labels only; raw date values in the JSON use Date.toString() instead.
     */
    private final DateFormat dateFormat;

    /**
     * Instantiate an D3 bar chart, not stacked
     * @see HorizontalBars
     */
    public HorizontalBars(final Composite parent,
            final int style,
            final PivotResult pivotResult,
            final NumberFormat numberFormat,
            final DateFormat dateFormat) {
        super(parent, style, REMOTE_TYPE);
        // Both formats are stored before setPivotResult because label building reads them.
        this.numberFormat = numberFormat;
        this.dateFormat = dateFormat;

        // After the data, the defaults are applied. Passing false to setStacked sends nothing,
        // since the field starts false. Every numeric default here is non-zero, so each one
        // reaches the remote object.
        setPivotResult(pivotResult);
        setStacked(false);
        setAxisPadding(40);
        setYAxisHeight(35);
        setLegendWidth(150);
        setBandPadding(0.03d);
        setMinBandWidth(80);
        setMinUnstackedBandWidth(30);
        setLastXAxisPadding(80);
    }

    /**
     * Instantiate an D3 bar chart
     * @see HorizontalBars
     */
    public HorizontalBars(final Composite parent,
            final int style,
            final PivotResult pivotResult,
            final NumberFormat numberFormat,
            final DateFormat dateFormat,
            final boolean stacked) {
        super(parent, style, REMOTE_TYPE);
        this.numberFormat = numberFormat;
        this.dateFormat = dateFormat;

        setPivotResult(pivotResult);
        // The only difference from the first constructor: true is forwarded, but false is not, as
        // it equals the initial field value.
        setStacked(stacked);
        setAxisPadding(40);
        setYAxisHeight(35);
        setLegendWidth(150);
        setBandPadding(0.03d);
        setMinBandWidth(80);
        setMinUnstackedBandWidth(30);
        setLastXAxisPadding(80);
    }

    /**
     * Produces dataSetMeta (rowsMeta, columnsMeta, measuresMeta) plus the dataSet tree filled by
     * addData, which runs last.
     */
    @Override
    protected JsonObject pivotResultToJson(final PivotResult pivotResult) {
        final JsonObject dataSetMeta = new JsonObject();
        final JsonArray dataSet = new JsonArray();

        final JsonArray rowsMeta = new JsonArray();

        final JsonObject columnsMeta = new JsonObject();
        final JsonObject measuresMeta = new JsonObject();

        final List<QueryField> rowQueryFields = pivotResult.getRowHeader().getQueryFields();
        final List<QueryField> colQueryFields = pivotResult.getColumnHeader().getQueryFields();
        final List<QueryMeasure> measures = pivotResult.getMeasures();

        String name;

        for(final QueryField queryField : rowQueryFields) {
            name = queryField.getName();
            rowsMeta.add(new JsonObject().add("name", name)
                    .add("label", name));
        }

        // With column fields year and month, the name becomes year.month and the label year -
        // month. When there are no column fields, the name is JSON null and the label is "".
        String fullColumnNameString = null;
        String fullColumnLabelString = null;
        for (final QueryField qField : colQueryFields) {
            final String columnName = qField.getName();
            if(fullColumnNameString == null) {
                fullColumnNameString = columnName;
                fullColumnLabelString = columnName;
            } else {
                fullColumnNameString = fullColumnNameString + "." + columnName;
                fullColumnLabelString = fullColumnLabelString + " - " + columnName;
            }
        }
        final JsonValue colName = toJsonValue(fullColumnNameString);
        final JsonValue colLabel = toJsonLabel(fullColumnLabelString);

        final JsonArray colHeaders = new JsonArray();
        // Headers follow the order of the column leaves, each holding the path key that
        // columnValue builds.
        for(final PivotHeaderNode colNode : pivotResult.getColumnHeader().getLeafNodes()) {
            final JsonObject header = new JsonObject();
            header.add("columnValue",columnValue(colNode));
            colHeaders.add(header);
        }
        columnsMeta.add("name", colName)
            .add("label", colLabel);
        columnsMeta.add("headers", colHeaders);

        // Only the first measure is used for a chart (others are ignored)
        name = measures.get(0).getPivotField().getFieldName();
        // The field name comes from the first measure only; an empty measures list makes get(0)
        // throw, so nothing is sent.
        measuresMeta.add("name", name)
            .add("label", name);

        dataSetMeta.add("rowsMeta", rowsMeta)
            .add("columnsMeta", columnsMeta)
            .add("measuresMeta", measuresMeta);

        addData(pivotResult.getRowHeader().getRootNodes(), dataSet, pivotResult);

        final JsonObject res = new JsonObject()
                .add("dataSetMeta", dataSetMeta).add("dataSet", dataSet);
        logger.debug("json: {}", res);
        return res;
    }

    /**
     * Recursive: each row node yields {rowLabel, rowValue, data}. For a parent, data lists its
     * children's objects. For a leaf, data lists {columnValue, measureValue} pairs from the first
     * measure.
     */
    private void addData (final List<PivotHeaderNode> rowNodes, final JsonArray data, final PivotResult result) {
        for(final PivotHeaderNode rowNode : rowNodes){
            final JsonObject datum = new JsonObject();
            // The label is the formatted display text and the value is the raw value; a null row
            // value gives "" and JSON null.
            datum.add("rowLabel",toJsonLabel(rowNode.getValue()));
            datum.add("rowValue", toJsonValue(rowNode.getValue()));
            final JsonArray newData = new JsonArray();
            if(rowNode.hasChildren()) {
                addData(rowNode.getChildren(), newData, result);
                datum.add("data", newData);
                data.add(datum);
            } else {
                final Collection<PivotHeaderNode> colNodes = result.getColumnHeader().getLeafNodes();
                for(final PivotHeaderNode colNode : colNodes){
                    final Object measureValue = result.getMeasureValue(rowNode, colNode, result.getMeasures().get(0));
                    // Null cells are dropped rather than written as nulls, so a leaf can list
                    // fewer cells than there are headers.
                    if(measureValue != null){
                        final JsonValue colValueString = columnValue(colNode);
                        final JsonObject datum1 = new JsonObject();
                        datum1.add("columnValue", colValueString);
                        datum1.add("measureValue", toJsonValue(measureValue));
                        newData.add(datum1);
                    }
                }
                datum.add("data", newData);
                data.add(datum);
            }
        }
    }

    /**
     * Climbs from the leaf to its topmost ancestor, then reverses the order so the key reads from
     * the root down. The array text is returned as a single JSON string; for leaf Jan under 2020Q1
     * it is ["2020Q1","Jan"].
     */
    private JsonValue columnValue(final PivotHeaderNode colNode) {

        final JsonArray reverseArray = new JsonArray();
        final JsonArray array = new JsonArray();
        reverseArray.add(toJsonValue(colNode.getValue()));
        PivotHeaderNode parentColNode = colNode.getParent();
        while(parentColNode != null) {
            reverseArray.add(toJsonValue(parentColNode.getValue()));
            parentColNode = parentColNode.getParent();
        }
        for(int i = reverseArray.size() - 1; i >= 0 ; i--) {
            array.add(reverseArray.get(i));
        }
        final String res = array.toString();

        return JsonValue.valueOf(res);
    }

    public boolean isStacked() {
        return stacked;
    }

    public int getAxisPadding() {
        return axisPadding;
    }

    public int getyAxisHeight() {
        return yAxisHeight;
    }

    public int getLegendWidth() {
        return legendWidth;
    }

    public double getBandPadding() {
        return bandPadding;
    }

    /**
     * Sends the whole JSON each call without comparing it to the previous one; checkWidget throws
     * on a disposed widget or a call from the wrong thread.
     */
    public void setJson(final JsonObject json) {
        checkWidget();
        remoteObject.set("json", json);
    }

    /**
     * Each setter applies checkWidget, then changes the field and calls remoteObject.set under the
     * matching property name only for a new value; repeated values are not resent.
     */
    public void setStacked(final boolean stacked) {
        checkWidget();
        if (this.stacked != stacked) {
            this.stacked = stacked;
            remoteObject.set("stacked", stacked);
        }
    }

    public void setAxisPadding(final int axisPadding) {
        checkWidget();
        if (this.axisPadding != axisPadding) {
            this.axisPadding = axisPadding;
            remoteObject.set("axisPadding", axisPadding);
        }
    }

    /**
     * @param axisPadding the lastXAxisPadding to set
     */
    public void setLastXAxisPadding(final int axisPadding) {
        checkWidget();
        if (this.lastXAxisPadding != axisPadding) {
            this.lastXAxisPadding = axisPadding;
            remoteObject.set("lastXAxisPadding", axisPadding);
        }
    }

    /**
     * The getter for this field is spelled getyAxisHeight, unlike this setter.
     */
    public void setYAxisHeight(final int yAxisHeight) {
        checkWidget();
        if (this.yAxisHeight != yAxisHeight) {
            this.yAxisHeight = yAxisHeight;
            remoteObject.set("yAxisHeight", yAxisHeight);
        }
    }

    public void setLegendWidth(final int legendWidth) {
        checkWidget();
        if (this.legendWidth != legendWidth) {
            this.legendWidth = legendWidth;
            remoteObject.set("legendWidth", legendWidth);
        }
    }

    public void setBandPadding(final double bandPadding) {
        checkWidget();
        if (this.bandPadding != bandPadding) {
            this.bandPadding = bandPadding;
            remoteObject.set("bandPadding", bandPadding);
        }
    }

    public void setMinBandWidth(final int minBandWidth) {
        checkWidget();
        if (this.minBandWidth != minBandWidth) {
            this.minBandWidth = minBandWidth;
            remoteObject.set("minBandWidth", minBandWidth);
        }
    }

    /**
     * @param minUnstackedBandWidth the minUnstackedBandWidth to set
     */
    public void setMinUnstackedBandWidth(final int minUnstackedBandWidth) {
        checkWidget();
        if (this.minUnstackedBandWidth != minUnstackedBandWidth) {
            this.minUnstackedBandWidth = minUnstackedBandWidth;
            remoteObject.set("minUnstackedBandWidth", minUnstackedBandWidth);
        }
    }

    /**
     * Each colors key becomes the JSON text of toJsonValue(key) used as a member name; for
     * example, a String key East yields the name "East" with its quotes, mapped to the color
     * string.
     */
    @Override
    protected JsonValue getColorsAsJson() {
        final JsonObject json = new JsonObject();
        for (final Map.Entry<Object, String> color : colors.entrySet()) {
            json.add(toJsonValue(color.getKey()).toString(), color.getValue());
        }
        return json;
    }

    /**
     * Set the pivot result to the chart, and draw it
     * @param pivotResult New data
     */
    @Override
    public void setPivotResult(final PivotResult pivotResult) {
        // Replaces the remote json with a fresh build; no state from an earlier result survives.
        setJson(pivotResultToJson(pivotResult));
    }

    /**
     * Numbers are normalised through BigDecimal to doubles, null becomes JSON null, and
     * unsupported types throw AssertionError, which ends the JSON build.
     */
    protected JsonValue toJsonValue(final Object value) {
        if (value == null) {
            return JsonValue.NULL;
        } else if (value instanceof Number) {
            return JsonValue.valueOf(ObjectUtils.numberToBigDecimal((Number) value)
                .doubleValue());
        } else if (value instanceof String) {
            return JsonValue.valueOf((String) value);
        } else if (value instanceof Date) {
            return JsonValue.valueOf(((Date) value).toString());
        } else {
            throw new AssertionError("Unexpected Value type" + value);
        }
    }

    /**
     * Always yields a JSON string, so numeric row values appear twice: as formatted text here and
     * as a number in rowValue.
     */
    protected JsonValue toJsonLabel(final Object value) {
        return JsonValue.valueOf(formatPivotValue(value));
    }

    /**
     * Strings pass through, null becomes "", and numbers and dates go through the constructor's
     * formats. Any other type throws AssertionError.
     */
    protected String formatPivotValue(final Object value) {
        if (value == null) {
            return "";
        } else if (value instanceof Number) {
            return this.numberFormat.format(value);
        } else if (value instanceof String) {
            return (String)value;
        } else if (value instanceof Date) {
            return this.dateFormat.format(value);
        } else {
            throw new AssertionError("Unexpected Value type" + value);
        }
    }
}

/*
 * Turns a PivotResult into a JSON tree and sends it, together with layout settings, to the remote
 * object that the superclass creates for the type d3chart.Bars. setPivotResult runs
 * pivotResultToJson, which builds metadata for the row fields, the joined column fields and the
 * first measure. addData then walks the row header tree and gives each leaf row one entry per
 * column leaf that has a measure value. columnValue builds one key string per column leaf, and
 * both the headers list and the data entries use it, so the two can be matched. Each layout setter
 * stores its value and forwards it to the remote side only when it changes.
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
public class Bars extends ChartCanvas {

    private static final String REMOTE_TYPE = "d3chart.Bars";
    /** Stack bars */
    private boolean stacked;
    /** X Axis padding */
    private int axisPadding;
    /** Y Axis padding */
    private int yAxisWidth;
    /** Width of the legend */
    private int legendWidth;
    /** Ratio between stacks */
    private double bandPadding;
    /** Min concatenated bands sizes */
    private int minBandWidth;
    /** Unstacked band min size */
    private int minUnstackedBandWidth;

    /**
     * Used by formatPivotValue for Number labels, so it must be assigned before the first
     * setPivotResult call builds JSON.
     */
    private final NumberFormat numberFormat;

    /**
     * Used only for Date labels; toJsonValue writes Date.toString() instead and ignores this
     * format.
     */
    private final DateFormat dateFormat;

    /**
     * Instantiate an D3 bar chart, not stacked
     * @see Bars
     */
    public Bars(final Composite parent,
            final int style,
            final PivotResult pivotResult,
            final NumberFormat numberFormat,
            final DateFormat dateFormat) {
        super(parent, style, REMOTE_TYPE);

        // The formats are assigned before setPivotResult because building the JSON formats labels
        // through them; reversing the order would hit a null format on the first numeric or date
        // label.
        this.numberFormat = numberFormat;
        this.dateFormat = dateFormat;

        // The data goes out first, then the layout defaults. setStacked(false) sends nothing,
        // because the field already starts false and setters forward only changes; the other
        // defaults are all non-zero, so each is forwarded.
        setPivotResult(pivotResult);
        setStacked(false);
        setAxisPadding(40);
        setyAxisWidth(70);
        setLegendWidth(150);
        setBandPadding(0.03d);
        setMinBandWidth(100);
        setMinUnstackedBandWidth(40);
    }

    /**
     * Instantiate an D3 bar chart
     * @see Bars
     */
    public Bars(final Composite parent,
            final int style,
            final PivotResult pivotResult,
            final NumberFormat numberFormat,
            final DateFormat dateFormat,
            final boolean stacked) {
        super(parent, style, REMOTE_TYPE);

        this.numberFormat = numberFormat;
        this.dateFormat = dateFormat;

        setPivotResult(pivotResult);
        // Unlike the other constructor, passing true here is forwarded to the remote side, while
        // false is never sent.
        setStacked(stacked);
        setAxisPadding(40);
        setyAxisWidth(70);
        setLegendWidth(150);
        setBandPadding(0.03d);
        setMinBandWidth(100);
        setMinUnstackedBandWidth(40);
    }

    /**
     * Returns {dataSetMeta, dataSet}. Row and measure metadata use the raw field name as both name
     * and label, so only the column label differs from its name.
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

        // For column fields region then quarter, this gives the name region.quarter and the label
        // region - quarter. With no column fields both stay null, so the name becomes JSON null
        // and the label an empty string.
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
        // One header per column leaf, in getLeafNodes order, keyed by the same path string that
        // addData writes into each data entry.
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
        // The name comes from measures.get(0), which throws when the result has no measures.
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
     * Appends one object per row node, depth first and in tree order. A node with children holds
     * its children's objects in data. A leaf holds one entry per column leaf, with a columnValue
     * key and the first measure's value.
     */
    private void addData (final List<PivotHeaderNode> rowNodes, final JsonArray data, final PivotResult result) {
        for(final PivotHeaderNode rowNode : rowNodes){
            final JsonObject datum = new JsonObject();
            datum.add("rowLabel",toJsonLabel(rowNode.getValue()));
            datum.add("rowValue", toJsonValue(rowNode.getValue()));
            final JsonArray newData = new JsonArray();
            if(rowNode.hasChildren()) {
                addData(rowNode.getChildren(), newData, result);
                datum.add("data", newData);
                data.add(datum);
            } else {
                // Cells whose measure is null are skipped, so a leaf's data can be shorter than
                // the header list, or empty.
                final Collection<PivotHeaderNode> colNodes = result.getColumnHeader().getLeafNodes();
                for(final PivotHeaderNode colNode : colNodes){
                    final Object measureValue = result.getMeasureValue(rowNode, colNode, result.getMeasures().get(0));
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
     * Collects values from the leaf up through each parent, copies them back in reverse so the
     * topmost ancestor comes first, and returns the array's JSON text wrapped as a JSON string.
     * For leaf Q1 under North, the result is the string ["North","Q1"].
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

    public int getyAxisWidth() {
        return yAxisWidth;
    }

    public int getLegendWidth() {
        return legendWidth;
    }

    public double getBandPadding() {
        return bandPadding;
    }

    /**
     * Replaces the whole remote json on every call, with no change check; checkWidget throws if
     * the widget is disposed or called off its UI thread.
     */
    public void setJson(final JsonObject json) {
        checkWidget();
        remoteObject.set("json", json);
    }

    /**
     * Like every setter below, this updates the field and forwards the value under the same
     * property name only when it differs, so setting the same value again sends nothing.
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

    public void setyAxisWidth(final int yAxisWidth) {
        checkWidget();
        if (this.yAxisWidth != yAxisWidth) {
            this.yAxisWidth = yAxisWidth;
            remoteObject.set("yAxisWidth", yAxisWidth);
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
     * Member names are the JSON text of each colors key: a String key A becomes the name "A" with
     * its quotes, and a Number key goes through the double conversion.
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
        // Rebuilds the full JSON each time; nothing from an earlier result is kept.
        setJson(pivotResultToJson(pivotResult));
    }

    /**
     * Any Number goes through BigDecimal to a double, so all numeric types reach the client as
     * JSON numbers. Other types raise AssertionError and abort the JSON build.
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
     * The label is always a JSON string, even for numbers, whereas toJsonValue keeps numbers
     * numeric.
     */
    protected JsonValue toJsonLabel(final Object value) {
        return JsonValue.valueOf(formatPivotValue(value));
    }

    /**
     * Null becomes an empty string and strings pass through unchanged. Numbers and dates use the
     * formats given to the constructor.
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

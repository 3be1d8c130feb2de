/*
 * Describes a pivot query as row fields, column fields, measures and filters, each held in a field
 * set once in the constructor. Queries are made either directly through the constructors or
 * through the nested Builder, whose mutable lists collect entries in call order and are handed to
 * the constructor by build(). The FilterBuilder returned by filter() adds one filter and returns
 * the same Builder. toBuilder() starts a new Builder seeded with an existing query's contents.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.pulse.pivot.meta.PivotField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PivotQuery {
  private final List<QueryField> rowFields;
  private final List<QueryField> columnFields;
  private final List<QueryMeasure> measures;
  private final Collection<QueryFilter> filters;

  /**
   * Reached only through builder() or toBuilder(), because its constructor is private. Calls chain
   * because every add method returns this, and each build() passes the builder's current lists to
   * the constructor.
   */
  public static final class Builder {

    /**
     * An inner class bound to its Builder, so Builder.this.filters is that builder's list.
     * Example: builder().filter(f).between(1, 10) adds a range filter on f and returns the builder
     * for further calls.
     */
    public final class FilterBuilder {
      private final PivotField field;

      private FilterBuilder(PivotField field) {
        this.field = field;
      }

      public Builder in(final Collection<Object> values) {
        Builder.this.filters.add(QueryFilter.in(field, values));

        return Builder.this;
      }

      public Builder between(final Object minValue, final Object maxValue) {
        Builder.this.filters.add(QueryFilter.range(field, minValue, maxValue));

        return Builder.this;
      }
    }

    private final List<QueryField> rowFields = new ArrayList<>();
    private final List<QueryField> columnFields = new ArrayList<>();
    private final List<QueryMeasure> measures = new ArrayList<>();
    private final Collection<QueryFilter> filters = new ArrayList<>();

    public Builder addRow(final QueryField qryField) {
      rowFields.add(qryField);
      return this;
    }

    public Builder addRows(final Collection<QueryField> qryFields) {
      rowFields.addAll(qryFields);
      return this;
    }

    /**
     * Each PivotField is wrapped in a new SimpleQueryField; addColumnPivotFields does the same for
     * columns.
     */
    public Builder addRowPivotFields(final Collection<PivotField> pivotFields) {
      for (PivotField pivotField : pivotFields) {
        rowFields.add(new SimpleQueryField(pivotField));
      }
      return this;
    }

    public Builder addColumnPivotFields(final Collection<PivotField> pivotFields) {
      for (PivotField pivotField : pivotFields) {
        columnFields.add(new SimpleQueryField(pivotField));
      }
      return this;
    }

    public Builder addColumn(final QueryField qryField) {
      columnFields.add(qryField);
      return this;
    }

    public Builder addColumns(final Collection<QueryField> qryFields) {
      columnFields.addAll(qryFields);
      return this;
    }

    public Builder addMeasure(final QueryMeasure qryMeasure) {
      measures.add(qryMeasure);
      return this;
    }

    public Builder addMeasures(final Collection<QueryMeasure> qryMeasures) {
      measures.addAll(qryMeasures);
      return this;
    }

    public FilterBuilder filter(final PivotField field) {
      return new FilterBuilder(field);
    }

    public Builder addFilter(final QueryFilter filter) {
      filters.add(filter);
      return this;
    }

    /**
     * The parameter shadows the field, hence this.filters.
     */
    public Builder addFilters(final Collection<QueryFilter> filters) {
      this.filters.addAll(filters);
      return this;
    }

    public PivotQuery build() {
      return new PivotQuery(rowFields, columnFields, measures, filters);
    }

    private Builder() {
    }

  }

  /**
   * The three-argument form uses an empty filter list.
   */
  public PivotQuery(final List<QueryField> rowFields, final List<QueryField> columnFields, final List<QueryMeasure> measures) {
    this(rowFields, columnFields, measures, Collections.emptyList());
  }

  public PivotQuery(final List<QueryField> rowFields, final List<QueryField> columnFields, final List<QueryMeasure> measures, final Collection<QueryFilter> filters) {
    super();
    // Each collection passes through ListUtil.immutableCopy rather than being stored as given.
    this.rowFields = ListUtil.immutableCopy(rowFields);
    this.columnFields = ListUtil.immutableCopy(columnFields);
    this.measures = ListUtil.immutableCopy(measures);
    this.filters = ListUtil.immutableCopy(filters);
  }

  public List<QueryField> getRowFields() {
    return rowFields;
  }

  public List<QueryField> getColumnFields() {
    return columnFields;
  }

  public List<QueryMeasure> getMeasures() {
    return measures;
  }

  public Collection<QueryFilter> getFilters() {
    return filters;
  }

  /**
   * Copies all four collections into a fresh Builder, so a query can be extended and rebuilt into
   * a new PivotQuery while this one stays as it is.
   */
  public Builder toBuilder() {
    return new Builder().addRows(rowFields).addColumns(columnFields).addMeasures(measures).addFilters(filters);
  }

  public static Builder builder() {
    return new Builder();
  }

}

package com.drarara.pulse.pivot.query.memory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.Query;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryFilter;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.pulse.pivot.query.SimpleQueryField;
import com.drarara.pulse.pivot.query.memory.aggregators.DefaultMemoryAggregatorFactory;
import com.drarara.pulse.pivot.query.memory.aggregators.MemoryAggregator;
import com.drarara.pulse.pivot.query.memory.aggregators.MemoryAggregatorFactory;
import com.drarara.pulse.pivot.query.support.CoordinateFieldsWithMeasure;
import com.drarara.pulse.pivot.query.support.DefaultPivotHeader;
import com.drarara.pulse.pivot.query.support.DefaultPivotResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implémentation d'une source de données en mémoire.
 * <p>
 * Cette source de données doit être initialisée par le metamodèle et par la
 * liste des données. Chaque ligne de donnée correspond à une liste de valeurs
 * correspondant au champs du metamodèle.
 * </p>
 * 
 * 
 */
public class MemoryPivotSource implements PivotSource {

	private final PivotSourceMetaData metaData;
	private final List<List<Object>> data;
	private final MemoryAggregatorFactory memoryAggregatorFactory;

	private final FilterMatcher filterMatcher;

	/**
	 * Maps each field name to its column position in a data row, built from the metamodel field
	 * order.
	 */
	private final Map<String, Integer> fieldIndexes;

	/**
	 * Constructeur.
	 * <p>
	 * La liste de données est passée en argument. Chaque ligne de données doit
	 * avoir la même signature que le metamodèle. L'implémentation utilise une
	 * factory par défaut des MemoryAggregator, ainsi que le FilterMatcher par
	 * défaut.
	 * </p>
	 * 
	 * @param meta
	 *            le metamodèle de données.
	 * @param rawData
	 *            les données.
	 */
	public MemoryPivotSource(PivotSourceMetaData meta, List<List<Object>> rawData) {
		this(meta, rawData, new DefaultMemoryAggregatorFactory(), new DefaultFilterMatcher());
	}

	/**
	 * Constructeur.
	 * <p>
	 * La liste de données est passée en argument. Chaque ligne de données doit
	 * avoir la même signature que le metamodèle. La factory des
	 * MemoryAggregator ainsi que le matcher de filtres sont personnalisables.
	 * </p>
	 * 
	 * @param meta
	 *            le metamodèle de données.
	 * @param rawData
	 *            les données.
	 * @param aggregatorFactory
	 *            la factory des agrégateurs.
	 * @param filterMatcher
	 *            l'implémentation de filterMatcher.
	 */
	public MemoryPivotSource(PivotSourceMetaData meta, List<List<Object>> rawData,
			MemoryAggregatorFactory aggregatorFactory, FilterMatcher filterMatcher) {
		this.metaData = Assert.assertArgumentNotNull(meta);

		this.fieldIndexes = new HashMap<>();
		List<PivotField> fields = metaData.getFields();
		// A duplicate field name keeps the last index, since later puts overwrite earlier ones.
		for (int i = 0; i < fields.size(); i++) {
			fieldIndexes.put(fields.get(i).getFieldName(), i);
		}
		this.data = Assert.assertArgumentNotNull(rawData);
		this.memoryAggregatorFactory = Assert.assertArgumentNotNull(aggregatorFactory);
		this.filterMatcher = Assert.assertArgumentNotNull(filterMatcher);
	}

	@Override
	public PivotSourceMetaData getMetaData() {
		return metaData;
	}

	@Override
	public PivotResult resultFromQuery(Query pivotQuery) {
		List<QueryField> rowFields = pivotQuery.getRowFields();
		List<QueryField> columnFields = pivotQuery.getColumnFields();

		DefaultPivotHeader rowHeader = new DefaultPivotHeader(rowFields);
		DefaultPivotHeader columnHeader = new DefaultPivotHeader(columnFields);

		List<QueryMeasure> measures = pivotQuery.getMeasures();
		Map<CoordinateFieldsWithMeasure, MemoryAggregator> aggregators = new HashMap<>();

		Map<CoordinateFieldsWithMeasure, Object> dataMatrix = new HashMap<>();

		// Every matching row feeds four groups of aggregators: column-only, row-only, grand total
		// and row-by-column cells.
		for (List<Object> dataRow : data) {
			if (matchFilters(dataRow, pivotQuery.getFilters())) {
				List<PivotHeaderNode> allRowNodes = buildAllNodes(rowHeader, rowFields, dataRow);
				List<PivotHeaderNode> allColumnNodes = buildAllNodes(columnHeader, columnFields, dataRow);

				// A null row map in the coordinate marks a column subtotal across all rows.
				for (PivotHeaderNode leafColumnNode : allColumnNodes) {
					for (QueryMeasure queryMeasure : measures) {
						// Equal value maps must yield equal keys so the same aggregator is reused
						// for every row hitting that cell.
						final CoordinateFieldsWithMeasure coord = new CoordinateFieldsWithMeasure(null,
								leafColumnNode.getValueMap(), queryMeasure);
						MemoryAggregator measureAggregator = aggregators.get(coord);
						if (measureAggregator == null) {
							measureAggregator = createMeasureAggregator(queryMeasure);
							aggregators.put(coord, measureAggregator);
						}
						final Object measureValue = fieldValue(dataRow, queryMeasure.getPivotField());
						measureAggregator.addValue(measureValue);
					}
				}
				// A null column map marks a row subtotal across all columns.
				for (PivotHeaderNode leafRowNode : allRowNodes) {
					for (QueryMeasure queryMeasure : measures) {
						CoordinateFieldsWithMeasure coord = new CoordinateFieldsWithMeasure(leafRowNode.getValueMap(),
								null, queryMeasure);
						MemoryAggregator measureAggregator = aggregators.get(coord);
						if (measureAggregator == null) {
							measureAggregator = createMeasureAggregator(queryMeasure);
							aggregators.put(coord, measureAggregator);
						}
						final Object measureValue = fieldValue(dataRow, queryMeasure.getPivotField());
						measureAggregator.addValue(measureValue);
					}
				}

				// Both maps null hold the grand total for each measure.
				for (QueryMeasure queryMeasure : measures) {
					CoordinateFieldsWithMeasure coord = new CoordinateFieldsWithMeasure(null, null, queryMeasure);
					MemoryAggregator measureAggregator = aggregators.get(coord);
					if (measureAggregator == null) {
						measureAggregator = createMeasureAggregator(queryMeasure);
						aggregators.put(coord, measureAggregator);
					}
					final Object measureValue = fieldValue(dataRow, queryMeasure.getPivotField());
					measureAggregator.addValue(measureValue);
				}

				// With two row fields and two column fields, each row updates 2 x 2 = 4 cells per
				// measure, one per prefix pair.
				for (PivotHeaderNode leafRowNode : allRowNodes) {
					for (PivotHeaderNode leafColumnNode : allColumnNodes) {
						for (QueryMeasure queryMeasure : measures) {
							final CoordinateFieldsWithMeasure coord = new CoordinateFieldsWithMeasure(
									leafRowNode.getValueMap(), leafColumnNode.getValueMap(), queryMeasure);
							MemoryAggregator measureAggregator = aggregators.get(coord);
							if (measureAggregator == null) {
								measureAggregator = createMeasureAggregator(queryMeasure);
								aggregators.put(coord, measureAggregator);
							}
							final Object measureValue = fieldValue(dataRow, queryMeasure.getPivotField());
							measureAggregator.addValue(measureValue);
						}
					}
				}
			}
		}

		// Results are read only after every row has been added, so each aggregator sees its whole
		// group.
		dataMatrix = getDatamatrixFromAggregators(aggregators);

		return DefaultPivotResult.fromStructuredData(rowHeader, columnHeader, measures, dataMatrix);
	}

	private Map<CoordinateFieldsWithMeasure, Object> getDatamatrixFromAggregators(
			Map<CoordinateFieldsWithMeasure, MemoryAggregator> aggregators) {
		Map<CoordinateFieldsWithMeasure, Object> dataMatrix;
		dataMatrix = new HashMap<>();
		for (Map.Entry<CoordinateFieldsWithMeasure, MemoryAggregator> entry : aggregators.entrySet()) {
			dataMatrix.put(entry.getKey(), entry.getValue().getResult());
		}
		return dataMatrix;
	}

	private MemoryAggregator createMeasureAggregator(QueryMeasure measure) {
		return memoryAggregatorFactory.createAggregator(measure.getPivotField().getFieldType(), measure.getAggregator());
	}

	private List<PivotHeaderNode> buildNodes(DefaultPivotHeader header, List<QueryField> fields,
			List<Object> dataRow, List<Object> valuesPrefix) {

		List<PivotHeaderNode> nodes = new ArrayList<>();
		// Fields are checked again at each recursion level, on a shrinking sublist.
		Assert.assertArgumentElementsNotNull(fields, "fields");
		// The recursion ends here: the accumulated values identify one node, created in the header
		// on first use.
		if (fields.isEmpty()) {
			return Collections.singletonList(header.getOrCreateNode(valuesPrefix));
		}
		QueryField currentField = fields.get(0);
		// Only SimpleQueryField is supported; any other field type ends the query with an
		// AssertionError.
		if (currentField instanceof SimpleQueryField) {
			Object value = queryFieldValue(dataRow, (SimpleQueryField) currentField);
			List<Object> newValues = new ArrayList<>(valuesPrefix);
			newValues.add(value);
			List<Object> valuesSoFar = Collections.unmodifiableList(newValues);
			// The sublist is a view, not a copy, so the field list must not change while nodes are
			// built.
			List<QueryField> newFields = fields.subList(1, fields.size());
			List<PivotHeaderNode> newNodes = buildNodes(header, newFields, dataRow, valuesSoFar);

			nodes.addAll(newNodes);
			return nodes;
		}
		throw new AssertionError("Unsupported QueryField class " + currentField.getClass());
	}

	private List<PivotHeaderNode> buildLeafNodes(DefaultPivotHeader header, List<QueryField> fields,
			List<Object> dataRow) {
		return buildNodes(header, fields, dataRow, Collections.emptyList());
	}

	/**
	 * Returns one node per prefix of the fields, so each row is counted at every level of the
	 * header hierarchy.
	 */
	private List<PivotHeaderNode> buildAllNodes(DefaultPivotHeader header, List<QueryField> fields,
			List<Object> dataRow) {
		List<PivotHeaderNode> res = new ArrayList<>();
		// An empty field list yields no prefixes and so no nodes, which skips the row-only,
		// column-only and cell updates on that axis.
		List<List<QueryField>> subListsOfFields = subListsOfFields(fields);
		for (int i = 0; i < subListsOfFields.size(); i++) {
			List<QueryField> currentList = subListsOfFields.get(i);
			res.addAll(buildLeafNodes(header, currentList, dataRow));
		}
		return res;
	}

	/**
	 * Retourne la liste des préfixes non vides de la liste de champs, de la
	 * liste complète à la liste d'un seul champ.
	 * 
	 * @param fields
	 *            la liste de champs.
	 * @return les sous-listes de champs.
	 */
	private List<List<QueryField>> subListsOfFields(List<QueryField> fields) {
		List<List<QueryField>> res = new ArrayList<>();
		List<QueryField> currentList = fields;
		// For fields [a, b, c] this gives [a, b, c], [a, b], [a]; the empty prefix is left out.
		while (!currentList.isEmpty()) {
			res.add(Collections.unmodifiableList(currentList));
			currentList = currentList.subList(0, currentList.size() - 1);
		}
		return res;
	}

	/**
	 * Détermine si la ligne de donnée passée en argument correspond aux filtres
	 * QueryFilter passés en arguments.
	 * 
	 * @param row
	 *            ligne de donnée
	 * @param filters
	 *            filtres de la source.
	 * @return true si la ligne correspond à tous les filtres, false sinon.
	 */
	private boolean matchFilters(List<Object> row, Collection<QueryFilter> filters) {
		// Filters are combined with AND; an empty collection matches every row.
		for (QueryFilter queryFilter : filters) {
			final Object fieldValue = fieldValue(row, queryFilter.getPivotField());
			if (!matchFilter(fieldValue, queryFilter)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Détermine si la valeur de field passé en argument type le filtre
	 * QueryFilter passé en argument.
	 * 
	 * @param queryFilter
	 *            le filtre à tester
	 * @param fieldValue
	 *            la valeur de champ à tester
	 * @return true si la valeur correspond au filtre, false sinon.
	 */
	protected boolean matchFilter(Object fieldValue, QueryFilter queryFilter) {
		return this.filterMatcher.matchFilter(queryFilter, fieldValue);
	}

	/**
	 * Retourne la valeur du champ PivotField décrit dans row.
	 * 
	 * @param row
	 *            l aligne de donnée.
	 * @param pivotField
	 *            le champ décrit.
	 * @return la valeur du champ.
	 */
	private Object fieldValue(List<Object> row, PivotField pivotField) {
		// A field missing from the metamodel gives a null index and a NullPointerException on
		// unboxing.
		Integer fieldIdx = fieldIndexes.get(pivotField.getFieldName());
		// Rows shorter than the metamodel throw IndexOutOfBoundsException here.
		Object rowValue = row.get(fieldIdx.intValue());
		return rowValue;
	}

	/**
	 * Retourne la valeur du champ SimpleQueryField décrit dans row.
	 * 
	 * @param row
	 *            l aligne de donnée.
	 * @param field
	 *            le champ décrit.
	 * @return la valeur du champ.
	 */
	private Object queryFieldValue(List<Object> row, SimpleQueryField field) {
		return fieldValue(row, field.getPivotField());
	}

	@Override
	public Set<Object> queryDistinctValues(PivotField pivotField, Collection<QueryFilter> otherFieldsFilters) {
		// Null is kept as a distinct value when a row holds one.
		Set<Object> distinct = new HashSet<>();
		for (List<Object> row : data) {
			if (matchFilters(row, otherFieldsFilters)) {
				distinct.add(fieldValue(row, pivotField));
			}
		}
		return distinct;
	}

	@Override
	public Set<Object> queryDistinctValues(PivotField pivotField, QueryFilter... filters) {
		return queryDistinctValues(pivotField, Arrays.asList(filters));
	}

}

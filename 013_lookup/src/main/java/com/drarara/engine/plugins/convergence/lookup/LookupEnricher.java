/*
 * Enriches rows by looking up each row's IN_LOOKUP_VALUE in a database and writing up to twenty
 * mapped values to OUT_RESULT1..OUT_RESULT20. setUp must run first: it picks the data source,
 * builds one SQL query (from a table and column list, or by wrapping custom SQL), and creates a
 * Guava loading cache whose loader runs that query for a single key. With LOAD_ON_START every
 * mapping is read once into the cache and the loader only reports misses; NO_CACHE queries on
 * every lookup; LOAD_ON_DEMAND caches each result after its first query. transform reads through
 * the cache and substitutes a fallback when nothing is found, and tearDown empties the cache.
 */
package com.drarara.engine.plugins.convergence.lookup;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.product.CoreServicesLocator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class LookupEnricher implements IRowTransformer {

    /**
     * Every result list and every output row has exactly this many slots; the table-based query
     * rejects more output columns than this.
     */
    static final int MAX_NUMBER_OF_OUTPUT_VALUES = 20;

    static final String PARAM_MAPPING_TABLE = "PARAM_MAPPING_TABLE";
    static final String PARAM_LOOKUP_COLUMN = "PARAM_LOOKUP_COLUMN";
    static final String PARAM_OUTPUT_COLUMNS = "PARAM_OUTPUT_COLUMNS";
    static final String PARAM_DATASOURCE = "PARAM_DATASOURCE";
    static final String PARAM_CACHE = "PARAM_CACHE";
    static final String PARAM_FALLBACK_BEHAVIOR = "PARAM_FALLBACK_BEHAVIOR";

    static final String IN_LOOKUP_VALUE = "IN_LOOKUP_VALUE";

    static final String OUT_RESULT = "OUT_RESULT";

    static final String PARAM_FALLBACK = "PARAM_FALLBACK";
    static final String PARAM_CUSTOM_SQL = "PARAM_CUSTOM_SQL";

    /**
     * LOOKUP_VALUE is the named bind parameter in generated queries; LOOKUP_COLUMN and
     * OUTPUT_COLUMN plus n are the aliases the result-set readers look for, so query builders and
     * readers must agree on these names.
     */
    private static final String LOOKUP_VALUE = "LOOKUP_VALUE";
    private static final String LOOKUP_COLUMN = "LOOKUP_COLUMN";
    private static final String OUTPUT_COLUMN = "OUTPUT_COLUMN";

    private final Logger logger = LoggerFactory.getLogger(LookupEnricher.class);

    private DataSource dataSource;

    private CacheType cacheType;

    @Nullable
    private String fallbackValue;

    private FallbackBehavior fallbackBehavior;

    private String lookupQuery;

    private LoadingCache<String, List<String>> lookupCache;


    @Override
    public void setUp(IRowTransformerSetupInfo setupInfo) {
        // Without PARAM_DATASOURCE the transformer's own target data source is used.
        String dataSourceName = getAndTrimStringParam(setupInfo, PARAM_DATASOURCE);
        if (dataSourceName == null) {
            dataSource = setupInfo.getTargetDataSource();
        } else {
            dataSource = CoreServicesLocator.instance().getPlatformDataSourceProvider().getDataSource(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN, new PlatformDataSourceName(dataSourceName));
        }

        String cacheTypeName = getAndTrimStringParam(setupInfo, PARAM_CACHE);
        try {
            // A missing cache parameter means LOAD_ON_START; an unknown name is logged with the
            // allowed values and rethrown, failing setup.
            cacheType = cacheTypeName == null ? CacheType.LOAD_ON_START : CacheType.valueOf(cacheTypeName);
        } catch (IllegalArgumentException e) {
            logger.error("{}: unexpected value for cache type (expecting one of {})", cacheTypeName, Arrays.asList(CacheType.values()));
            throw e;
        }

        // The fallback value is the only parameter not trimmed, so surrounding spaces reach the
        // output.
        fallbackValue = getStringParam(setupInfo, PARAM_FALLBACK);
        String behavior = getAndTrimStringParam(setupInfo, PARAM_FALLBACK_BEHAVIOR);
        // Defaults to USE_FALLBACK; an unknown name throws IllegalArgumentException from valueOf.
        fallbackBehavior = behavior == null ? FallbackBehavior.USE_FALLBACK : FallbackBehavior.valueOf(behavior);

        // Custom SQL takes precedence; table, lookup column and output columns are read only when
        // it is absent, and then all three are required.
        String customSql = getAndTrimStringParam(setupInfo, PARAM_CUSTOM_SQL);
        if (customSql != null) {
            // allRows is true for LOAD_ON_START, so the query has no key filter and returns every
            // mapping.
            lookupQuery = getLookupQuery(customSql, cacheType == CacheType.LOAD_ON_START);
        } else {
            String mappingTable = getAndTrimStringParam(setupInfo, PARAM_MAPPING_TABLE);
            String lookupColumn = getAndTrimStringParam(setupInfo, PARAM_LOOKUP_COLUMN);
            String outputColumns = getAndTrimStringParam(setupInfo, PARAM_OUTPUT_COLUMNS);
            if (mappingTable == null || lookupColumn == null || outputColumns == null) {
                throw new RuntimeException("Either " + PARAM_MAPPING_TABLE + " and " + PARAM_LOOKUP_COLUMN + " and " + PARAM_OUTPUT_COLUMNS + " or " + PARAM_CUSTOM_SQL + " must be defined");
            }
            lookupQuery = getLookupQuery(mappingTable, lookupColumn, outputColumns, cacheType == CacheType.LOAD_ON_START);
        }

        CacheBuilder cacheBuilder = CacheBuilder.newBuilder();
        // A maximum size of zero makes Guava discard each loaded entry at once, so every lookup
        // runs the query again.
        if (cacheType == CacheType.NO_CACHE) {
            cacheBuilder.maximumSize(0);
        }
        lookupCache = cacheBuilder
            .build(new CacheLoader<String, List<String>>() {
                @Override
                public List<String> load(String lookup) {
                    return getOutputValues(lookup);
                }
            });
        if (cacheType == CacheType.LOAD_ON_START) {
            // Guava caches reject null keys, so mapping rows whose LOOKUP_COLUMN is null are
            // dropped before bulk insertion.
            lookupCache.putAll(withoutNullKeys(loadAllMappings()));
        }

    }

    @Nullable
    private String getStringParam(IRowTransformerSetupInfo setupInfo, String parameterName) {
        return setupInfo.containsParameter(parameterName) ? setupInfo.getParameterAsString(parameterName) : null;
    }

    @Nullable
    private String getAndTrimStringParam(IRowTransformerSetupInfo setupInfo, String parameterName) {
        String value = getStringParam(setupInfo, parameterName);
        return value == null ? null : value.trim();
    }

    /**
     * Whitespace-only values are rejected as well as null and empty ones.
     */
    private void assertNonEmpty(String value, String parameterName) {
        if (value == null || value.trim().isEmpty()) {
            throw new RuntimeException("Parameter " + parameterName + " should not be empty");
        }
    }

    private List<String> getOutputValues(String lookup) {
        // Under LOAD_ON_START all mappings are already cached, so a miss means the key is unknown;
        // the empty list makes transform use the fallback and is itself cached for that key,
        // avoiding repeated misses hitting the database.
        if (cacheType == CacheType.LOAD_ON_START) {
            return Collections.emptyList();
        }

        // run the lookup query with the lookup value bound as a parameter
        Connection connection = SQLUtils.getConnection(dataSource);
        try {
            // A null result becomes an empty list, which transform treats as not found.
            List<String> outputValues = SQLUtils.querySingleRow(connection, lookupQuery, ImmutableMap.of(LOOKUP_VALUE, lookup), this::getOutputValuesFromResultSet);
            return outputValues == null ? Collections.emptyList() : outputValues;
        } finally {
            SQLUtils.close(connection);
        }
    }

    private Map<String, List<String>> loadAllMappings() {
        final Map<String, List<String>> allValues = new HashMap<>();
        Connection connection = SQLUtils.getConnection(dataSource);
        try {
            // Each row becomes one entry keyed by its LOOKUP_COLUMN; a later row with the same key
            // replaces an earlier one.
            SQLUtils.query(connection, lookupQuery, Collections.emptyMap(), (resultSet, status) -> {
                final List<String> outputValues = getOutputValuesFromResultSet(resultSet);
                allValues.put(resultSet.getString(LOOKUP_COLUMN), outputValues);
            });
        } finally {
            SQLUtils.close(connection);
        }
        return allValues;
    }

    private List<String> getOutputValuesFromResultSet(SQLResultSet resultSet) {
        // Reads OUTPUT_COLUMN1..OUTPUT_COLUMN20, null for any alias absent from the result. If the
        // first is null, a plain OUTPUT_COLUMN column is tried, so custom SQL selecting
        // LOOKUP_COLUMN and OUTPUT_COLUMN yields [value, null × 19].
        final ArrayList<String> outputValues = new ArrayList<>(MAX_NUMBER_OF_OUTPUT_VALUES);
        for (int i = 0; i < MAX_NUMBER_OF_OUTPUT_VALUES; i++) {
            outputValues.add(i, getFromResultSetOrNull(resultSet, OUTPUT_COLUMN + (i + 1)));
        }
        if (outputValues.get(0) == null) {
            outputValues.set(0, getFromResultSetOrNull(resultSet, OUTPUT_COLUMN));
        }
        return outputValues;
    }

    private List<String> getOutputValuesFromValue(@Nullable String value) {
        // A fallback fills all twenty slots with the same value, e.g. "n/a" gives twenty "n/a"
        // entries; null gives twenty nulls.
        return new ArrayList<>(Collections.nCopies(MAX_NUMBER_OF_OUTPUT_VALUES, value));
    }

    @Nullable
    private String getFromResultSetOrNull(SQLResultSet resultSet, String parameterName) {
        // Matching ignores case, so an alias the database reports in upper or lower case still
        // matches.
        if (resultSet.getOrderedColumnNames().stream().anyMatch(parameterName::equalsIgnoreCase)) {
            return resultSet.getString(parameterName);
        }
        return null;
    }

    private String getLookupQuery(String customSql, boolean allRows) {
        if (allRows) {
            logger.debug("use given custom sql as lookup query");
            return customSql;
        }

        // Custom SQL becomes a subquery filtered on its LOOKUP_COLUMN alias, so it must expose
        // that column; e.g. "select a as LOOKUP_COLUMN, b as OUTPUT_COLUMN from t" turns into
        // "select * from (...) sq where LOOKUP_COLUMN =:LOOKUP_VALUE".
        final StringBuilder builder = new StringBuilder()
            .append("select * from (").append(customSql).append(") sq where ")
            .append(LOOKUP_COLUMN).append(" =:").append(LOOKUP_VALUE);
        logger.debug("Generated lookup query: {}", builder);
        return builder.toString();
    }

    private String getLookupQuery(String table, String lookupColumn, String outputColumns, boolean allRows) {
        assertNonEmpty(table, "table");
        assertNonEmpty(lookupColumn, "lookupColumn");
        final StringBuilder builder = new StringBuilder()
            .append("select ").append(lookupColumn).append(" as ").append(LOOKUP_COLUMN);
        // Commas with any surrounding whitespace separate columns: "name , code" maps name to
        // OUTPUT_COLUMN1 and code to OUTPUT_COLUMN2. An empty list splits to one empty string and
        // fails the check as column0.
        final String[] columns = outputColumns.split("\\s*,\\s*");
        if (columns.length > MAX_NUMBER_OF_OUTPUT_VALUES) {
            throw new RuntimeException("Number of output columns limited to " + MAX_NUMBER_OF_OUTPUT_VALUES + " (found " + columns.length + " columns)");
        }
        for (int i = 0; i < columns.length; i++) {
            assertNonEmpty(columns[i], "column" + i);
            builder.append(", ").append(columns[i]).append(" as ").append(OUTPUT_COLUMN).append(i+1);
        }
        builder.append(" from ").append(table);

        if (!allRows) {
            // The filter names the real column, not the LOOKUP_COLUMN alias defined in the same
            // select.
            builder.append(" where ").append(lookupColumn).append(" =:").append(LOOKUP_VALUE);
        }

        logger.debug("Generated lookup query: {}", builder);
        return builder.toString();
    }

    @Override
    public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
        final List<IDataRow> result = new ArrayList<>();
        for (IDataRow iDataRow : dataRowsBatch) {
            final DataRow resultDataRow = new DataRow();
            // The output row is added before it is filled, so the result keeps one row per input,
            // in input order.
            result.add(resultDataRow);
            final String lookupValue = (String) iDataRow.getValue(IN_LOOKUP_VALUE);
            final String fallback;
            switch (fallbackBehavior) {
                case USE_FALLBACK:
                    fallback = fallbackValue;
                    break;
                case USE_LOOKUP_VALUE:
                    fallback = lookupValue;
                    break;
                default:
                    throw new IllegalStateException("not implemented: " + fallbackBehavior);
            }

            // A null input skips the cache, which rejects null keys, and yields the fallback;
            // under USE_LOOKUP_VALUE that fallback is null too.
            List<String> resultValues = lookupValue == null ? getOutputValuesFromValue(fallback) : lookupCache.getUnchecked(lookupValue);
            if (resultValues.isEmpty()) {
                resultValues = getOutputValuesFromValue(fallback);
            }

            // Every slot is written, nulls included, so all twenty OUT_RESULT columns are always
            // set; each list reaching here has exactly twenty entries.
            for (int i = 0; i < MAX_NUMBER_OF_OUTPUT_VALUES; i++) {
                resultDataRow.setValue(OUT_RESULT + (i+1), resultValues.get(i));
            }
        }
        return result;
    }

    @Override
    public void tearDown() {
        // Drops all cached mappings, including those loaded at start.
        lookupCache.invalidateAll();
    }

    /**
     * Collectors.toMap would also throw on a null value, but every value passed here is a list.
     */
    private <K, V> Map<K, V> withoutNullKeys(Map<K, V> map){
        return map.entrySet().stream()
            .filter(e -> e.getKey() != null)
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    /**
     * USE_FALLBACK emits PARAM_FALLBACK for unmatched rows; USE_LOOKUP_VALUE echoes the input
     * value instead.
     */
    public enum FallbackBehavior {
        USE_FALLBACK, USE_LOOKUP_VALUE
    }

    /**
     * Chooses between querying per row, loading every mapping during setUp, and caching each key
     * after its first query.
     */
    public enum CacheType {
        NO_CACHE, LOAD_ON_START, LOAD_ON_DEMAND
    }

}

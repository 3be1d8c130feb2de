package com.drarara.semql.variableprovider;

import com.google.common.base.Preconditions;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;

import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

/**
 * <p>A reduced interface to access data sources that are shared with the Variable Providers.</p>
 * <p>It gives access to all the data sources defined in the Studio Model as well as all the external data sources for which
 * the proper extension points are implemented.</p>
 */
public class VariableProviderDataSourceProvider {

    /** The Platform data source provider **/
    private final PlatformDataSourceProvider dataSourceProvider;

    /**
     * Default Constructor
     */
    public VariableProviderDataSourceProvider(PlatformDataSourceProvider dataSourceProvider) {
        // Fails fast at construction, so the lookups below never run against a null provider.
        this.dataSourceProvider = Preconditions.checkNotNull(dataSourceProvider);
    }

    /**
     * @return the names of the data sources available to variable providers
     */
    public List<String> getDataSourceNames() {
        // Only data sources registered for the variable-value-provider usage are listed, as plain
        // string names.
        return dataSourceProvider.getAvailablePlatformDataSources(PlatformDataSourceUsage.VARIABLE_VALUE_PROVIDER)
                .stream().map(PlatformDataSourceName::getStringName).collect(Collectors.toList());
    }

    /**
     * @param dataSourceName the name of the data source
     * @return a usable data source for variable providers
     */
    public DataSource getDataSource(String dataSourceName) {
        // The name is wrapped as a platform data source name and resolved under the same usage as
        // the listing above.
        return dataSourceProvider.getDataSource(PlatformDataSourceUsage.VARIABLE_VALUE_PROVIDER, new PlatformDataSourceName(dataSourceName));
    }

}

package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The default ISQLViewAliasProvider implementation which uses a unique prefix
 * with an integer incremented value so that each view is aliases V$0..V$n.
 * <p>
 * Instances of this class are not thread safe and must not be used in a multi
 * thread environment.
 * <p>
 */
public class DefaultSQLViewAliasProvider implements SqlViewAliasProvider {

	public static final String DEFAULT_VIEW_PREFIX = "V$";

	private String mViewAliasPrefix = DEFAULT_VIEW_PREFIX;

	/**
	 * Column alias providers are kept per view, so the same alias may appear in different views
	 * but never twice in the same view.
	 */
	private Map<SqlView, SqlColumnAliasProvider> viewAliasesProvider = new HashMap<SqlView, SqlColumnAliasProvider>();
	private Set<String> mViewAliases = new HashSet<String>();

	private final SqlColumnAliasProviderFactory sqlColumnAliasProviderFactory;

	/**
	 * Builds a DefaultSQLViewAliasProvider with the default view prefix.
	 */
	public DefaultSQLViewAliasProvider(SqlColumnAliasProviderFactory aliasProviderFactory) {
		super();
		this.sqlColumnAliasProviderFactory = Assert.assertArgumentNotNull(aliasProviderFactory);
	}

	/**
	 * @return the viewAliasPrefix
	 */
	public String getViewAliasPrefix() {
		return mViewAliasPrefix;
	}

	/**
	 * @param pViewAliasPrefix
	 *            the viewAliasPrefix to set
	 */
	public void setViewAliasPrefix(final String pViewAliasPrefix) {
		this.mViewAliasPrefix = pViewAliasPrefix;
	}

	@Override
	public String createViewAlias(IView pView) {
		String alias = null;
		if (SqlGenConfig.useMeangingfulAliases()) {
			alias = AliasProviderUtil.meaningfulAlias(pView.getEntity().getName(), mViewAliases);
		} else {
			// The counter is taken from the number of aliases already issued, so aliases come out
			// as V$0, V$1, and so on; changing the prefix midway keeps the counter going.
			alias = new StringBuilder(String.valueOf(mViewAliasPrefix)).append(mViewAliases.size())
					.toString();
		}

		// Every alias is recorded, so meaningful aliases created later avoid names already taken.
		mViewAliases.add(alias);
		return alias;
	}

	@Override
	public String createColumnAlias(SqlView sqlView, String sqlExpression) {
		SqlColumnAliasProvider aliasProvider = viewAliasesProvider.get(sqlView);
		if (aliasProvider == null) {
			aliasProvider = sqlColumnAliasProviderFactory.createAliasProvider();

			viewAliasesProvider.put(sqlView, aliasProvider);
		}
		return aliasProvider.createColumnAlias(sqlExpression);
	}

}

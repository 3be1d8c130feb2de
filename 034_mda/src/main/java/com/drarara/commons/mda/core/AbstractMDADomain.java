package com.drarara.commons.mda.core;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.objmgr.IObjectStore;
import com.drarara.commons.mda.persistence.ConsistencyChecker;
import com.drarara.commons.mda.persistence.JDBCObjectStore;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.validation.ValidationRegistry;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.sql.DataSource;

/**
 * An MDA domain: its metadata and its realms, whose objects are stored in a database. A domain
 * class of a product gives its ID, its domain classes and its database, registers itself with
 * {@link MDADomainManager#registerDomain(AbstractMDADomain)} and may override the creation of its
 * realms, UI model and validators.
 */
public abstract class AbstractMDADomain implements IMDARealmFactory {

	private final String mDomainID;
	private final MetaModel mMetaModel;
	/**
	 * Asked on every getDataSource() call rather than once in the constructor, so the database may
	 * be set up after the domain is built.
	 */
	private final Supplier<DataSource> mDataSource;
	private final Map<RealmID, IMDARealm> mRealms = new ConcurrentHashMap<RealmID, IMDARealm>();
	/**
	 * Volatile for the double-checked lock in getDomainMetaData(): a thread that reads a non-null
	 * value also sees the fully built metadata.
	 */
	private volatile IMDADomainMetadata mMetadata;

	/**
	 * @param pDomainID the ID of the domain, such as "com.drarara.mda.domain.repository"
	 * @param pMetaModel the classes of the domain
	 * @param pDataSource gives the database of the domain when it is first needed
	 */
	protected AbstractMDADomain(String pDomainID, MetaModel pMetaModel, Supplier<DataSource> pDataSource) {
		mDomainID = pDomainID;
		mMetaModel = pMetaModel;
		mDataSource = pDataSource;
	}

	public String getDomainID() {
		return mDomainID;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public DataSource getDataSource() {
		// A missing supplier and a supplier that gives null fail alike, so callers never get a
		// null data source.
		DataSource ds = mDataSource == null ? null : mDataSource.get();
		if (ds == null) {
			throw new IllegalStateException("No data source for domain " + mDomainID); //$NON-NLS-1$
		}
		return ds;
	}

	/**
	 * @return true when the realms of the domain have qualifiers (one realm per qualifier, stored
	 *         in the same tables with a REALMQUALIFIER column); false for a domain with one realm
	 */
	public boolean isQualified() {
		return false;
	}

	public IMDADomainMetadata getDomainMetaData() {
		IMDADomainMetadata metadata = mMetadata;
		if (metadata == null) {
			synchronized (this) {
				// Checked again under the lock so two threads never build the metadata twice. If a
				// creation hook throws, mMetadata stays null and the next call tries again.
				if (mMetadata == null) {
					final UIMetaModel uiMetaModel = createUIMetaModel(mMetaModel);
					// The mapping depends on isQualified(), so a subclass must give its answer
					// from construction on and never change it.
					final ModelMapper mapper = new ModelMapper(mMetaModel, isQualified());
					final ValidationRegistry registry = createValidationRegistry(mMetaModel);
					mMetadata = new IMDADomainMetadata() {
						@Override
						public String getDomainID() {
							return mDomainID;
						}

						@Override
						public MetaModel getMetaModel() {
							return mMetaModel;
						}

						@Override
						public UIMetaModel getUIMetaModel() {
							return uiMetaModel;
						}

						@Override
						public ModelMapper getModelMapper() {
							return mapper;
						}

						@Override
						public ValidationRegistry getValidationRegistry() {
							return registry;
						}
					};
				}
				metadata = mMetadata;
			}
		}
		return metadata;
	}

	/**
	 * @return the UI model of the domain; by default one built from the model alone
	 */
	protected UIMetaModel createUIMetaModel(MetaModel pMetaModel) {
		return new UIMetaModel(pMetaModel);
	}

	/**
	 * @return the validators of the domain; by default those of the mandatory properties and
	 *         references. Subclasses register theirs on the returned registry.
	 */
	protected ValidationRegistry createValidationRegistry(MetaModel pMetaModel) {
		return new ValidationRegistry(pMetaModel);
	}

	/**
	 * @return the realm of the domain with the qualifier pQualifier (null for the single realm)
	 */
	public IMDARealm getRealm(String pQualifier) {
		return getRealm(new RealmID(mDomainID, pQualifier));
	}

	@Override
	public IMDARealm getRealm(RealmID pRealmID) {
		if (!mDomainID.equals(pRealmID.getDomainID())) {
			throw new IllegalArgumentException(pRealmID + " is not a realm of " + mDomainID); //$NON-NLS-1$
		}
		// The qualifier must fit the kind of domain: null for a single-realm domain, non-null for
		// a qualified one.
		if (isQualified() != (pRealmID.getQualifier() != null)) {
			throw new IllegalArgumentException(isQualified() ? "The realms of " + mDomainID + " need a qualifier" //$NON-NLS-1$ //$NON-NLS-2$
					: "Domain " + mDomainID + " has a single realm, without qualifier"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// One realm per ID even under concurrent calls. createRealm must not call getRealm of this
		// domain, as ConcurrentHashMap forbids changing the map from inside the mapping function.
		return mRealms.computeIfAbsent(pRealmID, this::createRealm);
	}

	/**
	 * @return a new realm of the domain; subclasses return their own kind of realm
	 */
	protected IMDARealm createRealm(RealmID pRealmID) {
		return new MDARealm(this, pRealmID);
	}

	/**
	 * @return the store of a realm: its rows in the domain's database
	 */
	protected IObjectStore createStore(RealmID pRealmID) {
		// The store gets a method reference, so it reads the data source when it is used, not now.
		return new JDBCObjectStore(getDomainMetaData().getModelMapper(), this::getDataSource, pRealmID.getQualifier());
	}

	/**
	 * @return what gives the realms of the domain; the domain itself unless a subclass has its own
	 *         factory
	 */
	public IMDARealmFactory getRealmFactory() {
		return this;
	}

	/**
	 * Copies every object of the realm pFromQualifier into the realm pToQualifier, with the same
	 * IDs, in one transaction (a qualified domain only).
	 */
	public void copyRealm(String pFromQualifier, String pToQualifier) {
		ModelMapper mapper = getDomainMetaData().getModelMapper();
		List<String> statements = new ArrayList<String>();
		for (Map.Entry<Class<?>, String> table : mapper.getTables().entrySet()) {
			StringJoiner columns = new StringJoiner(", "); //$NON-NLS-1$
			StringJoiner values = new StringJoiner(", "); //$NON-NLS-1$
			// The qualifier is the only bound value. The select copies every other column as it
			// is, so IDs, revisions and audit columns stay the same in the target realm.
			for (String column : new String[] { ModelMapper.COL_ID, ModelMapper.COL_QUALIFIER, ModelMapper.COL_REVISION,
					ModelMapper.COL_CLASSNAME, ModelMapper.COL_CREDATE, ModelMapper.COL_CREATOR, ModelMapper.COL_UPDDATE,
					ModelMapper.COL_UPDATOR }) {
				columns.add(column);
				values.add(ModelMapper.COL_QUALIFIER.equals(column) ? "?" : column); //$NON-NLS-1$
			}
			// The property columns follow the fixed ones, in the same order in the insert list and
			// in the select list.
			for (PropDefMapping m : mapper.getHierarchyMappings(table.getKey())) {
				columns.add(m.getColumnName());
				values.add(m.getColumnName());
			}
			// Each statement has two placeholders: the new qualifier in the select list, then the
			// source qualifier in the where clause.
			statements.add("insert into " + table.getValue() + " (" + columns + ") select " + values + " from " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ table.getValue() + " where " + ModelMapper.COL_QUALIFIER + " = ?"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Qualifiers are given in placeholder order, target first. Copying realm A to realm B
		// binds B, then A.
		runOnRealm(statements, pToQualifier, pFromQualifier);
	}

	/**
	 * Deletes every stored object of the realm pQualifier, in one transaction (a qualified domain
	 * only); the realm is forgotten.
	 */
	public void deleteRealm(String pQualifier) {
		List<String> statements = new ArrayList<String>();
		for (String table : getDomainMetaData().getModelMapper().getTables().values()) {
			statements.add("delete from " + table + " where " + ModelMapper.COL_QUALIFIER + " = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		runOnRealm(statements, pQualifier);
		// If runOnRealm throws, this line is not reached and the cached realm stays.
		mRealms.remove(new RealmID(mDomainID, pQualifier));
	}

	private void runOnRealm(List<String> pStatements, String... pQualifiers) {
		// Checked before any statement runs, so no rows of a single-realm domain are touched.
		if (!isQualified()) {
			throw new IllegalStateException("Domain " + mDomainID + " has a single realm"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// All statements run in one transaction, so a copy or delete covers every table or none.
		JDBCObjectStore.inTransaction(getDataSource(), "Cannot update the realms of " + mDomainID, c -> { //$NON-NLS-1$
			for (String sql : pStatements) {
				try (PreparedStatement ps = c.prepareStatement(sql)) {
					// Every '?' in the text counts as a placeholder, so table and column names
					// must hold none. A delete has one placeholder, a copy two.
					int count = (int) sql.chars().filter(ch -> ch == '?').count();
					for (int i = 0; i < count; i++) {
						ps.setString(i + 1, pQualifiers[i]);
					}
					ps.executeUpdate();
				}
			}
		});
	}

	public ConsistencyChecker getConsistencyChecker() {
		// A new checker on each call.
		return new ConsistencyChecker(getDomainMetaData().getModelMapper(), getDataSource());
	}

	@Override
	public String toString() {
		return "Domain[" + mDomainID + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

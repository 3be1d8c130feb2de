package com.drarara.platform.md.core.workunit;

import com.drarara.commons.mda.persistence.ConversionUtil;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.domain.model.Model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Works on the stored rows of whole model editions: all the design-model tables hold the rows of
 * every edition, told apart by their realm qualifier (the UUID of the edition). A new edition or
 * branch starts as a copy of the rows of its parent edition, keeping their UUIDs, so that an object
 * is the same object in all the editions of a model.
 */
public class ModelEditionStore {

	private final ModelDomain mDomain;

	public ModelEditionStore(final ModelDomain pDomain) {
		mDomain = pDomain;
	}

	private ModelMapper getMapper() {
		return mDomain.getDomainMetaData().getModelMapper();
	}

	/**
	 * @return the tables of the design model, one per class hierarchy
	 */
	private Set<Class<?>> getRootClasses() {
		// A linked set keeps one entry per root class, in the order of the table map. Classes that
		// share a root table are therefore copied or deleted only once.
		final Set<Class<?>> roots = new LinkedHashSet<>();
		for (final Class<?> cls : getMapper().getTables().keySet()) {
			roots.add(mDomain.getMetaModel().getRootClass(cls));
		}
		return roots;
	}

	/**
	 * Inserts the row of the model of a new root edition, with the UUID of its root model; its
	 * values are set afterwards in a work unit of the edition.
	 */
	public void insertModel(final UUID pModelUUID, final String pQualifier, final String pUser) {
		// The row starts at revision 0 with the class name of Model. The property columns are left
		// for the work unit of the edition to fill.
		final String sql = "insert into " + getMapper().getTableName(Model.class) + " (" + ModelMapper.COL_ID + ", " //$NON-NLS-1$ //$NON-NLS-2$
				+ ModelMapper.COL_QUALIFIER + ", " + ModelMapper.COL_REVISION + ", " + ModelMapper.COL_CLASSNAME + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ ModelMapper.COL_CREDATE + ", " + ModelMapper.COL_CREATOR + ") values (?, ?, 0, ?, ?, ?)"; //$NON-NLS-1$ //$NON-NLS-2$
		try (Connection connection = mDomain.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			statement.setObject(1, ConversionUtil.convertToDB(pModelUUID));
			statement.setString(2, pQualifier);
			statement.setString(3, Model.class.getSimpleName());
			statement.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			statement.setString(5, pUser);
			statement.executeUpdate();
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot create the model of edition " + pQualifier + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Copies all the rows of an edition to another edition, in one transaction.
	 *
	 * @return the number of rows copied
	 */
	public long copyEdition(final String pFromQualifier, final String pToQualifier) {
		long copied = 0;
		try (Connection connection = mDomain.getDataSource().getConnection()) {
			final boolean autoCommit = connection.getAutoCommit();
			// Auto-commit is off so the statements on all the tables commit or roll back together.
			// The former setting is restored in finally, so the connection is given back as it was
			// received.
			connection.setAutoCommit(false);
			try {
				for (final Class<?> root : getRootClasses()) {
					final StringBuilder columns = new StringBuilder();
					// The ID is copied unchanged, so an object keeps its UUID in the new edition.
					// The revision and audit columns keep the values of the source rows; only the
					// qualifier changes.
					for (final String column : new String[] { ModelMapper.COL_ID, ModelMapper.COL_REVISION, ModelMapper.COL_CLASSNAME,
							ModelMapper.COL_CREDATE, ModelMapper.COL_CREATOR, ModelMapper.COL_UPDDATE, ModelMapper.COL_UPDATOR }) {
						columns.append(", ").append(column); //$NON-NLS-1$
					}
					// Then the property column of every class of the hierarchy stored in this
					// table.
					for (final PropDefMapping mapping : getMapper().getHierarchyMappings(root)) {
						columns.append(", ").append(mapping.getColumnName()); //$NON-NLS-1$
					}
					final String table = getMapper().getTableName(root);
					// Built as "insert into T (QUALIFIER, ID, ...) select ?, ID, ... from T where
					// QUALIFIER = ?". The first parameter becomes the qualifier of every copied
					// row, and the second selects the source rows.
					final String sql = "insert into " + table + " (" + ModelMapper.COL_QUALIFIER + columns + ") select ?" + columns //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ " from " + table + " where " + ModelMapper.COL_QUALIFIER + " = ?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					try (PreparedStatement statement = connection.prepareStatement(sql)) {
						statement.setString(1, pToQualifier);
						statement.setString(2, pFromQualifier);
						// Summed over all the tables. A source edition with no rows copies 0
						// without error.
						copied += statement.executeUpdate();
					}
				}
				connection.commit();
			} catch (final SQLException | RuntimeException e) {
				// A failure on any table undoes the tables already copied. An SQLException is
				// rethrown to the outer catch.
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(autoCommit);
			}
		} catch (final SQLException e) {
			// Also catches failures of getConnection, rollback and setAutoCommit.
			throw new IllegalStateException("Cannot copy edition " + pFromQualifier + " to " + pToQualifier + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return copied;
	}

	/**
	 * Deletes all the rows of an edition, in one transaction.
	 *
	 * @return the number of rows deleted
	 */
	public long deleteEdition(final String pQualifier) {
		long deleted = 0;
		try (Connection connection = mDomain.getDataSource().getConnection()) {
			final boolean autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			try {
				for (final Class<?> root : getRootClasses()) {
					// Removes the rows of that qualifier from every design-model table. The result
					// is 0 when there are none.
					final String sql = "delete from " + getMapper().getTableName(root) + " where " + ModelMapper.COL_QUALIFIER + " = ?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					try (PreparedStatement statement = connection.prepareStatement(sql)) {
						statement.setString(1, pQualifier);
						deleted += statement.executeUpdate();
					}
				}
				connection.commit();
			} catch (final SQLException | RuntimeException e) {
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(autoCommit);
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot delete edition " + pQualifier + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return deleted;
	}
}

/*
 * Loads and stores domain objects in the per-hierarchy tables described by ModelMapper. Reads go
 * through query, which appends a condition to the select built by selectFrom, binds the realm
 * qualifier first and then the caller's values, and turns each row into a StoredObject via read.
 * store runs the deletes, inserts and updates, in that order, in one transaction through
 * inTransaction, and stamps every written row with the same time and user. In a qualified domain,
 * every select, update and delete restricts rows to mQualifier, and every insert writes it.
 * Updates match the revision read with the object and fail when no row matches it.
 */
package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IObjectStore;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.StoredObject;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import javax.sql.DataSource;

/**
 * Stores the objects of a realm in the tables of its domain, with plain JDBC. Values are always
 * bound as statement parameters. Updates check the revision read with the object, so a change made
 * meanwhile by another work unit is not overwritten.
 */
public class JDBCObjectStore implements IObjectStore {

	private final ModelMapper mMapper;
	/**
	 * The DataSource is fetched anew for each load and each store, not at construction.
	 */
	private final Supplier<DataSource> mDataSource;
	private final String mQualifier;

	/**
	 * @param pQualifier the realm qualifier, null in a domain with a single realm
	 */
	public JDBCObjectStore(ModelMapper pMapper, Supplier<DataSource> pDataSource, String pQualifier) {
		mMapper = pMapper;
		mDataSource = pDataSource;
		mQualifier = pQualifier;
		// Rejects a qualifier for an unqualified mapper and a missing one for a qualified mapper;
		// afterwards mQualifier != null serves throughout as the test for a qualified domain.
		if (pMapper.isQualified() != (pQualifier != null)) {
			throw new IllegalArgumentException("A qualified domain needs a realm qualifier, and only it"); //$NON-NLS-1$
		}
	}

	private MetaModel meta() {
		return mMapper.getMetaModel();
	}

	/**
	 * Ends with where 1=1 so that callers can always append " and ..." conditions; in a qualified
	 * domain the qualifier placeholder is the first parameter.
	 */
	private String selectFrom(Class<?> pRootClass) {
		StringBuilder sql = new StringBuilder("select ").append(ModelMapper.COL_ID).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(ModelMapper.COL_REVISION).append(", ").append(ModelMapper.COL_CLASSNAME).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(ModelMapper.COL_CREATOR).append(", ").append(ModelMapper.COL_CREDATE).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(ModelMapper.COL_UPDATOR).append(", ").append(ModelMapper.COL_UPDDATE); //$NON-NLS-1$
		for (PropDefMapping m : mMapper.getHierarchyMappings(pRootClass)) {
			sql.append(", ").append(m.getColumnName()); //$NON-NLS-1$
		}
		sql.append(" from ").append(mMapper.getTableName(pRootClass)).append(" where 1=1"); //$NON-NLS-1$ //$NON-NLS-2$
		if (mQualifier != null) {
			sql.append(" and ").append(ModelMapper.COL_QUALIFIER).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sql.toString();
	}

	private List<StoredObject> query(Class<?> pRootClass, String pCondition, Object... pParams) {
		String sql = selectFrom(pRootClass) + pCondition;
		try (Connection c = mDataSource.get().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			int i = 1;
			// The qualifier takes index 1, so in a qualified domain the caller's values start at
			// index 2.
			if (mQualifier != null) {
				ps.setString(i++, mQualifier);
			}
			for (Object p : pParams) {
				// convertToDB returns null only for null, so the type matters only then, and a
				// null value binds as a VARCHAR null.
				bind(ps, i++, ConversionUtil.convertToDB(p), p == null ? String.class : p.getClass());
			}
			List<StoredObject> result = new ArrayList<StoredObject>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					result.add(read(pRootClass, rs));
				}
			}
			return result;
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read " + mMapper.getTableName(pRootClass) + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Unlike ConsistencyChecker, an unknown class or one outside pRootClass's hierarchy throws
	 * here. Only the columns of the concrete class are read, and null values are left out of the
	 * map, so a missing key stands for null.
	 */
	private StoredObject read(Class<?> pRootClass, ResultSet pRS) throws SQLException {
		String className = pRS.getString(ModelMapper.COL_CLASSNAME);
		Class<?> cls = meta().getClassBySimpleName(className);
		if (cls == null || !pRootClass.isAssignableFrom(cls)) {
			throw new IllegalStateException("Unknown class " + className + " in " + mMapper.getTableName(pRootClass)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, Object> values = new HashMap<String, Object>();
		for (PropDefMapping m : mMapper.getMappings(cls)) {
			Object value = ConversionUtil.convertFromDB(m, pRS.getObject(m.getColumnName()));
			if (value != null) {
				values.put(m.getName(), value);
			}
		}
		// Going through convertFromDB accepts an ID that the driver returns as a UUID, as bytes or
		// as text.
		UUID id = (UUID) ConversionUtil.convertFromDB(UUID.class, pRS.getObject(ModelMapper.COL_ID));
		return new StoredObject(cls, id, pRS.getInt(ModelMapper.COL_REVISION), values).setAudit(pRS.getString(ModelMapper.COL_CREATOR),
				pRS.getTimestamp(ModelMapper.COL_CREDATE), pRS.getString(ModelMapper.COL_UPDATOR), pRS.getTimestamp(ModelMapper.COL_UPDDATE));
	}

	@Override
	public List<StoredObject> loadAll(Class<?> pRootClass) {
		return query(pRootClass, ""); //$NON-NLS-1$
	}

	@Override
	public StoredObject load(Class<?> pRootClass, UUID pID) {
		// With the primary key of createTableDDL (the qualifier and ID in a qualified domain,
		// otherwise ID alone), at most one row matches.
		List<StoredObject> found = query(pRootClass, " and " + ModelMapper.COL_ID + " = ?", pID); //$NON-NLS-1$ //$NON-NLS-2$
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public List<StoredObject> loadReferencing(RefDef pRefDef, UUID pTargetID) {
		// The reference column lives in the table of the source class's hierarchy, so that root
		// class is queried; rows of any class in it whose column holds pTargetID are returned.
		return query(meta().getRootClass(pRefDef.getFromClass()), " and " + pRefDef.getColumnName() + " = ?", pTargetID); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The work of one transaction on a connection.
	 */
	public interface ITransactionWork {
		void run(Connection pConnection) throws SQLException;
	}

	/**
	 * Runs pWork on a connection of pDataSource in one transaction: committed when it ends
	 * normally, rolled back when it throws.
	 *
	 * @throws IllegalStateException for an SQLException, with pWhat and the cause
	 */
	public static void inTransaction(DataSource pDataSource, String pWhat, ITransactionWork pWork) {
		try (Connection c = pDataSource.getConnection()) {
			// The auto-commit setting is saved and restored in finally before the connection is
			// closed, so the connection goes back in the state it came in.
			boolean autoCommit = c.getAutoCommit();
			c.setAutoCommit(false);
			try {
				pWork.run(c);
				c.commit();
			} catch (SQLException | RuntimeException e) {
				c.rollback();
				throw e;
			} finally {
				c.setAutoCommit(autoCommit);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(pWhat + ": " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	@Override
	public void store(List<ObjInst> pInserted, List<ObjInst> pUpdated, List<ObjInst> pDeleted, String pUser) {
		// One timestamp for every row written by this call.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		inTransaction(mDataSource.get(), "Cannot persist the changes", c -> { //$NON-NLS-1$
			// Deletes run first, then inserts, then updates; a failure in any of them rolls back
			// all of them.
			for (ObjInst inst : pDeleted) {
				delete(c, inst);
			}
			for (ObjInst inst : pInserted) {
				insert(c, inst, pUser, now);
			}
			for (ObjInst inst : pUpdated) {
				update(c, inst, pUser, now);
			}
		});
	}

	/**
	 * Column names and placeholders are built side by side, with REVISION given the literal 0. For
	 * a qualified class with properties A and B this yields (ID, REALMQUALIFIER, REVISION,
	 * CLASSNAME, CREDATE, CREATOR, A, B) values (?, ?, 0, ?, ?, ?, ?, ?), which takes 7
	 * parameters.
	 */
	private void insert(Connection pConnection, ObjInst pInst, String pUser, Timestamp pNow) throws SQLException {
		List<PropDefMapping> mappings = mMapper.getMappings(pInst.getObjectClass());
		StringBuilder cols = new StringBuilder(ModelMapper.COL_ID);
		StringBuilder marks = new StringBuilder("?"); //$NON-NLS-1$
		if (mQualifier != null) {
			cols.append(", ").append(ModelMapper.COL_QUALIFIER); //$NON-NLS-1$
			marks.append(", ?"); //$NON-NLS-1$
		}
		cols.append(", ").append(ModelMapper.COL_REVISION).append(", ").append(ModelMapper.COL_CLASSNAME).append(", ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(ModelMapper.COL_CREDATE).append(", ").append(ModelMapper.COL_CREATOR); //$NON-NLS-1$
		marks.append(", 0, ?, ?, ?"); //$NON-NLS-1$
		for (PropDefMapping m : mappings) {
			cols.append(", ").append(m.getColumnName()); //$NON-NLS-1$
			marks.append(", ?"); //$NON-NLS-1$
		}
		String sql = "insert into " + mMapper.getTableName(pInst.getObjectClass()) + " (" + cols + ") values (" + marks + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		try (PreparedStatement ps = pConnection.prepareStatement(sql)) {
			int i = 1;
			bind(ps, i++, ConversionUtil.convertToDB(pInst.getID()), UUID.class);
			if (mQualifier != null) {
				ps.setString(i++, mQualifier);
			}
			// The binding order (class name, then time, then user) must follow the column order
			// built above.
			ps.setString(i++, pInst.getObjectClass().getSimpleName());
			ps.setTimestamp(i++, pNow);
			ps.setString(i++, pUser);
			for (PropDefMapping m : mappings) {
				bind(ps, i++, ConversionUtil.convertToDB(pInst.getValue(m.getName())), m.getJavaType());
			}
			ps.executeUpdate();
		}
	}

	/**
	 * Increments REVISION in SQL, sets UPDDATE and UPDATOR, and writes every mapped column of the
	 * class, whether changed or not, for the row with this ID, realm and the revision read with
	 * the object.
	 */
	private void update(Connection pConnection, ObjInst pInst, String pUser, Timestamp pNow) throws SQLException {
		List<PropDefMapping> mappings = mMapper.getMappings(pInst.getObjectClass());
		StringBuilder sql = new StringBuilder("update ").append(mMapper.getTableName(pInst.getObjectClass())).append(" set ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(ModelMapper.COL_REVISION).append(" = ").append(ModelMapper.COL_REVISION).append(" + 1, ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(ModelMapper.COL_UPDDATE).append(" = ?, ").append(ModelMapper.COL_UPDATOR).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
		for (PropDefMapping m : mappings) {
			sql.append(", ").append(m.getColumnName()).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		sql.append(whereID()).append(" and ").append(ModelMapper.COL_REVISION).append(" = ?"); //$NON-NLS-1$ //$NON-NLS-2$
		try (PreparedStatement ps = pConnection.prepareStatement(sql.toString())) {
			int i = 1;
			ps.setTimestamp(i++, pNow);
			ps.setString(i++, pUser);
			for (PropDefMapping m : mappings) {
				bind(ps, i++, ConversionUtil.convertToDB(pInst.getValue(m.getName())), m.getJavaType());
			}
			// bindID returns the next free index, so the revision takes the last placeholder.
			i = bindID(ps, i, pInst);
			ps.setInt(i, pInst.getRevision());
			// Any count but 1 means the row is gone or its revision moved on; for example, a read
			// revision of 4 against a stored 5 matches 0 rows. The exception rolls back the whole
			// store.
			if (ps.executeUpdate() != 1) {
				throw new IllegalStateException(pInst.getObjectClass().getSimpleName() + " " + pInst.getID() //$NON-NLS-1$
						+ " was changed or removed by another user since it was read"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Matches the row by ID and, in a qualified domain, by realm, with no revision condition.
	 */
	private void delete(Connection pConnection, ObjInst pInst) throws SQLException {
		String sql = "delete from " + mMapper.getTableName(pInst.getObjectClass()) + whereID(); //$NON-NLS-1$
		try (PreparedStatement ps = pConnection.prepareStatement(sql)) {
			bindID(ps, 1, pInst);
			ps.executeUpdate();
		}
	}

	/**
	 * Parameter order is ID, then qualifier, which is the order bindID binds them in.
	 */
	private String whereID() {
		return " where " + ModelMapper.COL_ID + " = ?" + (mQualifier != null ? " and " + ModelMapper.COL_QUALIFIER + " = ?" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	private int bindID(PreparedStatement pStatement, int pIndex, ObjInst pInst) throws SQLException {
		int i = pIndex;
		bind(pStatement, i++, ConversionUtil.convertToDB(pInst.getID()), UUID.class);
		if (mQualifier != null) {
			pStatement.setString(i++, mQualifier);
		}
		return i;
	}

	/**
	 * setNull needs an SQL type, so a null is given one derived from pType; a non-null value is
	 * left to the driver through setObject.
	 */
	private static void bind(PreparedStatement pStatement, int pIndex, Object pValue, Class<?> pType) throws SQLException {
		if (pValue != null) {
			pStatement.setObject(pIndex, pValue);
		} else {
			pStatement.setNull(pIndex, sqlType(pType));
		}
	}

	/**
	 * UUID maps to OTHER and a Boolean to CHAR, since it is stored as 'Y' or 'N'. The numeric
	 * types map to NUMERIC, and any Date, Timestamp included, maps to TIMESTAMP. Strings, enums
	 * and every other type fall back to VARCHAR.
	 */
	private static int sqlType(Class<?> pType) {
		if (pType == UUID.class) {
			return Types.OTHER;
		} else if (pType == byte[].class) {
			return Types.BINARY;
		} else if (pType == Boolean.class) {
			return Types.CHAR;
		} else if (pType == Integer.class || pType == Short.class || pType == Long.class || pType == BigDecimal.class
				|| pType == Double.class || pType == Float.class) {
			return Types.NUMERIC;
		} else if (Date.class.isAssignableFrom(pType)) {
			return Types.TIMESTAMP;
		}
		return Types.VARCHAR;
	}
}

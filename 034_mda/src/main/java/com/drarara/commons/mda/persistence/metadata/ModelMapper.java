package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How the classes of a domain are stored: one table per class hierarchy (named by the topmost
 * class), the columns ID, REVISION, CLASSNAME, CREDATE, CREATOR, UPDDATE and UPDATOR (and
 * REALMQUALIFIER in a qualified domain), one column per property and one per to-one reference.
 */
public class ModelMapper {

	public static final String COL_ID = MetaModel.ID_COLUMN;
	public static final String COL_QUALIFIER = "REALMQUALIFIER"; //$NON-NLS-1$
	public static final String COL_REVISION = "REVISION"; //$NON-NLS-1$
	public static final String COL_CLASSNAME = "CLASSNAME"; //$NON-NLS-1$
	public static final String COL_CREDATE = "CREDATE"; //$NON-NLS-1$
	public static final String COL_CREATOR = "CREATOR"; //$NON-NLS-1$
	public static final String COL_UPDDATE = "UPDDATE"; //$NON-NLS-1$
	public static final String COL_UPDATOR = "UPDATOR"; //$NON-NLS-1$

	private final MetaModel mMetaModel;
	private final boolean mQualified;
	/**
	 * Cache for getMappings. It is concurrent so one mapper can serve several threads; the cached
	 * lists are unmodifiable because every caller shares them.
	 */
	private final Map<Class<?>, List<PropDefMapping>> mClassMappings = new ConcurrentHashMap<Class<?>, List<PropDefMapping>>();

	/**
	 * @param pQualified true when the realms of the domain share the tables, told apart by the
	 *            REALMQUALIFIER column
	 */
	public ModelMapper(MetaModel pMetaModel, boolean pQualified) {
		mMetaModel = pMetaModel;
		mQualified = pQualified;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public boolean isQualified() {
		return mQualified;
	}

	public String getTableName(Class<?> pClass) {
		return mMetaModel.getTableName(pClass);
	}

	/**
	 * @return the tables of the domain, by the topmost class of each hierarchy
	 */
	public Map<Class<?>, String> getTables() {
		Map<Class<?>, String> tables = new LinkedHashMap<Class<?>, String>();
		for (Class<?> c : mMetaModel.getClasses()) {
			// All classes of a hierarchy map to the same root, so each hierarchy gives one entry,
			// in the order its first class is met.
			tables.put(mMetaModel.getRootClass(c), mMetaModel.getTableName(c));
		}
		return tables;
	}

	public PropDefMapping getPropDefMapping(Class<?> pClass, PropDef pPropDef) {
		return new PropDefMapping(pPropDef);
	}

	public PropDefMapping getRefDefMapping(RefDef pRefDef) {
		return new PropDefMapping(pRefDef);
	}

	/**
	 * @return the columns of the properties and references of pClass, inherited ones included
	 */
	public List<PropDefMapping> getMappings(Class<?> pClass) {
		// Built once per class, then served from the cache. Properties come before references.
		return mClassMappings.computeIfAbsent(pClass, c -> {
			List<PropDefMapping> result = new ArrayList<PropDefMapping>();
			for (PropDef def : mMetaModel.getPropDefs(c)) {
				result.add(new PropDefMapping(def));
			}
			for (RefDef def : mMetaModel.getRefDefs(c)) {
				result.add(new PropDefMapping(def));
			}
			return Collections.unmodifiableList(result);
		});
	}

	/**
	 * @return the columns of the properties and references of every class of the hierarchy whose
	 *         topmost class is pRootClass, each column once
	 */
	public List<PropDefMapping> getHierarchyMappings(Class<?> pRootClass) {
		Map<String, PropDefMapping> columns = new LinkedHashMap<String, PropDefMapping>();
		for (Class<?> c : mMetaModel.getSubClasses(pRootClass)) {
			for (PropDefMapping m : getMappings(c)) {
				// Several classes may map the same column. The first one met is kept, so each
				// column is selected and created only once.
				columns.putIfAbsent(m.getColumnName(), m);
			}
		}
		// A fresh list on each call, so callers may change it.
		return new ArrayList<PropDefMapping>(columns.values());
	}

	/**
	 * @return the PostgreSQL statement that creates the table of the hierarchy of pRootClass
	 */
	public String createTableDDL(Class<?> pRootClass) {
		// Worked example for sqlType: a String of length 40 gives varchar(40); of length 0,
		// varchar(255); a lob gives text whatever its length.
		StringBuilder sql = new StringBuilder("create table ").append(getTableName(pRootClass)).append(" (\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sql.append("  ").append(COL_ID).append(" uuid not null,\n"); //$NON-NLS-1$ //$NON-NLS-2$
		if (mQualified) {
			// Present only in a qualified domain, where the realms share the table.
			sql.append("  ").append(COL_QUALIFIER).append(" varchar(128) not null,\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// numeric(10,0) holds every int, matching the getInt and setInt used on the revision.
		sql.append("  ").append(COL_REVISION).append(" numeric(10,0) not null,\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sql.append("  ").append(COL_CLASSNAME).append(" varchar(128) not null,\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sql.append("  ").append(COL_CREDATE).append(" timestamp,\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sql.append("  ").append(COL_CREATOR).append(" varchar(128),\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sql.append("  ").append(COL_UPDDATE).append(" timestamp,\n"); //$NON-NLS-1$ //$NON-NLS-2$
		sql.append("  ").append(COL_UPDATOR).append(" varchar(128),\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// Property columns are nullable, since rows of other classes in the hierarchy have no
		// value for them.
		for (PropDefMapping m : getHierarchyMappings(pRootClass)) {
			sql.append("  ").append(m.getColumnName()).append(' ').append(sqlType(m)).append(",\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// In a qualified domain the key is the qualifier plus the ID, so two realms may hold the
		// same ID.
		sql.append("  primary key (").append(mQualified ? COL_QUALIFIER + ", " : "").append(COL_ID).append("))"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return sql.toString();
	}

	/**
	 * @return the PostgreSQL type of a column: uuid for IDs and references, char(1) 'Y'/'N' for a
	 *         Boolean, numeric for numbers, timestamp for dates, varchar or text for strings and
	 *         enums (by name), bytea for bytes
	 */
	public static String sqlType(PropDefMapping pMapping) {
		Class<?> type = pMapping.getJavaType();
		if (type == String.class) {
			return pMapping.isLob() ? "text" : "varchar(" + (pMapping.getLength() > 0 ? pMapping.getLength() : 255) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if (type.isEnum()) {
			return "varchar(" + (pMapping.getLength() > 0 ? pMapping.getLength() : 128) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (type == Integer.class || type == Short.class) {
			// Ten digits hold every int (2147483647). Long needs 19 digits (9223372036854775807).
			return "numeric(10,0)"; //$NON-NLS-1$
		} else if (type == Long.class) {
			return "numeric(19,0)"; //$NON-NLS-1$
		} else if (type == Boolean.class) {
			return "char(1)"; //$NON-NLS-1$
		} else if (type == BigDecimal.class || type == Double.class || type == Float.class) {
			// Ten decimals and 28 integer digits. A value with more decimals is rounded to ten by
			// the database.
			return "numeric(38,10)"; //$NON-NLS-1$
		} else if (Date.class.isAssignableFrom(type)) {
			return "timestamp"; //$NON-NLS-1$
		} else if (type == UUID.class) {
			return "uuid"; //$NON-NLS-1$
		} else if (type == byte[].class) {
			return "bytea"; //$NON-NLS-1$
		}
		// Fails when the DDL is built, for a Java type with no column type.
		throw new IllegalArgumentException("No column type for " + type.getName() + " (" + pMapping + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}

/*
 * Converts a model edition between repository rows and an XML exchange document. `readRows` fills
 * `mTables` from the database with one select per root table, filtered on the edition qualifier.
 * `write` serialises the header fields, translations and tables as XML, and `read` parses a plain
 * or gzip-compressed document back into a fresh archive. `writeRows` inserts the archived rows
 * under a new qualifier in a single transaction, remapping identifiers on the way. The header
 * fields and the two maps are the state these steps share: `readRows` or `read` fill them, and
 * `write` or `writeRows` consume them. Rows are kept as maps from column name to text, so one
 * structure serves both the database and the XML side.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.persistence.ConversionUtil;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.platform.md.core.metadata.ModelDomain;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The exchange format of a model edition: an XML document that holds the repository description
 * of the edition (root model, branch, edition), its translation bundles, and the rows of the
 * tables of the model design domain that belong to the edition. It is read and written here; the
 * rows are read from and written to the repository by JDBC, over the tables of the domain's
 * metamodel, so that every object of the model travels with all its properties and references.
 */
final class ModelEditionArchive {

	/**
	 * Written as the `format` attribute of the root element of every export.
	 */
	static final String FORMAT_VERSION = "1"; //$NON-NLS-1$

	/**
	 * The fixed order of these columns matters: `readRows` selects them and `writeRows` inserts
	 * them in this order, ahead of the mapped property columns, and both count JDBC parameter
	 * indexes from that order. The qualifier and revision columns are not in the list, because the
	 * qualifier is the filter on read and the argument on write, while the revision is inserted as
	 * the literal 0.
	 */
	private static final String[] SYSTEM_COLUMNS = { ModelMapper.COL_ID, ModelMapper.COL_CLASSNAME, ModelMapper.COL_CREDATE,
			ModelMapper.COL_CREATOR, ModelMapper.COL_UPDDATE, ModelMapper.COL_UPDATOR };

	/** version of the runtime API of the exporting platform */
	String mRuntimeAPIVersion;
	/** version of the exporting platform */
	String mBuildVersion;
	/**
	 * Null when the `rootModel` element has no `id` attribute; `write` then leaves the attribute
	 * out.
	 */
	UUID mRootModelID;
	/**
	 * Like the other optional description texts, this is null when the attribute is absent, and
	 * `write` omits attributes whose value is null.
	 */
	String mRootModelName;
	String mRootModelLabel;
	String mRootModelDescription;
	/**
	 * A primitive, so `read` needs a `branchID` attribute. `Long.parseLong` on a missing or
	 * non-numeric value throws `NumberFormatException`, which, being an
	 * `IllegalArgumentException`, leaves `read` unwrapped.
	 */
	long mBranchID;
	String mBranchName;
	String mBranchLabel;
	String mBranchDescription;
	/**
	 * Parsed the same way as `mBranchID`, from the `editionID` attribute of `modelEdition`.
	 */
	long mEditionID;
	String mEditionDescription;
	/** the translation bundles, by locale text */
	final Map<String, String> mTranslations = new LinkedHashMap<>();
	/** the rows of each table, each as column name to value text */
	final Map<String, List<Map<String, String>>> mTables = new LinkedHashMap<>();

	// ------------------------------------------------------------------ database

	/**
	 * Reads the rows of an edition from the repository.
	 */
	void readRows(final ModelDomain pDomain, final String pQualifier) {
		// The mapper supplies the table name and the property column mappings of each root class.
		final ModelMapper mapper = pDomain.getDomainMetaData().getModelMapper();
		// One connection serves every table and is closed by try-with-resources, even when a
		// select fails.
		try (Connection connection = pDomain.getDataSource().getConnection()) {
			// Each root class gives one select. Its table is read with the columns of the whole
			// class hierarchy, and the rows of the subclasses are told apart by the class-name
			// column.
			for (final Class<?> root : rootClasses(pDomain)) {
				final String table = mapper.getTableName(root);
				final List<PropDefMapping> mappings = mapper.getHierarchyMappings(root);
				final StringBuilder columns = new StringBuilder();
				for (final String column : SYSTEM_COLUMNS) {
					// The length test keeps a separator from being put before the first system
					// column.
					columns.append(columns.length() == 0 ? "" : ", ").append(column); //$NON-NLS-1$ //$NON-NLS-2$
				}
				for (final PropDefMapping mapping : mappings) {
					columns.append(", ").append(mapping.getColumnName()); //$NON-NLS-1$
				}
				// Ordering by identifier lists the rows in the same order each time the same
				// edition is exported.
				final String sql = "select " + columns + " from " + table + " where " + ModelMapper.COL_QUALIFIER + " = ?" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ " order by " + ModelMapper.COL_ID; //$NON-NLS-1$
				final List<Map<String, String>> rows = new ArrayList<>();
				try (PreparedStatement statement = connection.prepareStatement(sql)) {
					statement.setString(1, pQualifier);
					try (ResultSet rs = statement.executeQuery()) {
						while (rs.next()) {
							final Map<String, String> row = new LinkedHashMap<>();
							// Read positions follow the select list: the six system columns at
							// indexes 1 to 6, then the mappings in list order. These reads must
							// stay in step with the column list built above.
							int index = 1;
							// The identifier is turned into a UUID and then into text. Timestamps
							// go through `text`, so they become millisecond counts.
							row.put(ModelMapper.COL_ID, text(ConversionUtil.convertFromDB(UUID.class, rs.getObject(index++))));
							row.put(ModelMapper.COL_CLASSNAME, text(rs.getString(index++)));
							row.put(ModelMapper.COL_CREDATE, text(rs.getTimestamp(index++)));
							row.put(ModelMapper.COL_CREATOR, text(rs.getString(index++)));
							row.put(ModelMapper.COL_UPDDATE, text(rs.getTimestamp(index++)));
							row.put(ModelMapper.COL_UPDATOR, text(rs.getString(index++)));
							for (final PropDefMapping mapping : mappings) {
								// A null column value stays null, so `write` emits no `col`
								// element for it.
								row.put(mapping.getColumnName(), text(ConversionUtil.convertFromDB(mapping, rs.getObject(index++))));
							}
							rows.add(row);
						}
					}
				}
				// A table with no rows for this edition still gets an entry with an empty list,
				// and `write` then emits an empty `table` element.
				mTables.put(table, rows);
			}
		} catch (final SQLException e) {
			// SQL failures become unchecked, and the message carries the qualifier.
			throw new IllegalStateException("Cannot read the model of edition " + pQualifier + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Writes the rows into the repository as the objects of an edition (which must have none),
	 * with the given user as creator and the identifiers replaced as the map says.
	 */
	void writeRows(final ModelDomain pDomain, final String pQualifier, final Map<UUID, UUID> pIdReplacements,
			final String pUser) {
		final ModelMapper mapper = pDomain.getDomainMetaData().getModelMapper();
		// Maps each table name back to its root class, so tables found in an imported document can
		// be matched against this metamodel.
		final Map<String, Class<?>> roots = new HashMap<>();
		for (final Class<?> root : rootClasses(pDomain)) {
			roots.put(mapper.getTableName(root), root);
		}
		try (Connection connection = pDomain.getDataSource().getConnection()) {
			// Auto-commit is turned off so that every table goes in as one transaction. The
			// previous setting is saved and restored in the `finally` block.
			final boolean autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			try {
				for (final Map.Entry<String, List<Map<String, String>>> table : mTables.entrySet()) {
					final Class<?> root = roots.get(table.getKey());
					// A table this metamodel does not know aborts the whole write. Being thrown
					// inside the `try`, it rolls back the tables already inserted.
					if (root == null) {
						throw new IllegalArgumentException("The model design has no table " + table.getKey()); //$NON-NLS-1$
					}
					// The mappings are copied once so that the column list and the parameter
					// binding below use the same order.
					final List<PropDefMapping> mappings = new ArrayList<>();
					for (final PropDefMapping mapping : mapper.getHierarchyMappings(root)) {
						mappings.add(mapping);
					}
					// The qualifier and revision come first. The revision is the literal 0 in the
					// values, so only the qualifier takes a parameter. With two mapped properties,
					// for example, the values hold 1 + 6 + 2 = 9 question marks.
					final StringBuilder columns = new StringBuilder(ModelMapper.COL_QUALIFIER + ", " + ModelMapper.COL_REVISION); //$NON-NLS-1$
					final StringBuilder marks = new StringBuilder("?, 0"); //$NON-NLS-1$
					for (final String column : SYSTEM_COLUMNS) {
						columns.append(", ").append(column); //$NON-NLS-1$
						marks.append(", ?"); //$NON-NLS-1$
					}
					for (final PropDefMapping mapping : mappings) {
						columns.append(", ").append(mapping.getColumnName()); //$NON-NLS-1$
						marks.append(", ?"); //$NON-NLS-1$
					}
					final String sql = "insert into " + table.getKey() + " (" + columns + ") values (" + marks + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					try (PreparedStatement statement = connection.prepareStatement(sql)) {
						// One timestamp is shared by all rows of a table. Creation and update
						// dates are set to the import time and both users to `pUser`, so the
						// exported dates and users are not written.
						final Timestamp now = new Timestamp(System.currentTimeMillis());
						for (final Map<String, String> row : table.getValue()) {
							int index = 1;
							statement.setString(index++, pQualifier);
							// An identifier found in the replacement map is swapped for its new
							// value; any other identifier is kept as exported.
							statement.setObject(index++, ConversionUtil.convertToDB(replace(uuid(row.get(ModelMapper.COL_ID)), pIdReplacements)));
							statement.setString(index++, row.get(ModelMapper.COL_CLASSNAME));
							statement.setTimestamp(index++, now);
							statement.setString(index++, pUser);
							statement.setTimestamp(index++, now);
							statement.setString(index++, pUser);
							for (final PropDefMapping mapping : mappings) {
								final String text = row.get(mapping.getColumnName());
								// Text is parsed back into the mapping's Java type. Any UUID-typed
								// property goes through the same replacement map, so a property
								// holding the old id of a replaced object gets the new id.
								Object value = value(mapping.getJavaType(), text);
								if (value instanceof UUID) {
									value = replace((UUID) value, pIdReplacements);
								}
								// A missing column, or one that was null, is bound as a null
								// parameter.
								if (value == null) {
									statement.setObject(index++, null);
								} else {
									statement.setObject(index++, ConversionUtil.convertToDB(value));
								}
							}
							// Rows are batched and sent once per table.
							statement.addBatch();
						}
						statement.executeBatch();
					}
				}
				// The commit happens only after the batches of every table have run.
				connection.commit();
			} catch (final SQLException | RuntimeException e) {
				// Any SQL or runtime failure undoes all tables inserted so far before the
				// exception propagates. A rethrown `SQLException` is then wrapped by the outer
				// catch.
				connection.rollback();
				throw e;
			} finally {
				// Restores the caller's auto-commit mode whether the write succeeded or not.
				connection.setAutoCommit(autoCommit);
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot write the model of edition " + pQualifier + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @return the identifier of the root object of the model (the row of class Model), or null
	 */
	UUID getModelObjectID() {
		// The scan goes through the tables in insertion order and returns the first row whose
		// class column is `Model`. `read` rejects any archive for which this is null.
		for (final List<Map<String, String>> rows : mTables.values()) {
			for (final Map<String, String> row : rows) {
				if ("Model".equals(row.get(ModelMapper.COL_CLASSNAME))) { //$NON-NLS-1$
					return uuid(row.get(ModelMapper.COL_ID));
				}
			}
		}
		return null;
	}

	/**
	 * @return the number of objects of the model
	 */
	int getObjectCount() {
		// Sums the row counts of all tables. An archive with only empty tables counts 0.
		int count = 0;
		for (final List<Map<String, String>> rows : mTables.values()) {
			count += rows.size();
		}
		return count;
	}

	private static Set<Class<?>> rootClasses(final ModelDomain pDomain) {
		final Set<Class<?>> roots = new LinkedHashSet<>();
		// Every mapped class is reduced to its root class, and the set removes duplicates, so each
		// table is queried once. The linked set keeps the mapper's order.
		for (final Class<?> cls : pDomain.getDomainMetaData().getModelMapper().getTables().keySet()) {
			roots.add(pDomain.getMetaModel().getRootClass(cls));
		}
		return roots;
	}

	/**
	 * Null stays null, and an identifier without an entry in the map is returned unchanged.
	 */
	private static UUID replace(final UUID pID, final Map<UUID, UUID> pReplacements) {
		if (pID == null) {
			return null;
		}
		final UUID replacement = pReplacements.get(pID);
		return replacement == null ? pID : replacement;
	}

	private static UUID uuid(final String pText) {
		// `UUID.fromString` throws `IllegalArgumentException` on malformed text.
		return pText == null ? null : UUID.fromString(pText);
	}

	/**
	 * @return the text of a value: dates as their time in milliseconds
	 */
	private static String text(final Object pValue) {
		if (pValue == null) {
			return null;
		}
		// `Timestamp` is a `Date`, so database dates are written as epoch milliseconds; a date 1.5
		// seconds after the epoch, for example, becomes "1500".
		if (pValue instanceof Date) {
			return Long.toString(((Date) pValue).getTime());
		}
		if (pValue instanceof Enum) {
			return ((Enum<?>) pValue).name();
		}
		// Binary values are Base64 text, which `value` decodes back.
		if (pValue instanceof byte[]) {
			return java.util.Base64.getEncoder().encodeToString((byte[]) pValue);
		}
		return pValue.toString();
	}

	/**
	 * @return the value of a text, of a Java type of the metamodel
	 */
	private static Object value(final Class<?> pType, final String pText) {
		if (pText == null) {
			return null;
		}
		// Primitive types are boxed first so that the `Date` test and the conversion call see
		// wrapper classes.
		final Class<?> type = boxed(pType);
		if (Date.class.isAssignableFrom(type)) {
			// Returns a plain `java.util.Date` even when the mapped type is a subclass of it.
			return new Date(Long.parseLong(pText));
		}
		if (type == byte[].class) {
			return java.util.Base64.getDecoder().decode(pText);
		}
		// Every other type is parsed from text by the same conversion helper that `readRows` uses
		// on database values.
		return ConversionUtil.convertFromDB(type, pText);
	}

	/**
	 * For example, `int.class` gives `Integer.class`. Non-primitive types pass through unchanged.
	 */
	private static Class<?> boxed(final Class<?> pType) {
		if (!pType.isPrimitive()) {
			return pType;
		} else if (pType == boolean.class) {
			return Boolean.class;
		} else if (pType == int.class) {
			return Integer.class;
		} else if (pType == long.class) {
			return Long.class;
		} else if (pType == short.class) {
			return Short.class;
		} else if (pType == double.class) {
			return Double.class;
		} else if (pType == float.class) {
			return Float.class;
		}
		return pType;
	}

	// ------------------------------------------------------------------ XML

	/**
	 * Writes the archive as an XML document in an encoding.
	 */
	void write(final OutputStream pOutput, final String pEncoding) throws IOException {
		// A null encoding defaults to UTF-8. The same name goes into the XML declaration, so the
		// declared encoding matches the one the writer uses.
		final String encoding = pEncoding == null ? "UTF-8" : pEncoding; //$NON-NLS-1$
		// `Charset.forName` throws an unchecked exception for an unknown or illegal encoding name.
		final Writer writer = new OutputStreamWriter(pOutput, Charset.forName(encoding));
		try {
			// Neither this writer nor the caller's stream is closed here; both are only flushed at
			// the end.
			final XMLStreamWriter xml = XMLOutputFactory.newFactory().createXMLStreamWriter(writer);
			xml.writeStartDocument(encoding, "1.0"); //$NON-NLS-1$
			// Newlines only make the document readable, and `read` skips the resulting text nodes.
			xml.writeCharacters("\n"); //$NON-NLS-1$
			xml.writeStartElement("modelEditionExport"); //$NON-NLS-1$
			// Under StAX rules, attributes must be written right after their start element and
			// before any content.
			attribute(xml, "format", FORMAT_VERSION); //$NON-NLS-1$
			attribute(xml, "runtimeAPIVersion", mRuntimeAPIVersion); //$NON-NLS-1$
			attribute(xml, "buildVersion", mBuildVersion); //$NON-NLS-1$
			xml.writeCharacters("\n"); //$NON-NLS-1$
			xml.writeEmptyElement("rootModel"); //$NON-NLS-1$
			attribute(xml, "id", mRootModelID == null ? null : mRootModelID.toString()); //$NON-NLS-1$
			attribute(xml, "name", mRootModelName); //$NON-NLS-1$
			attribute(xml, "label", mRootModelLabel); //$NON-NLS-1$
			attribute(xml, "description", mRootModelDescription); //$NON-NLS-1$
			xml.writeCharacters("\n"); //$NON-NLS-1$
			xml.writeEmptyElement("modelBranch"); //$NON-NLS-1$
			// Branch and edition numbers are primitives, so they are always written, even when
			// they are 0.
			attribute(xml, "branchID", Long.toString(mBranchID)); //$NON-NLS-1$
			attribute(xml, "name", mBranchName); //$NON-NLS-1$
			attribute(xml, "label", mBranchLabel); //$NON-NLS-1$
			attribute(xml, "description", mBranchDescription); //$NON-NLS-1$
			xml.writeCharacters("\n"); //$NON-NLS-1$
			xml.writeEmptyElement("modelEdition"); //$NON-NLS-1$
			attribute(xml, "editionID", Long.toString(mEditionID)); //$NON-NLS-1$
			attribute(xml, "description", mEditionDescription); //$NON-NLS-1$
			xml.writeCharacters("\n"); //$NON-NLS-1$
			for (final Map.Entry<String, String> translation : mTranslations.entrySet()) {
				xml.writeStartElement("translation"); //$NON-NLS-1$
				attribute(xml, "locale", translation.getKey()); //$NON-NLS-1$
				// A null translation becomes empty text, which `read` returns as an empty string
				// rather than null.
				xml.writeCharacters(translation.getValue() == null ? "" : translation.getValue()); //$NON-NLS-1$
				xml.writeEndElement();
				xml.writeCharacters("\n"); //$NON-NLS-1$
			}
			for (final Map.Entry<String, List<Map<String, String>>> table : mTables.entrySet()) {
				xml.writeStartElement("table"); //$NON-NLS-1$
				attribute(xml, "name", table.getKey()); //$NON-NLS-1$
				xml.writeCharacters("\n"); //$NON-NLS-1$
				for (final Map<String, String> row : table.getValue()) {
					xml.writeStartElement("row"); //$NON-NLS-1$
					for (final Map.Entry<String, String> column : row.entrySet()) {
						// Null values are left out, and `read` then has no entry for that column,
						// so `row.get` returns null again.
						if (column.getValue() != null) {
							xml.writeStartElement("col"); //$NON-NLS-1$
							attribute(xml, "name", column.getKey()); //$NON-NLS-1$
							xml.writeCharacters(column.getValue());
							xml.writeEndElement();
						}
					}
					xml.writeEndElement();
					xml.writeCharacters("\n"); //$NON-NLS-1$
				}
				xml.writeEndElement();
				xml.writeCharacters("\n"); //$NON-NLS-1$
			}
			// Closes the root element. Both the StAX writer and the character writer are flushed,
			// so all bytes reach `pOutput`.
			xml.writeEndElement();
			xml.writeEndDocument();
			xml.flush();
			writer.flush();
		} catch (final XMLStreamException e) {
			// StAX errors are reported as `IOException`, as the signature declares.
			throw new IOException("Cannot write the model edition: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private static void attribute(final XMLStreamWriter pXml, final String pName, final String pValue)
			throws XMLStreamException {
		// A null value leaves the attribute out, which is how nulls in the header fields survive a
		// round trip.
		if (pValue != null) {
			pXml.writeAttribute(pName, pValue);
		}
	}

	/**
	 * Reads an archive, compressed (gzip) or not.
	 *
	 * @throws IllegalArgumentException when the stream holds no model edition export
	 */
	static ModelEditionArchive read(final InputStream pInput) {
		try {
			// Buffering allows `mark`/`reset`. The first two bytes are peeked and then pushed
			// back, so the parser still sees the stream from its start.
			InputStream input = new BufferedInputStream(pInput);
			input.mark(2);
			final int first = input.read();
			final int second = input.read();
			input.reset();
			// These are the two bytes every gzip stream starts with; any other start is parsed as
			// plain XML.
			if (first == 0x1f && second == 0x8b) {
				input = new GZIPInputStream(input);
			}
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespaces are ignored, entity references are not expanded, and any document with a
			// DOCTYPE declaration is rejected. An unsupported feature throws, and the exception is
			// wrapped below.
			factory.setNamespaceAware(false);
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			final Document document = factory.newDocumentBuilder().parse(input);
			final Element root = document.getDocumentElement();
			// Any other root element makes the input count as not an export.
			if (!"modelEditionExport".equals(root.getTagName())) { //$NON-NLS-1$
				throw new IllegalArgumentException("Not a model edition export (root element " + root.getTagName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final ModelEditionArchive archive = new ModelEditionArchive();
			archive.mRuntimeAPIVersion = attribute(root, "runtimeAPIVersion"); //$NON-NLS-1$
			archive.mBuildVersion = attribute(root, "buildVersion"); //$NON-NLS-1$
			// `child` searches all descendants and takes the first match in document order.
			final Element rootModel = child(root, "rootModel"); //$NON-NLS-1$
			final Element branch = child(root, "modelBranch"); //$NON-NLS-1$
			final Element edition = child(root, "modelEdition"); //$NON-NLS-1$
			archive.mRootModelID = uuid(attribute(rootModel, "id")); //$NON-NLS-1$
			archive.mRootModelName = attribute(rootModel, "name"); //$NON-NLS-1$
			archive.mRootModelLabel = attribute(rootModel, "label"); //$NON-NLS-1$
			archive.mRootModelDescription = attribute(rootModel, "description"); //$NON-NLS-1$
			archive.mBranchID = Long.parseLong(attribute(branch, "branchID")); //$NON-NLS-1$
			archive.mBranchName = attribute(branch, "name"); //$NON-NLS-1$
			archive.mBranchLabel = attribute(branch, "label"); //$NON-NLS-1$
			archive.mBranchDescription = attribute(branch, "description"); //$NON-NLS-1$
			archive.mEditionID = Long.parseLong(attribute(edition, "editionID")); //$NON-NLS-1$
			archive.mEditionDescription = attribute(edition, "description"); //$NON-NLS-1$
			// Only direct children of the root are scanned for translations and tables.
			final NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				final Node node = children.item(i);
				if (!(node instanceof Element)) {
					continue;
				}
				final Element element = (Element) node;
				if ("translation".equals(element.getTagName())) { //$NON-NLS-1$
					// A repeated locale replaces the earlier text for that locale.
					archive.mTranslations.put(attribute(element, "locale"), element.getTextContent()); //$NON-NLS-1$
				} else if ("table".equals(element.getTagName())) { //$NON-NLS-1$
					final List<Map<String, String>> rows = new ArrayList<>();
					// Rows are found among all descendants of the table element; within a row,
					// each `col` element's name and text become one entry of that row.
					final NodeList rowNodes = element.getElementsByTagName("row"); //$NON-NLS-1$
					for (int r = 0; r < rowNodes.getLength(); r++) {
						final Map<String, String> row = new LinkedHashMap<>();
						final NodeList columns = ((Element) rowNodes.item(r)).getElementsByTagName("col"); //$NON-NLS-1$
						for (int c = 0; c < columns.getLength(); c++) {
							final Element column = (Element) columns.item(c);
							row.put(attribute(column, "name"), column.getTextContent()); //$NON-NLS-1$
						}
						rows.add(row);
					}
					// A repeated table name replaces the earlier table's rows.
					archive.mTables.put(attribute(element, "name"), rows); //$NON-NLS-1$
				}
			}
			// A document without a row of class `Model` is refused, so every archive returned has
			// a model object.
			if (archive.getModelObjectID() == null) {
				throw new IllegalArgumentException("The model edition export holds no model"); //$NON-NLS-1$
			}
			return archive;
		} catch (final IllegalArgumentException e) {
			throw e;
		} catch (final Exception e) {
			throw new IllegalArgumentException("Cannot read the model edition export: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	private static Element child(final Element pParent, final String pName) {
		final NodeList nodes = pParent.getElementsByTagName(pName);
		// A missing header element stops the read.
		if (nodes.getLength() == 0) {
			throw new IllegalArgumentException("The model edition export has no " + pName); //$NON-NLS-1$
		}
		return (Element) nodes.item(0);
	}

	private static String attribute(final Element pElement, final String pName) {
		// `getAttribute` returns empty text for an absent attribute, so `hasAttribute` is checked
		// first to tell absent (null) from empty.
		return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
	}
}

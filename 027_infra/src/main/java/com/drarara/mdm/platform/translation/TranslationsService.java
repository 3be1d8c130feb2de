/*
 * Keeps custom translations as rows of MTA_TRANSLATION, one per PACKAGE_NAME and FILE_NAME
 * (NAME_LOCALE.properties), with LOCALE as a language tag and CONTENT as properties text. An
 * import takes two steps: prepareImportFromZip parses and checks every archive entry without
 * touching the database, then importTranslations writes the sources the caller picked from that
 * PreparedImport, deleting each file's row before inserting it. exportTranslations writes entries
 * named PACKAGE/FILE_NAME, the names the import expects, so an export can be imported again. Each
 * method opens its own connection from the data source, and nothing is kept between calls.
 */
package com.drarara.mdm.platform.translation;

import com.drarara.mdm.platform.translation.PreparedImport.ImportSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

/**
 * The custom translations of the platform's texts, which replace the texts shipped in the
 * properties files of its packages. They are kept in the repository table MTA_TRANSLATION, one
 * row per file of a package: PACKAGE/NAME_LOCALE.properties. They are exchanged as zip archives
 * of such files.
 */
public class TranslationsService {

	/**
	 * Group 1 is the package path up to the last slash, group 2 the base name taken as short as
	 * possible, and group 3 the locale. For "com.app.ui/messages_fr_CA.properties", group 1 is
	 * "com.app.ui", group 2 is "messages" and group 3 is "fr_CA". A name with no slash still
	 * matches but leaves group 1 null, which the import rejects.
	 */
	private static final Pattern FILE_PATTERN = Pattern.compile("(?:(.+)/)?([^/]+?)_([a-zA-Z]{2,3}(?:_[a-zA-Z0-9]+)*)\\.properties");

	private final DataSource mDataSource;

	public TranslationsService(final DataSource pDataSource) {
		mDataSource = pDataSource;
	}

	/**
	 * @return the locales that have custom translations
	 */
	public List<Locale> getTranslationsLocales() {
		// A TreeSet returns the tags in string order, so the locales come out sorted by tag.
		final Set<String> tags = new TreeSet<>();
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement("select distinct LOCALE from MTA_TRANSLATION");
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next()) {
				tags.add(rs.getString(1));
			}
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot list the translations", e);
		}
		final List<Locale> locales = new ArrayList<>();
		for (final String tag : tags) {
			// Tags are stored by toLanguageTag on import, so forLanguageTag rebuilds the same
			// locale, e.g. "fr-CA".
			locales.add(Locale.forLanguageTag(tag));
		}
		return locales;
	}

	/**
	 * @return the custom translations of a file of a package (NAME_LOCALE.properties), or null
	 */
	public Properties getCustomTranslations(final String pPackageName, final String pFileName) {
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement(
						"select CONTENT from MTA_TRANSLATION where PACKAGE_NAME = ? and FILE_NAME = ?")) {
			stmt.setString(1, pPackageName);
			stmt.setString(2, pFileName);
			try (ResultSet rs = stmt.executeQuery()) {
				// Only the first row is read, and a row with null CONTENT gives empty Properties,
				// so null means the file has no row at all.
				return rs.next() ? toProperties(rs.getString(1)) : null;
			}
		} catch (final SQLException | IOException e) {
			throw new IllegalStateException("Cannot read the translations of " + pPackageName + "/" + pFileName, e);
		}
	}

	/**
	 * Writes the custom translations of the locales as a zip of PACKAGE/FILE entries.
	 */
	public void exportTranslations(final List<Locale> pLocales, final OutputStream pOutput) throws IOException {
		// The zip is declared first so it is closed last, after the statement and the connection;
		// closing it finishes the archive and also closes pOutput.
		try (ZipOutputStream zip = new ZipOutputStream(pOutput);
				Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement(
						"select PACKAGE_NAME, FILE_NAME, CONTENT from MTA_TRANSLATION where LOCALE = ? order by PACKAGE_NAME, FILE_NAME")) {
			for (final Locale locale : pLocales) {
				// The one statement is rerun for each locale with its parameter reset; a locale
				// with no rows adds no entries.
				stmt.setString(1, locale.toLanguageTag());
				try (ResultSet rs = stmt.executeQuery()) {
					while (rs.next()) {
						// The entry name PACKAGE/FILE_NAME has the form FILE_PATTERN expects, so
						// the archive can be fed back to prepareImportFromZip.
						zip.putNextEntry(new ZipEntry(rs.getString(1) + "/" + rs.getString(2)));
						// The stream form of Properties.store writes characters outside Latin-1 as
						// Unicode escapes, which Properties.load on an InputStream reads back;
						// store leaves the stream open, so closeEntry still works.
						toProperties(rs.getString(3)).store(zip, null);
						zip.closeEntry();
					}
				}
			}
		} catch (final SQLException e) {
			// Wrapped as IOException so that callers handle database and stream failures alike.
			throw new IOException("Cannot export the translations", e);
		}
	}

	/**
	 * Reads the translation files of a zip archive.
	 *
	 * @throws TranslationImportException when it is not a zip of PACKAGE/NAME_LOCALE.properties files
	 */
	public PreparedImport prepareImportFromZip(final InputStream pInput) throws TranslationImportException {
		final List<ImportSource> sources = new ArrayList<>();
		try (ZipInputStream zip = new ZipInputStream(pInput)) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				// Directory entries carry no content and are skipped.
				if (entry.isDirectory()) {
					continue;
				}
				final Matcher matcher = FILE_PATTERN.matcher(entry.getName());
				// An entry that does not match, or that has no package folder before its name,
				// rejects the whole archive; nothing has been written to the database at this
				// point.
				if (!matcher.matches() || matcher.group(1) == null) {
					throw new TranslationImportException("Not a translation file: " + entry.getName());
				}
				final Properties translations = new Properties();
				// readAllBytes reads only the current entry, and the stream form of load reads
				// ISO-8859-1 with Unicode escapes, the form the export writes.
				translations.load(new ByteArrayInputStream(zip.readAllBytes()));
				// The file name is the entry name after the package path and its slash:
				// "com.app.ui/messages_fr_CA.properties" gives "messages_fr_CA.properties".
				final String fileName = entry.getName().substring(matcher.group(1).length() + 1);
				// Underscores in the locale part become hyphens to form a language tag, so "fr_CA"
				// becomes "fr-CA".
				sources.add(new ImportSource(entry.getName(), matcher.group(1), fileName,
						Locale.forLanguageTag(matcher.group(3).replace('_', '-')), translations));
			}
		} catch (final IOException e) {
			throw new TranslationImportException("Cannot read the archive: " + e.getMessage(), e);
		}
		// An archive with no entries, or with only directories, is refused, so a prepared import
		// has at least one source.
		if (sources.isEmpty()) {
			throw new TranslationImportException("The archive holds no translation file");
		}
		return new PreparedImport(sources);
	}

	/**
	 * Stores the chosen files of a prepared import, replacing the translations they hold.
	 */
	public void importTranslations(final Set<ImportSource> pSources, final PreparedImport pImport) {
		try (Connection conn = mDataSource.getConnection()) {
			// Autocommit is off so that all chosen files are written in one transaction, committed
			// after the loop.
			conn.setAutoCommit(false);
			try (PreparedStatement delete = conn.prepareStatement(
					"delete from MTA_TRANSLATION where PACKAGE_NAME = ? and FILE_NAME = ?");
					PreparedStatement insert = conn.prepareStatement(
							"insert into MTA_TRANSLATION (PACKAGE_NAME, FILE_NAME, LOCALE, CONTENT) values (?, ?, ?, ?)")) {
				for (final ImportSource source : pImport.getSources()) {
					// ImportSource defines no equals, so only the very instances taken from this
					// PreparedImport's getSources match; rows are written in archive order.
					if (pSources.contains(source)) {
						// The row of the same package and file is deleted first, so an import
						// replaces a file's translations instead of adding a second row.
						delete.setString(1, source.getPackageName());
						delete.setString(2, source.getFileName());
						delete.executeUpdate();
						insert.setString(1, source.getPackageName());
						insert.setString(2, source.getFileName());
						// The locale is stored as a language tag, the form that
						// getTranslationsLocales, exportTranslations and deleteTranslations
						// compare against.
						insert.setString(3, source.getLocale().toLanguageTag());
						insert.setString(4, toText(source.getTranslations()));
						insert.executeUpdate();
					}
				}
			}
			conn.commit();
		} catch (final SQLException | IOException e) {
			throw new IllegalStateException("Cannot import the translations", e);
		}
	}

	/**
	 * Removes the custom translations of the locales.
	 */
	public void deleteTranslations(final Set<Locale> pLocales) {
		try (Connection conn = mDataSource.getConnection();
				PreparedStatement stmt = conn.prepareStatement("delete from MTA_TRANSLATION where LOCALE = ?")) {
			// All the locales are removed in one transaction, committed after the loop.
			conn.setAutoCommit(false);
			for (final Locale locale : pLocales) {
				stmt.setString(1, locale.toLanguageTag());
				stmt.executeUpdate();
			}
			conn.commit();
		} catch (final SQLException e) {
			throw new IllegalStateException("Cannot remove the translations", e);
		}
	}

	private static Properties toProperties(final String pText) throws IOException {
		final Properties properties = new Properties();
		// A null text, as from a row with null CONTENT, yields empty Properties.
		if (pText != null) {
			properties.load(new StringReader(pText));
		}
		return properties;
	}

	private static String toText(final Properties pProperties) throws IOException {
		final StringWriter writer = new StringWriter();
		// store on a Writer writes characters as they are and starts the text with a timestamp
		// comment line.
		pProperties.store(writer, null);
		return writer.toString();
	}

}

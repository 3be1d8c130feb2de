package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.impl.TranslationBundleImpl;
import com.drarara.platform.md.core.modeledition.PreparedImport.ImportSource;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions.DefaultValueMode;
import com.drarara.platform.md.core.modeledition.TranslationExportOptions.KeysExportMode;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The translations of the texts (labels, plural labels, descriptions) of a model edition. The
 * texts of the model make the base bundle, keyed as the runtime reads them (the prefixed unique
 * name of an element, a dot, the property name, e.g. {@code Entity.Customer.Label}); each
 * translation bundle is stored in the repository as a {@link ModelEditionI18n} of the edition (the
 * locale and the bundle as the text of a properties file).
 * <p>
 * Bundles are exchanged as properties files named {@code <model>_<locale>.properties}, alone or
 * in a zip.
 */
public class TranslationBundlesService {

	/**
	 * Group 1 is the name, group 2 the locale; a leading path, such as a folder in a zip, is
	 * ignored. The name is lazy, so the locale starts at the first underscore after which the rest
	 * fits: Customer_MDM_fr_FR.properties gives the name Customer_MDM and the locale fr_FR. The
	 * locale is a language of 2 or 3 letters, then an optional script (Latn), region (FR or 419)
	 * and variants, separated by _ or -.
	 */
	private static final Pattern BUNDLE_FILE = Pattern
			.compile("(?:.*/)?([^/]*?)_([a-zA-Z]{2,3}(?:[_-][A-Z][a-z]{3})?(?:[_-](?:[A-Z]{2}|[0-9]{3})(?:[_-][a-zA-Z0-9]+)*)?)\\.properties"); //$NON-NLS-1$

	private final MDADomainManager mDomainManager;
	private final IDValue mModelEditionID;
	private final String mUser;
	/**
	 * Set together with mBaseBundle, from the same read of the edition.
	 */
	private Map<String, String> mBaseBundle;
	private String mModelName;
	private Map<Locale, Map<String, String>> mStoredBundles;

	public TranslationBundlesService(final MDADomainManager pDomainManager, final IDValue pModelEditionID,
			final String pUser) {
		mDomainManager = pDomainManager;
		mModelEditionID = pModelEditionID;
		mUser = pUser;
	}

	private IWorkUnit createRepositoryWorkUnit() {
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(mUser);
	}

	private ModelEdition getModelEdition(final IWorkUnit pUnit) {
		return pUnit.getObjectByID(ModelEdition.class, mModelEditionID);
	}

	/**
	 * @return the texts of the model, by key (read once per service)
	 */
	public synchronized Map<String, String> getBaseBundle() {
		// Read once per service: later changes to the model in the repository are not seen by this
		// instance.
		if (mBaseBundle == null) {
			try (IWorkUnit unit = createRepositoryWorkUnit()) {
				final ModelEdition edition = getModelEdition(unit);
				mModelName = edition.getModelName();
				final IModel model = new RuntimeGenerationService(mDomainManager).generateLogicalModel(edition,
						LogicalModelFactory.fullFactory());
				final ITranslationBundle base = model.getBaseTranslationBundle();
				// A TreeMap, so the keys come sorted.
				final Map<String, String> texts = new TreeMap<>();
				for (final String key : base.getKeys()) {
					texts.put(key, base.getValue(key));
				}
				mBaseBundle = Collections.unmodifiableMap(texts);
			} catch (final Exception e) {
				throw asRuntime(e);
			}
		}
		return mBaseBundle;
	}

	private static RuntimeException asRuntime(final Exception pException) {
		return pException instanceof RuntimeException ? (RuntimeException) pException
				: new IllegalStateException(pException.getMessage(), pException);
	}

	/**
	 * @return the translations stored for a locale, by key (null when the edition has no bundle
	 *         for it); the bundles are read once, until an import or a clean-up changes them
	 */
	private synchronized Map<String, String> readStoredBundle(final Locale pLocale) {
		// One read covers all locales; forgetStoredBundles drops it after an import or a clean-up.
		// Bundles with no locale are left out.
		if (mStoredBundles == null) {
			final Map<Locale, Map<String, String>> bundles = new LinkedHashMap<>();
			try (IWorkUnit unit = createRepositoryWorkUnit()) {
				for (final ModelEditionI18n i18n : getModelEdition(unit).getTranslations()) {
					final Locale locale = i18n.getLocale();
					if (locale != null) {
						bundles.put(locale, parse(i18n.getContent()));
					}
				}
			} catch (final Exception e) {
				throw asRuntime(e);
			}
			mStoredBundles = bundles;
		}
		return mStoredBundles.get(pLocale);
	}

	private static ModelEditionI18n findBundle(final ModelEdition pEdition, final Locale pLocale) {
		for (final ModelEditionI18n i18n : pEdition.getTranslations()) {
			if (pLocale.equals(i18n.getLocale())) {
				return i18n;
			}
		}
		return null;
	}

	/**
	 * @return what exporting the bundle of a locale would bring: the keys of the model it does not
	 *         translate yet, and those it translates that the model no longer has
	 */
	public TranslationBundleStats getBundleStats(final Locale pLocale) {
		final Map<String, String> base = getBaseBundle();
		final Map<String, String> stored = readStoredBundle(pLocale);
		// Example: model keys {A, B, C} and stored keys {B, D} give the new keys {A, C} and the
		// removed keys {D}. With no stored bundle every model key is new and none is removed.
		final Set<String> newKeys = new TreeSet<>(base.keySet());
		final Set<String> removedKeys = new TreeSet<>();
		if (stored != null) {
			newKeys.removeAll(stored.keySet());
			removedKeys.addAll(stored.keySet());
			removedKeys.removeAll(base.keySet());
		}
		return new TranslationBundleStats(pLocale, stored == null, newKeys, removedKeys);
	}

	/**
	 * @return the name of the file {@link #exportTranslationBundles} writes
	 */
	public String getExportFileName() {
		// Called for its side effect: it sets mModelName.
		getBaseBundle();
		return fileSafe(mModelName) + "_translations.zip"; //$NON-NLS-1$
	}

	private static String fileSafe(final String pName) {
		// Any character other than a letter, digit, underscore, dot or hyphen becomes an
		// underscore: "Customer MDM" gives Customer_MDM, and no name gives "model".
		return pName == null ? "model" : pName.replaceAll("[^A-Za-z0-9_.-]", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Writes a zip of the bundles of the locales (and of the base bundle if the options ask for
	 * it), one properties file each.
	 */
	public void exportTranslationBundles(final List<Locale> pLocales, final OutputStream pOutput,
			final TranslationExportOptions pOptions) throws IOException {
		final Map<String, String> base = getBaseBundle();
		final Charset charset = Charset.forName(pOptions.getEncoding());
		// Not closed: finish completes the archive and leaves pOutput open for the caller.
		final ZipOutputStream zip = new ZipOutputStream(pOutput);
		if (pOptions.isExportBaseBundle()) {
			zip.putNextEntry(new ZipEntry(fileSafe(mModelName) + ".properties")); //$NON-NLS-1$
			writeProperties(base, zip, charset);
			zip.closeEntry();
		}
		for (final Locale locale : pLocales) {
			final Map<String, String> stored = readStoredBundle(locale);
			final Map<String, String> exported = new TreeMap<>();
			// Only the keys of the model are exported, so stored translations of removed keys are
			// never written. NEW_KEYS exports the untranslated keys only, TRANSLATED_KEYS the
			// translated ones only, and any other mode both.
			for (final Map.Entry<String, String> entry : base.entrySet()) {
				final String translation = stored == null ? null : stored.get(entry.getKey());
				if (translation != null) {
					if (pOptions.getKeysExportMode() != KeysExportMode.NEW_KEYS) {
						exported.put(entry.getKey(), translation);
					}
				} else if (pOptions.getKeysExportMode() != KeysExportMode.TRANSLATED_KEYS) {
					exported.put(entry.getKey(), defaultValue(entry.getValue(), pOptions));
				}
			}
			// Locale.toString gives names such as Customer_fr_FR.properties, which prepareImport
			// reads back through BUNDLE_FILE.
			zip.putNextEntry(new ZipEntry(fileSafe(mModelName) + "_" + locale.toString() + ".properties")); //$NON-NLS-1$ //$NON-NLS-2$
			writeProperties(exported, zip, charset);
			zip.closeEntry();
		}
		zip.finish();
	}

	private static String defaultValue(final String pBaseValue, final TranslationExportOptions pOptions) {
		final DefaultValueMode mode = pOptions.getDefaultValueMode();
		if (mode == DefaultValueMode.EMPTY) {
			return ""; //$NON-NLS-1$
		} else if (mode == DefaultValueMode.USER_DEFINED_TAG) {
			return pOptions.getDefaultValueForTagMode() + (pBaseValue == null ? "" : pBaseValue); //$NON-NLS-1$
		}
		return pBaseValue == null ? "" : pBaseValue; //$NON-NLS-1$
	}

	/**
	 * Reads an uploaded file: a zip of bundles, or one bundle, each named after its locale
	 * ({@code <anything>_<locale>.properties}).
	 *
	 * @throws TranslationImportException when the file holds no bundle, or a file not named so
	 */
	public PreparedImport prepareImport(final InputStream pInput, final String pFileName) {
		final byte[] bytes;
		try {
			bytes = pInput.readAllBytes();
		} catch (final IOException e) {
			throw new TranslationImportException("Cannot read " + pFileName + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final List<ImportSource> sources = new ArrayList<>();
		// A zip is recognized by its first two bytes ("PK"), not by its name; a file shorter than
		// two bytes is read as one bundle.
		if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K') {
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
				for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
					// Every file entry must be named as a bundle: one other file refuses the whole
					// upload. An archive holding only folders gives no source and the exception
					// below.
					if (!entry.isDirectory()) {
						sources.add(source(entry.getName(), zip.readAllBytes()));
					}
				}
			} catch (final IOException e) {
				throw new TranslationImportException("Cannot read the archive " + pFileName + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			sources.add(source(pFileName, bytes));
		}
		if (sources.isEmpty()) {
			throw new TranslationImportException("The file " + pFileName + " holds no translation bundle"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new PreparedImport(sources);
	}

	private static ImportSource source(final String pName, final byte[] pContent) {
		final Matcher matcher = BUNDLE_FILE.matcher(pName == null ? "" : pName); //$NON-NLS-1$
		if (!matcher.matches()) {
			throw new TranslationImportException("Not a translation bundle (<name>_<locale>.properties): " + pName); //$NON-NLS-1$
		}
		// the content is read here too, so a malformed bundle is refused before its import (the encoding is chosen later)
		read(new InputStreamReader(new ByteArrayInputStream(pContent), StandardCharsets.ISO_8859_1));
		return new ImportSource(pName, toLocale(matcher.group(2)), pContent);
	}

	/**
	 * Imports the chosen bundles of a prepared import: their translations replace those stored
	 * for their locales, the other stored translations stay (unless they are of keys the model no
	 * longer has and the options drop those).
	 */
	public void importTranslationBundles(final PreparedImport pImport, final TranslationImportOptions pOptions,
			final ISemProgressMonitor pMonitor) {
		final Set<Locale> locales = pOptions.getLocalesToImport();
		final Charset charset = Charset.forName(pOptions.getEncoding());
		// Null means no clean-up.
		final Set<String> modelKeys = pOptions.isCleanupNonExistingKeys() ? getBaseBundle().keySet() : null;
		if (pMonitor != null) {
			pMonitor.beginJob("Import translations", pImport.getSources().size()); //$NON-NLS-1$
		}
		try (IWorkUnit unit = createRepositoryWorkUnit()) {
			final ModelEdition edition = getModelEdition(unit);
			for (final ImportSource source : pImport.getSources()) {
				// A null set of locales imports every source.
				if (locales != null && !locales.contains(source.getLocale())) {
					continue;
				}
				final Map<String, String> imported = read(new InputStreamReader(new ByteArrayInputStream(source.getContent()), charset));
				ModelEditionI18n i18n = findBundle(edition, source.getLocale());
				final Map<String, String> merged = i18n == null ? new TreeMap<>() : parse(i18n.getContent());
				// Per key, the imported translation wins; stored keys the file lacks are kept.
				merged.putAll(imported);
				if (modelKeys != null) {
					// retainAll on the key set removes the entries from merged itself.
					merged.keySet().retainAll(modelKeys);
				}
				if (i18n == null) {
					i18n = new ModelEditionI18n(unit.getObjMgr());
					i18n.setModelEdition(edition);
					i18n.setLocale(source.getLocale());
				}
				i18n.setContent(format(merged));
				if (pMonitor != null) {
					pMonitor.worked(1);
				}
			}
			// All bundles are persisted by this one call, and the cache is dropped only once it
			// has succeeded.
			unit.persist();
			forgetStoredBundles();
		} catch (final TranslationImportException e) {
			// Rethrown as is, so the catch below does not wrap it again.
			throw e;
		} catch (final Exception e) {
			throw new TranslationImportException("Cannot import the translations: " + e.getMessage(), e); //$NON-NLS-1$
		} finally {
			if (pMonitor != null) {
				pMonitor.done();
			}
		}
	}

	/**
	 * Drops, from the bundles of the locales, the translations of keys the model no longer has.
	 *
	 * @param pLocales the locales, as {@link Locale}s or as their text ("fr_FR" or "fr-FR")
	 */
	public void cleanupRemovedKeys(final Collection<?> pLocales) {
		final Set<String> modelKeys = getBaseBundle().keySet();
		try (IWorkUnit unit = createRepositoryWorkUnit()) {
			final ModelEdition edition = getModelEdition(unit);
			for (final Object value : pLocales) {
				// Text locales go through toLocale, so fr_FR and fr-FR name the same bundle.
				final Locale locale = value instanceof Locale ? (Locale) value : toLocale(String.valueOf(value));
				final ModelEditionI18n i18n = findBundle(edition, locale);
				if (i18n != null) {
					final Map<String, String> texts = parse(i18n.getContent());
					// retainAll returns true only when a key was dropped, so bundles with nothing
					// to drop are not rewritten.
					if (texts.keySet().retainAll(modelKeys)) {
						i18n.setContent(format(texts));
					}
				}
			}
			unit.persist();
			forgetStoredBundles();
		} catch (final Exception e) {
			throw asRuntime(e);
		}
	}

	private synchronized void forgetStoredBundles() {
		mStoredBundles = null;
	}

	/**
	 * @return the translation bundles stored for an edition, as the runtime model reads them
	 */
	public static List<ITranslationBundle> readBundles(final ModelEdition pModelEdition) {
		final List<ITranslationBundle> bundles = new ArrayList<>();
		for (final ModelEditionI18n i18n : pModelEdition.getTranslations()) {
			final Locale locale = i18n.getLocale();
			// Bundles of the root locale are not given to the runtime.
			if (locale == null || Locale.ROOT.equals(locale)) {
				continue;
			}
			final TranslationBundleImpl bundle = new TranslationBundleImpl(locale);
			for (final Map.Entry<String, String> entry : parse(i18n.getContent()).entrySet()) {
				bundle.putKey(entry.getKey(), entry.getValue());
			}
			bundles.add(bundle);
		}
		return bundles;
	}

	/**
	 * @return the locale of a text such as "fr", "fr_FR" or "fr-FR" (null for null)
	 */
	public static Locale toLocale(final String pText) {
		if (pText == null) {
			return null;
		}
		// fr_FR becomes the tag fr-FR, which forLanguageTag reads; the text is trimmed first.
		return Locale.forLanguageTag(pText.trim().replace('_', '-'));
	}

	/**
	 * @return the translations of the text of a properties file, by key
	 */
	static Map<String, String> parse(final String pText) {
		if (pText == null) {
			return new TreeMap<>();
		}
		return read(new StringReader(pText));
	}

	private static Map<String, String> read(final Reader pReader) {
		final Properties properties = new Properties();
		try {
			properties.load(pReader);
		} catch (final IOException | IllegalArgumentException e) {
			throw new TranslationImportException("Not a properties file: " + e.getMessage(), e); //$NON-NLS-1$
		}
		final Map<String, String> texts = new TreeMap<>();
		for (final String key : properties.stringPropertyNames()) {
			texts.put(key, properties.getProperty(key));
		}
		return texts;
	}

	/**
	 * @return the text of a properties file holding the translations, sorted by key
	 */
	static String format(final Map<String, String> pTexts) {
		final StringWriter writer = new StringWriter();
		try {
			// Written to a Writer, characters are kept as they are, not escaped; the text starts
			// with the date comment that store always writes.
			sorted(pTexts).store(writer, null);
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	private static void writeProperties(final Map<String, String> pTexts, final OutputStream pOutput, final Charset pCharset)
			throws IOException {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (StandardCharsets.ISO_8859_1.equals(pCharset) || StandardCharsets.US_ASCII.equals(pCharset)) {
			// the classic encoding of properties files: other characters as \\uXXXX escapes
			sorted(pTexts).store(buffer, null);
		} else {
			final Writer writer = new OutputStreamWriter(buffer, pCharset);
			sorted(pTexts).store(writer, null);
			writer.flush();
		}
		// The whole text goes at once into the current zip entry; the writer above wraps only the
		// buffer, so nothing here closes the archive.
		pOutput.write(buffer.toByteArray());
	}

	/**
	 * @return properties that store their entries sorted by key
	 */
	private static Properties sorted(final Map<String, String> pTexts) {
		final Map<String, String> ordered = new TreeMap<>(pTexts);
		// Properties.store walks the entries through keys() or entrySet(), depending on the JDK.
		// Both give key order, so written files are sorted and stay stable between exports.
		final Properties properties = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Enumeration<Object> keys() {
				return Collections.enumeration(new ArrayList<Object>(ordered.keySet()));
			}

			@Override
			public Set<Map.Entry<Object, Object>> entrySet() {
				final Map<Object, Object> copy = new LinkedHashMap<>(ordered);
				return Collections.unmodifiableSet(copy.entrySet());
			}
		};
		// Also filled, so that size and lookups see the same entries as the two overrides.
		properties.putAll(ordered);
		return properties;
	}

	/**
	 * What the bundle of a locale holds compared with the texts of the model.
	 */
	public static class TranslationBundleStats {

		private final Locale mLocale;
		private final boolean mNew;
		private final Set<String> mNewKeys;
		private final Set<String> mRemovedKeys;

		public TranslationBundleStats(final Locale pLocale, final boolean pNew, final Set<String> pNewKeys,
				final Set<String> pRemovedKeys) {
			mLocale = pLocale;
			mNew = pNew;
			// Views, not copies: later changes to the given sets show through.
			mNewKeys = Collections.unmodifiableSet(pNewKeys);
			mRemovedKeys = Collections.unmodifiableSet(pRemovedKeys);
		}

		public Locale getLocale() {
			return mLocale;
		}

		/**
		 * @return true when the edition has no bundle for the locale yet
		 */
		public boolean isNew() {
			return mNew;
		}

		/**
		 * @return the keys of the model the bundle does not translate
		 */
		public Set<String> getNewKeys() {
			return mNewKeys;
		}

		public int getNewKeysCount() {
			return mNewKeys.size();
		}

		/**
		 * @return the keys the bundle translates that the model no longer has
		 */
		public Set<String> getRemovedKeys() {
			return mRemovedKeys;
		}

		public int getRemovedKeysCount() {
			return mRemovedKeys.size();
		}
	}
}

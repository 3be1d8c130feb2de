/*
 * Tests reading and writing translation bundles with a service built without collaborators. The
 * static format and parse methods must round-trip a map of texts, with keys written in sorted
 * order. prepareImport turns one properties file, or each properties entry of a zip, into one
 * import source. Each source takes its locale from the locale suffix at the end of its file name,
 * and a name without such a suffix makes prepareImport throw TranslationImportException.
 */
package com.drarara.platform.md.core.modeledition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarara.platform.md.core.modeledition.PreparedImport.ImportSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Reading and writing the translation bundles of model editions, without a repository.
 */
public class TranslationBundlesServiceTest {

	/**
	 * The first two constructor arguments are null, so these tests call only prepareImport on the
	 * instance; it works from the stream and the file name alone.
	 */
	private final TranslationBundlesService mService = new TranslationBundlesService(null, null, "test");

	@Test
	void bundleTextsRoundTripSortedAndEscaped() {
		final Map<String, String> texts = new TreeMap<>();
		texts.put("Entity.Customer.Label", "Client é");
		texts.put("Attribute.Customer.Name.Label", "Nom = raison");
		// The written text must list keys in sorted order, so "Attribute..." comes before
		// "Entity...". The accented letter and the '=' inside a value must come back unchanged
		// through parse.
		final String text = TranslationBundlesService.format(texts);
		assertEquals(texts, TranslationBundlesService.parse(text));
		assertEquals(true, text.indexOf("Attribute.") < text.indexOf("Entity."));
	}

	@Test
	void aPropertiesFileOrAZipGivesOneSourcePerLocale() throws Exception {
		// A single properties file, encoded ISO-8859-1, gives exactly one source; the suffix "_fr"
		// becomes Locale.FRENCH.
		final PreparedImport single = mService.prepareImport(
				new ByteArrayInputStream("Entity.Customer.Label=Client\n".getBytes(StandardCharsets.ISO_8859_1)),
				"translations_fr.properties");
		assertEquals(1, single.getSources().size());
		assertEquals(Locale.FRENCH, single.getSources().get(0).getLocale());

		final ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
			zip.putNextEntry(new ZipEntry("bundles/Sales_de_DE.properties"));
			zip.write("Entity.Customer.Label=Kunde\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("Sales_en.properties"));
			zip.write("Entity.Customer.Label=Customer\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		// Each zip entry becomes a source, in entry order. The original file name keeps the
		// directory part, and "de_DE" becomes Locale.GERMANY.
		final List<ImportSource> sources = mService.prepareImport(new ByteArrayInputStream(zipBytes.toByteArray()), "all.zip")
				.getSources();
		assertEquals(2, sources.size());
		assertEquals(Locale.GERMANY, sources.get(0).getLocale());
		assertEquals("bundles/Sales_de_DE.properties", sources.get(0).getOriginalFileName());
		assertEquals(Locale.ENGLISH, sources.get(1).getLocale());
	}

	@Test
	void aModelNameEndingInAShortWordStaysOutOfTheLocale() {
		// as the export names the bundle of the model "Demo MDM"
		final PreparedImport prepared = mService.prepareImport(
				new ByteArrayInputStream("Entity.Customer.Label=Client\n".getBytes(StandardCharsets.ISO_8859_1)),
				"Demo_MDM_fr_FR.properties");
		// Only the trailing "fr_FR" is read as the locale, so the short word "MDM" before it is
		// not taken as a language code.
		assertEquals(Locale.FRANCE, prepared.getSources().get(0).getLocale());
	}

	@Test
	void aFileWithoutLocaleIsRefused() {
		assertThrows(TranslationImportException.class,
				() -> mService.prepareImport(new ByteArrayInputStream(new byte[] { 'a' }), "translations.properties"));
		// toLocale reads the underscore form: "pt_BR" gives the same Locale as the language tag
		// "pt-BR".
		assertEquals(Locale.forLanguageTag("pt-BR"), TranslationBundlesService.toLocale("pt_BR"));
	}
}

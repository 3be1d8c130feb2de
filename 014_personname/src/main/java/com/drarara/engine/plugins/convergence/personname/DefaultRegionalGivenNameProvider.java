/*
 * Builds given-name repositories from tab-separated resources named "<country>_names.txt", using
 * "fr" as the default country, while the base class decides when to load and what to cache. Each
 * resource is read into one GivenNameRecord per line and wrapped in a DefaultGivenNameRepository.
 */
package com.drarara.engine.plugins.convergence.personname;

import com.drarara.engine.plugins.convergence.personname.data.DataResourcesLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

public class DefaultRegionalGivenNameProvider extends SoftCachedRegionalGivenNameProvider {

	private final DataResourcesLoader resourcesLoader = new DataResourcesLoader();

	@Override
	protected GivenNameRepository loadDefaultNameProvider() {
		return loadGivenNameProvider("fr");
	}

	@Override
	protected GivenNameRepository loadGivenNameProvider(final String lowerCountry) {
		// Returning null for a country with no resource lets the base class fall back to the
		// default repository instead of opening a missing resource.
		if (!this.resourcesLoader.exists(lowerCountry + "_names.txt")) {
			return null;
		}
		final DefaultGivenNameRepository givenNameProvider = new DefaultGivenNameRepository(loadKnownNames(lowerCountry));
		return givenNameProvider;
	}

	private Collection<GivenNameRecord> loadKnownNames(final String lowerCountry) {
		final InputStream namesStream = this.resourcesLoader.openResource(lowerCountry + "_names.txt");
		try {
			try {
				final Collection<GivenNameRecord> data = new ArrayList<>();
				@SuppressWarnings("unchecked")
				final List<String> lines = IOUtils.readLines(namesStream, StandardCharsets.UTF_8);
				// Tab-separated: name, male count, female count, total count, gender, most frequent gender
				for (final String line : lines) {
					// Pattern.quote splits on a literal tab, so the line "Ana\t10\t90\t100\tF\tF"
					// yields maleCount 10, femaleCount 90, totalCount 100 and gender FEMALE; a
					// line with fewer than six fields throws ArrayIndexOutOfBoundsException, and a
					// non-numeric count throws NumberFormatException.
					final String[] components = line.split(Pattern.quote("\t"));
					final String name = components[0];
					final int maleCount = Integer.parseInt(components[1]);
					final int femaleCount = Integer.parseInt(components[2]);
					final int totalCount = Integer.parseInt(components[3]);
					final GivenNameGender gender;
					// Only the exact codes "M", "F" and "U" are recognised; any other code,
					// lowercase included, becomes UNKNOWN.
					if (components[4].equals("M")) {
						gender = GivenNameGender.MALE;
					} else if (components[4].equals("F")) {
						gender = GivenNameGender.FEMALE;
					} else if (components[4].equals("U")) {
						gender = GivenNameGender.UNISEX;
					} else {
						gender = GivenNameGender.UNKNOWN;
					}
					final GivenNameGender mostFrequentGender;
					if (components[5].equals("M")) {
						mostFrequentGender = GivenNameGender.MALE;
					} else if (components[5].equals("F")) {
						mostFrequentGender = GivenNameGender.FEMALE;
					} else if (components[5].equals("U")) {
						mostFrequentGender = GivenNameGender.UNISEX;
					} else {
						mostFrequentGender = GivenNameGender.UNKNOWN;
					}
					data.add(new GivenNameRecord(name, gender, mostFrequentGender, maleCount, femaleCount, totalCount));
				}
				return data;
			} catch (final java.io.UncheckedIOException e) {
				throw new RuntimeException();
			}
		} finally {
			// The stream is closed on every exit, parse failures included; a close failure is only
			// printed, so data already parsed is still returned.
			try {
				namesStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Builds a per-country given-name repository from a tab-separated resource named
 * "<country>_names.txt", for the caching base class to keep. When no resource exists for the code,
 * the loader returns null, and "fr" serves as the default country. Each line becomes a
 * GivenNameRecord. Its columns are the name, the male, female and total counts, a gender code and
 * a most-frequent-gender code.
 */
package com.drarara.engine.plugins.convergence.personname;

import com.drarara.engine.plugins.convergence.personname.data.DataResourcesLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRegionalGivenNameRepositoryProvider extends	SoftCachedGivenNameRepositoryProvider {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final DataResourcesLoader resourcesLoader = new DataResourcesLoader();
	
	public DefaultRegionalGivenNameRepositoryProvider() {
		super();
	}

	@Override
	protected GivenNameRepository loadDefaultNameRepository() {
		// The default repository is simply the "fr" country data.
		return loadGivenNameRepository("fr");
	}
	
	@Override
	protected GivenNameRepository loadGivenNameRepository(String lowerCountry) {
		// Null tells the caller there is no data for that country, and nothing is opened or parsed
		// in that case.
		if(!resourcesLoader.exists(lowerCountry+"_names.txt")) {
			return null;
		}
		
		DefaultGivenNameRepository givenNameRepository = new DefaultGivenNameRepository(loadKnownNames(lowerCountry));
		return givenNameRepository;	
	}

	private Collection<GivenNameRecord> loadKnownNames(String lowerCountry) {
		InputStream namesStream = resourcesLoader.openResource(lowerCountry+"_names.txt");
		try {
			Collection<GivenNameRecord> data = new ArrayList<GivenNameRecord>();
			
			// The whole resource is read into memory as UTF-8 lines before any parsing.
			List<String> lines = IOUtils.readLines(namesStream, StandardCharsets.UTF_8);
			
			for(String line:lines) {
				
				// Pattern.quote makes the tab a literal separator. A line with fewer than six
				// columns, or with counts that are not integers, throws an array-index or
				// number-format exception out of this method. Trailing empty columns are dropped
				// by split, so they count as missing.
				String[] components = line.split(Pattern.quote("\t"));
				String name = components[0];
				int maleCount = Integer.parseInt(components[1]);
				int femaleCount = Integer.parseInt(components[2]);
				int totalCount = Integer.parseInt(components[3]);
				GivenNameGender gender;
				// Only the exact codes M, F and U are recognized. Lowercase or other values become
				// UNKNOWN.
				if(components[4].equals("M")) {
					gender = GivenNameGender.MALE;
				}
				else if(components[4].equals("F")) {
					gender = GivenNameGender.FEMALE;
				}
				else if(components[4].equals("U")) {
					gender = GivenNameGender.UNISEX;
				}
				else {
					gender = GivenNameGender.UNKNOWN;
				}
				
				GivenNameGender mostFrequentGender;
				if(components[5].equals("M")) {
					mostFrequentGender = GivenNameGender.MALE;
				}
				else if(components[5].equals("F")) {
					mostFrequentGender = GivenNameGender.FEMALE;
				}
				else if(components[5].equals("U")) {
					mostFrequentGender = GivenNameGender.UNISEX;
				}
				else {
					mostFrequentGender = GivenNameGender.UNKNOWN;
				}
				data.add(new GivenNameRecord(name,gender,mostFrequentGender,maleCount, femaleCount, totalCount));
				
			}
			return data;
		}
		catch (UncheckedIOException e) {
			// Only unchecked I/O failures from reading are turned into a RuntimeException here.
			// Parse errors pass through unchanged.
			throw new RuntimeException();
		}
		finally {
			try {
				// The stream is closed on every exit path. A close failure is only logged, so it
				// does not replace the returned data or the exception in flight.
				namesStream.close();
			} catch (IOException e) {
				logger.error("Error closing namesStream",e);
			}
		}
	}
}

/*
 * Indexes given-name records under progressively looser normalized keys and answers lookups by
 * passing the query through the same chain. The constructor applies the normalizers in order, each
 * to the previous one's output, and files every record in one map per stage. findGivenName repeats
 * the chain on the query and stops at the first stage whose map holds the key. findBest then
 * scores each record in that bucket by Jaro-Winkler similarity and returns the best one with a
 * 0-100 score. The normalizer list and the map list share indexes, so they must keep the same
 * length and order.
 */
package com.drarara.engine.plugins.convergence.personname;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.search.spell.JaroWinklerDistance;

public class DefaultGivenNameRepository implements GivenNameRepository {

	/**
	 * Entry i is keyed by a name after normalizers 0..i have been applied in turn, not by
	 * normalizer i alone.
	 */
	private final List<Map<String,Collection<GivenNameRecord>>> lookupsMap;
	private final List<GivenNameNormalizer> normalizers;
	
	public DefaultGivenNameRepository(Collection<GivenNameRecord> namesList) {
		
		normalizers = Arrays.asList(
				new UpperCasedRemovedDiacriticsNormalizer()		
				,new CustomHeuristicsNormalizer()
			);
		lookupsMap = new ArrayList<Map<String,Collection<GivenNameRecord>>>();
		for(int i=0;i<normalizers.size();i++) {
			lookupsMap.add(new HashMap<String,Collection<GivenNameRecord>>());
		}
		
		for(GivenNameRecord givenNameRecord:namesList) {
			String normalizedGivenName = givenNameRecord.getGivenName();
			
			// Stages feed each other: "Phillipe" becomes "PHILLIPE" at stage 0 and then "FILIPE"
			// at stage 1, after LL turns to L and PH turns to F.
			for(int normalizationIteration=0;normalizationIteration<normalizers.size();normalizationIteration++) {
				GivenNameNormalizer givenNameNormalizer = normalizers.get(normalizationIteration);
				normalizedGivenName = givenNameNormalizer.standardize(normalizedGivenName);
				
				Map<String,Collection<GivenNameRecord>> lookupMap = lookupsMap.get(normalizationIteration);
				Collection<GivenNameRecord> namesCollection = lookupMap.get(normalizedGivenName);
				if(namesCollection==null) {
					namesCollection = new ArrayList<GivenNameRecord>();
					lookupMap.put(normalizedGivenName, namesCollection);
				}
				// Each record goes into one bucket per stage, and a bucket is only created when a
				// record is added, so a bucket that exists is never empty. Duplicate input records
				// are stored twice.
				namesCollection.add(givenNameRecord);
			}
		}
		
	}

	@Override
	public GivenNameLookupResult findGivenName(String probableGivenName) {
		
		String normalizedGivenName = probableGivenName;
		// The stricter stage 0 is tried first, so the looser heuristics only decide when no
		// uppercase, accent-free spelling matches exactly.
		for(int normalizationIteration=0;normalizationIteration<normalizers.size();normalizationIteration++) {
			GivenNameNormalizer givenNameNormalizer = normalizers.get(normalizationIteration);
			normalizedGivenName = givenNameNormalizer.standardize(normalizedGivenName);
			Map<String,Collection<GivenNameRecord>> lookupMap = lookupsMap.get(normalizationIteration);
			
			Collection<GivenNameRecord> namesCollection = lookupMap.get(normalizedGivenName);
			if(namesCollection!=null) {
				return findBest(probableGivenName,namesCollection);
			}
		}
		// No stage matched, so there is no record and the score is 0.
		return new GivenNameLookupResult(null,0);
	}
	
	private GivenNameLookupResult findBest(String probableGivenName,Collection<GivenNameRecord> candidates) {
		
		float bestMatchQuality = -1;
		GivenNameRecord bestMatch = null;

		for(GivenNameRecord givenNameData:candidates) {
			// The score compares the raw names, only uppercased, so a stage-1 hit still scores
			// below 1. For example, query "Filipe" against stored "Phillipe" compares FILIPE with
			// PHILLIPE.
			float distance = matchQuality(probableGivenName.toUpperCase(),givenNameData.getGivenName().toUpperCase());
			// Scores start at -1 and Jaro-Winkler similarities are never negative, so the first
			// candidate is always taken. Because the comparison is strict, ties keep the earlier
			// record in input order.
			if(distance > bestMatchQuality) {
				bestMatchQuality = distance;
				bestMatch = givenNameData;
			}
		}
		// A similarity of 0.873 becomes 87.
		return new GivenNameLookupResult(bestMatch,Math.round(bestMatchQuality*100));
	}
	
	private static interface GivenNameNormalizer {
		String standardize(String givenName);
	}
	
	private static class UpperCasedRemovedDiacriticsNormalizer implements GivenNameNormalizer {

		@Override
		public String standardize(String givenName) {
		    // Uppercasing comes first. NFD then splits each accented letter into a base letter and
		    // a combining mark, and the regex drops the marks, so "Hélène" gives "HELENE".
		    return Normalizer
		            .normalize(givenName.toUpperCase(), Normalizer.Form.NFD)
		            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");		          
		}
	}
	
	private static class CustomHeuristicsNormalizer implements GivenNameNormalizer {

		@Override
		public String standardize(String givenName) {
		    // Only uppercase letter pairs are matched, which relies on this running after the
		    // uppercasing stage. Each replace makes one left-to-right pass without overlaps, so
		    // "LLL" becomes "LL".
		    givenName =  givenName
		    		.replace("LL","L")
		    		.replace("NN","N")
		    		.replace("MM","M")
		    		.replace("BB","B")
		    		.replace("CC","C")
		    		.replace("SS","S")
		    		.replace("CH","SH")
		    		.replace("CH","SH")
		    		.replace("PH","F");
		    return givenName;		          
		}
	}
	
	/**
	 * A single similarity instance is shared by every findBest call on this repository.
	 */
	private final JaroWinklerDistance jaroDistance = new JaroWinklerDistance();
	private float matchQuality(String probableGivenName,String givenName) {
		return this.jaroDistance.getDistance(probableGivenName, givenName);
	}
}

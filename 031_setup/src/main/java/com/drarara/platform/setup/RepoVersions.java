package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.setup.dbchangeset.jaxb.DbChangeSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 *
 * Static list of repository versions since the very first one.
 * 
 */
public class RepoVersions {

	/**
	 * Built lazily on the first call; every accessor is synchronized, so the list is built once.
	 */
	private static List<Version> sAllVersion;

	/**
	 * Returns the static list of all repository versions (sorted by
	 * increasing versions)
	 *
	 * Note that first the item is the very first supported version.
	 * And the last item should be the one equals to {@link #getVersionExpectedByWar()}.
	 */
	public synchronized static List<Version> getAllVersions() {
		if(sAllVersion==null) {
			// Entries must be strictly increasing; the last entry is the version this build
			// expects, and each entry needs a matching upgrade_to_<version>.xml script.
			List<Version> versions = new ArrayList<Version>(20);//More than the current number of all our versions
			versions.add(Version.parseVersion("1.2.0"));
			versions.add(Version.parseVersion("1.3.0"));
			versions.add(Version.parseVersion("2.0.0"));
			versions.add(Version.parseVersion("2.0.1"));
			versions.add(Version.parseVersion("2.0.2"));
			versions.add(Version.parseVersion("2.0.3"));
			versions.add(Version.parseVersion("2.0.4"));
			versions.add(Version.parseVersion("2.1.0"));
			versions.add(Version.parseVersion("2.1.1"));
			versions.add(Version.parseVersion("2.1.2"));
			versions.add(Version.parseVersion("2.1.3"));
			versions.add(Version.parseVersion("2.1.4"));
			versions.add(Version.parseVersion("2.2.0"));
			versions.add(Version.parseVersion("2.2.1"));
			versions.add(Version.parseVersion("2.2.2"));
			versions.add(Version.parseVersion("2.2.3"));
			versions.add(Version.parseVersion("2.2.4"));
			versions.add(Version.parseVersion("2.2.5"));
			versions.add(Version.parseVersion("2.2.6"));

			// Fails fast on duplicate or out-of-order entries, since callers rely on the last
			// element being the maximum.
			for(int i=1; i<versions.size(); i++) {
				if(versions.get(i-1).compareTo(versions.get(i))>=0) {
					throw new RuntimeException("Invalid repoVersions list: "+versions.get(i-1).toString()+" >= "+versions.get(i).toString());
				}
			}
			sAllVersion=versions;
		}
		return sAllVersion;
	}


	/**
	 * The latest repository version is the one expected by the Platform.
	 *
	 * @throws RuntimeException if {@link #getAllVersions()} is not defined "properly"
	 */
	public synchronized static Version getVersionExpectedByWar() {
		return getAllVersions().get(getAllVersions().size()-1);
	}


	/**
	 * Compute the next repository version (regarding the repository list of version)
	 * at which the repository can be upgraded.
	 *
	 */
	public static Version nextVersion(Version pProductVersion) {
		return nextVersion(getVersionExpectedByWar(), pProductVersion);
	}

	/**
	 * Compute the next repository version (regarding pCurrentVersion)
	 * at which the repository can be upgraded.
	 *
	 */
	static Version nextVersion(Version pCurrentVersion, Version pProductVersion) {
		// Only major.minor is compared; micro is set to 0 on both sides.
		Version repoVersion4Compare = new Version(pCurrentVersion.getMajor(), pCurrentVersion.getMinor(), 0);
		Version productVersion4Compare = new Version(pProductVersion.getMajor(), pProductVersion.getMinor(), 0);

		// Example: current 2.2.6 and product 2.2.x give 2.2.7; current 2.1.4 and product 2.2.1
		// give 2.2.0; current 2.3.0 and product 2.2.1 throws.
		if(repoVersion4Compare.compareTo(productVersion4Compare)>0) {
			throw new RuntimeException("Repository major.minor should not be ahead of product major.minor");
		} else if(repoVersion4Compare.equals(productVersion4Compare)) {
			//Increase rep micro to point to the product micro
			Version newVersion=Version.increment(pCurrentVersion, Version.Element.MICRO);
			return newVersion;
		} else {
			//Bump at least MAJOR.MINOR version.
			return new Version(pProductVersion.getMajor(), pProductVersion.getMinor(), 0);
		}
	}

	
	/**
	 * 
	 * @param pStartVersion 	include scripts with version > pStartVersion
	 * @param pTargetVersion	include script with version <(=) pTargetVersion
	 * @param includeCurrentVersion	if true, pStartVersion is included. if false, pStartVersion is excluded.
	 */
	public static List<UpgradeScript> listUpgradeScripts(Version pStartVersion, Version pTargetVersion, boolean includeCurrentVersion)  {
		
		// Equal start and target is allowed; it yields either no scripts or, with
		// includeCurrentVersion true, just the start version's script.
		if(pStartVersion.compareTo(pTargetVersion)>0) {
			throw new RuntimeException("StartVersion should be less than or equals to TargetVersion. "+pStartVersion+">"+pTargetVersion);
		}

		List<UpgradeScript> resultIds = new ArrayList<UpgradeScript>();

		try {
			final JAXBContext jaxbContext = UpgradeScript.getJaxbContext();
			final Unmarshaller unMar = jaxbContext.createUnmarshaller();

			for(Version version:getAllVersions()) {

				// Selects versions in the interval (start, target], or [start, target] when
				// includeCurrentVersion is true, in list order, so scripts come out ascending.
				if(version.compareTo(pTargetVersion) <= 0 &&
					( pStartVersion.compareTo(version) < 0 ||
					  (pStartVersion.equals(version) && includeCurrentVersion)
					)
				  ) {

					final String scriptName="xml/"+scriptName(version);
					final URL scriptURL = RepoVersions.class.getResource(scriptName);
					// A listed version with no script resource is a hard failure rather than being
					// skipped.
					if(scriptURL==null) {
						throw new RuntimeException("Cannot find script "+scriptName);
					}
					DbChangeSet obj 						 		= (DbChangeSet)unMar.unmarshal(scriptURL);
					UpgradeScript upgradeScript= new UpgradeScript(version, obj);
					resultIds.add(upgradeScript);
				}
			}

		} catch (JAXBException e) {
			throw new RuntimeException(e);
		} 
			
		return resultIds;
	}

	public static String scriptName(Version pToVersion) {
		return "upgrade_to_"+pToVersion.toString()+".xml";
	}

}

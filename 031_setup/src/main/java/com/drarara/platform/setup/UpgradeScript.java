/*
 * Holds one upgrade step: the version it leads to and the database change set to apply. It also
 * keeps a single JAXB context, built from the change-set ObjectFactory, which all instances share.
 */
package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.setup.dbchangeset.jaxb.DbChangeSet;
import com.drarara.platform.setup.dbchangeset.jaxb.ObjectFactory;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class UpgradeScript {

	private static JAXBContext sJaxbContext;
	
	private final Version mToVersion;
	private DbChangeSet mDBChangeSet;
	
	public UpgradeScript(Version pToVersion, DbChangeSet pChangeSet) {
		super();
		mToVersion = pToVersion;
		mDBChangeSet = pChangeSet;
	}
	
	public DbChangeSet getDBChangeSet() {
		return mDBChangeSet;
	}

	public Version getToVersion() {
		return mToVersion;
	}

	static JAXBContext getJaxbContext() throws JAXBException {
		if (sJaxbContext == null) {
			// The context is built on the first call and reused after that, because building a
			// JAXB context is costly.
			sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
		}
		return sJaxbContext;
	}

	@Override
	public String toString() {
		return mToVersion.toString();
	}
	
}

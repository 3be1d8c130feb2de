package com.drarara.commons.mda.core;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the registered MDA domains and gives their metadata and realms.
 */
public class MDADomainManager {

	/** The key of the object manager in a validation context. */
	public static final String VALIDATION_CONTEXT_OBJMGR = "ObjMgr"; //$NON-NLS-1$
	/** The key of the list of validation scopes in a validation context. */
	public static final String VALIDATION_CONTEXT_SCOPES = "Scopes"; //$NON-NLS-1$

	/**
	 * Keyed by domain ID; concurrent, so domains can register while others are looked up.
	 */
	private final Map<String, AbstractMDADomain> mDomains = new ConcurrentHashMap<String, AbstractMDADomain>();

	/**
	 * Registers a domain, replacing a domain registered before with the same ID.
	 */
	public void registerDomain(AbstractMDADomain pDomain) {
		// The domain ID is read once, at registration, as the key.
		mDomains.put(pDomain.getDomainID(), pDomain);
	}

	public void unregisterDomain(String pDomainID) {
		mDomains.remove(pDomainID);
	}

	public Collection<AbstractMDADomain> getDomains() {
		// A read-only view that follows later registrations and removals, not a snapshot.
		return Collections.unmodifiableCollection(mDomains.values());
	}

	/**
	 * @throws IllegalArgumentException if no domain has the ID
	 */
	public AbstractMDADomain getDomain(String pDomainID) {
		AbstractMDADomain domain = mDomains.get(pDomainID);
		if (domain == null) {
			throw new IllegalArgumentException("No MDA domain " + pDomainID + " is registered"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return domain;
	}

	public IMDADomainMetadata getMetadata(String pDomainID) {
		return getDomain(pDomainID).getDomainMetaData();
	}

	/**
	 * @return the metadata of the domain that holds the class pClass (or, for an enum, a class with a
	 *         property of that type), null if none does
	 */
	public IMDADomainMetadata getMetadata(Class<?> pClass) {
		// The first match wins, and the map's iteration order is not defined, so a class held by
		// two domains may give either domain.
		for (AbstractMDADomain domain : mDomains.values()) {
			// && binds before ||. A non-enum class must be a domain class; an enum matches when a
			// property of some class of the domain has that type.
			if (domain.getMetaModel().isDomainClass(pClass) || pClass.isEnum() && holdsEnum(domain.getMetaModel(), pClass)) {
				return domain.getDomainMetaData();
			}
		}
		return null;
	}

	private static boolean holdsEnum(MetaModel pMetaModel, Class<?> pEnumClass) {
		// Scans every property of every class, so an enum lookup costs as many checks as the model
		// has properties.
		for (Class<?> domainClass : pMetaModel.getClasses()) {
			for (PropDef propDef : pMetaModel.getPropDefs(domainClass)) {
				if (propDef.getJavaType() == pEnumClass) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the ID of the domain that holds the class pClass, null if none does
	 */
	public String getDomainID(Class<?> pClass) {
		IMDADomainMetadata metadata = getMetadata(pClass);
		return metadata == null ? null : metadata.getDomainID();
	}

	public IMDARealm getRealm(RealmID pRealmID) {
		// Throws IllegalArgumentException when the domain is not registered, and the domain throws
		// it when the qualifier does not fit.
		return getDomain(pRealmID.getDomainID()).getRealm(pRealmID);
	}

	public IMDARealmFactory getRealmFactory(String pDomainID) {
		return getDomain(pDomainID).getRealmFactory();
	}

	/**
	 * @return a new manager of work units of the realm
	 */
	public WorkUnitMgr createWorkUnitMgr(RealmID pRealmID) {
		return new WorkUnitMgr(getRealm(pRealmID));
	}

	/**
	 * @return a context for validators of objects of pObjMgr, run for the scopes pScopes
	 */
	public IValidationContext createValidationContext(ObjMgr pObjMgr, List<Scope> pScopes) {
		IValidationContext context = new ValidationContext();
		context.setValue(VALIDATION_CONTEXT_OBJMGR, pObjMgr);
		// Copied so later changes to pScopes do not reach validators, and read-only so validators
		// cannot change it.
		context.setValue(VALIDATION_CONTEXT_SCOPES, Collections.unmodifiableList(new ArrayList<Scope>(pScopes)));
		return context;
	}
}

package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import java.util.List;
import java.util.Locale;

/**
 * A cache of the results of a plug-in or REST-client enricher, kept in a table of the data
 * location for a validity period; the enrichers that use it share it.
 */
@MdaClass(table = "MTA_MD_ENRICHER_CACHE")
public class EnricherCache extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new EnricherCache in the given object manager, or rebuilds a loaded one.
	 */
	public EnricherCache(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	public void setName(final String pName) {
		set("name", pName);
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 255)
	public String getPluginIdOrRestClientName() {
		return (String) get("pluginIdOrRestClientName");
	}

	public void setPluginIdOrRestClientName(final String pPluginIdOrRestClientName) {
		set("pluginIdOrRestClientName", pPluginIdOrRestClientName);
	}

	@MdaProp(length = 128)
	public String getCacheTableName() {
		return (String) get("cacheTableName");
	}

	public void setCacheTableName(final String pCacheTableName) {
		set("cacheTableName", pCacheTableName);
	}

	/**
	 * In hours.
	 */
	@MdaProp
	public Integer getCacheValidity() {
		// An Integer, so null means unset, unlike batchUpdateSize, which reads 0 when unset.
		return (Integer) get("cacheValidity");
	}

	public void setCacheValidity(final Integer pCacheValidity) {
		set("cacheValidity", pCacheValidity);
	}

	@MdaProp
	public int getBatchUpdateSize() {
		// An unset size reads as 0.
		final Integer value = (Integer) get("batchUpdateSize");
		return value == null ? 0 : value;
	}

	public void setBatchUpdateSize(final int pBatchUpdateSize) {
		set("batchUpdateSize", pBatchUpdateSize);
	}

	/**
	 * The outputs kept in the cache, comma-separated.
	 */
	@MdaProp(length = 4000)
	public String getOutputList() {
		// Up to 4000 characters, kept as one string; nothing in this class splits it.
		return (String) get("outputList");
	}

	public void setOutputList(final String pOutputList) {
		set("outputList", pOutputList);
	}

	@MdaRef(name = "ModelHasEnricherCaches", type = RefType.OWNERSHIP_PROP, inverse = "enricherCaches")
	public Model getModel() {
		return getRef("model");
	}

	public void setModel(final Model pModel) {
		setRef("model", pModel);
	}

	/**
	 * @return the plugin enrichers whose enricherCache is this EnricherCache, read-only
	 */
	public List<PluginEnricher> getCachedEnrichers() {
		// Enrichers that point at this cache. Add and remove methods exist only for params, not
		// for these.
		return getRefList("cachedEnrichers");
	}

	/**
	 * @return the enricher cache params whose enricherCache is this EnricherCache, read-only
	 */
	public List<EnricherCacheParam> getEnricherCacheParams() {
		return getRefList("enricherCacheParams");
	}

	/**
	 * Creates a EnricherCacheParam owned by this EnricherCache.
	 */
	public EnricherCacheParam addEnricherCacheParam() {
		// The param has no name yet, so getParamByName does not find it until its name is set.
		final EnricherCacheParam newEnricherCacheParam = new EnricherCacheParam(getObjMgr());
		newEnricherCacheParam.setEnricherCache(this);
		return newEnricherCacheParam;
	}

	/**
	 * Removes the given EnricherCacheParam, and the objects it owns, from the model (nothing for null).
	 */
	public void removeEnricherCacheParam(final EnricherCacheParam pEnricherCacheParam) {
		if (pEnricherCacheParam != null) {
			pEnricherCacheParam.remove();
		}
	}

	/**
	 * @return the parameter of that name, or null
	 */
	public EnricherCacheParam getParamByName(final String pName) {
		// A linear scan over the owned params; the first one with a matching name wins.
		for (final EnricherCacheParam param : getEnricherCacheParams()) {
			// pName must not be null: it is the receiver of equals, so a null name throws
			// NullPointerException.
			if (pName.equals(param.getParamName())) {
				return param;
			}
		}
		return null;
	}

	/**
	 * @return what the cached plug-in declares (inputs, outputs, parameters) in the given locale
	 */
	public IRowTransformerMetadata getPluginMeta(final Locale pLocale) {
		// Looked up in the registry on every call, by the stored id and the given locale; nothing
		// is kept on this object.
		return RowTransformerRegistry.getRowTransformerMetadata(getPluginIdOrRestClientName(), pLocale);
	}
}

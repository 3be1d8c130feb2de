package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * An enricher made by a row transformer plug-in or a REST client: its inputs are SemQL
 * expressions, its outputs go to attributes.
 */
public class PluginEnricher extends AbstractEnricher {

	/**
	 * Creates a new PluginEnricher in the given object manager, or rebuilds a loaded one.
	 */
	public PluginEnricher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getPluginID() {
		return (String) get("pluginID");
	}

	public void setPluginID(final String pPluginID) {
		set("pluginID", pPluginID);
		// The enricher type is always derived again from the new ID, and a null ID clears it. A
		// later direct setEnricherType can make the two disagree.
		setEnricherType(pPluginID == null ? null : EnricherType.fromIdentifier(pPluginID));
	}

	/**
	 * Java plug-in or REST client (the prefix of the plug-in ID tells).
	 */
	@MdaProp
	public EnricherType getEnricherType() {
		return (EnricherType) get("enricherType");
	}

	public void setEnricherType(final EnricherType pEnricherType) {
		set("enricherType", pEnricherType);
	}

	/**
	 * The REST API (client operation) that a REST-client enricher calls.
	 */
	@MdaProp(length = 255)
	public String getApiIdentifier() {
		return (String) get("apiIdentifier");
	}

	public void setApiIdentifier(final String pApiIdentifier) {
		set("apiIdentifier", pApiIdentifier);
	}

	@MdaProp(length = 255)
	public String getDisplayedIdentifier() {
		return (String) get("displayedIdentifier");
	}

	public void setDisplayedIdentifier(final String pDisplayedIdentifier) {
		set("displayedIdentifier", pDisplayedIdentifier);
	}

	@MdaProp
	public Integer getBatchUpdateSize() {
		// The value may be null, which keeps an unset batch size apart from 0.
		return (Integer) get("batchUpdateSize");
	}

	public void setBatchUpdateSize(final Integer pBatchUpdateSize) {
		set("batchUpdateSize", pBatchUpdateSize);
	}

	@MdaProp
	public int getErrorMaxRetry() {
		// An unset count reads as 0.
		final Integer value = (Integer) get("errorMaxRetry");
		return value == null ? 0 : value;
	}

	public void setErrorMaxRetry(final int pErrorMaxRetry) {
		set("errorMaxRetry", pErrorMaxRetry);
	}

	@MdaProp
	public int getThreadPoolSize() {
		// An unset size reads as 0.
		final Integer value = (Integer) get("threadPoolSize");
		return value == null ? 0 : value;
	}

	public void setThreadPoolSize(final int pThreadPoolSize) {
		set("threadPoolSize", pThreadPoolSize);
	}

	@MdaProp
	public OnErrorBehavior getOnErrorBehavior() {
		return (OnErrorBehavior) get("onErrorBehavior");
	}

	public void setOnErrorBehavior(final OnErrorBehavior pOnErrorBehavior) {
		set("onErrorBehavior", pOnErrorBehavior);
	}

	/**
	 * The cache may be left empty. When it is set, this enricher appears in the cachedEnrichers
	 * list of that cache.
	 */
	@MdaRef(name = "PluginEnricherReferencesEnricherCache", type = RefType.NULLABLE_PROP, inverse = "cachedEnrichers")
	public EnricherCache getEnricherCache() {
		return getRef("enricherCache");
	}

	public void setEnricherCache(final EnricherCache pEnricherCache) {
		setRef("enricherCache", pEnricherCache);
	}

	/**
	 * @return the objects of the model that enricherCache may be set to
	 */
	public List<EnricherCache> getEnricherCacheCandidates() {
		// The list is empty while the enricher belongs to no work unit.
		return getWorkUnit() == null ? Collections.<EnricherCache> emptyList() : getWorkUnit().getObjects(EnricherCache.class, null);
	}

	/**
	 * @return the plugin enricher inputs whose enricher is this PluginEnricher, read-only
	 */
	public List<PluginEnricherInput> getPluginEnricherInputs() {
		return getRefList("pluginEnricherInputs");
	}

	/**
	 * @return the plugin enricher outputs whose enricher is this PluginEnricher, read-only
	 */
	public List<PluginEnricherOutput> getPluginEnricherOutputs() {
		return getRefList("pluginEnricherOutputs");
	}

	/**
	 * @return the plugin enricher params whose enricher is this PluginEnricher, read-only
	 */
	public List<PluginEnricherParam> getPluginEnricherParams() {
		return getRefList("pluginEnricherParams");
	}

	/**
	 * Creates a PluginEnricherInput owned by this PluginEnricher.
	 */
	public PluginEnricherInput addPluginEnricherInput() {
		// The new input joins the same object manager, and setting its enricher makes it appear in
		// getPluginEnricherInputs. The same pattern is used for outputs and parameters below.
		final PluginEnricherInput newPluginEnricherInput = new PluginEnricherInput(getObjMgr());
		newPluginEnricherInput.setEnricher(this);
		return newPluginEnricherInput;
	}

	/**
	 * Creates a PluginEnricherOutput owned by this PluginEnricher.
	 */
	public PluginEnricherOutput addPluginEnricherOutput() {
		final PluginEnricherOutput newPluginEnricherOutput = new PluginEnricherOutput(getObjMgr());
		newPluginEnricherOutput.setEnricher(this);
		return newPluginEnricherOutput;
	}

	/**
	 * Creates a PluginEnricherParam owned by this PluginEnricher.
	 */
	public PluginEnricherParam addPluginEnricherParam() {
		final PluginEnricherParam newPluginEnricherParam = new PluginEnricherParam(getObjMgr());
		newPluginEnricherParam.setEnricher(this);
		return newPluginEnricherParam;
	}

	/**
	 * Removes the given PluginEnricherInput, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginEnricherInput(final PluginEnricherInput pPluginEnricherInput) {
		// A null argument does nothing.
		if (pPluginEnricherInput != null) {
			pPluginEnricherInput.remove();
		}
	}

	/**
	 * Removes the given PluginEnricherOutput, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginEnricherOutput(final PluginEnricherOutput pPluginEnricherOutput) {
		// A null argument does nothing.
		if (pPluginEnricherOutput != null) {
			pPluginEnricherOutput.remove();
		}
	}

	/**
	 * Removes the given PluginEnricherParam, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginEnricherParam(final PluginEnricherParam pPluginEnricherParam) {
		// A null argument does nothing.
		if (pPluginEnricherParam != null) {
			pPluginEnricherParam.remove();
		}
	}

	/**
	 * The type of an enricher that a Java row transformer plug-in runs.
	 */
	public static final String JAVA_PLUGIN = "JAVA_PLUGIN";

	/**
	 * The type of an enricher that calls a REST client.
	 */
	public static final String REST_CLIENT = "REST_CLIENT";

	/**
	 * @return what the plug-in declares (inputs, outputs, parameters) in the given locale
	 * @throws NoSuchRowTransformerException when no plug-in has the ID of this enricher
	 */
	public IRowTransformerMetadata getPluginMeta(final Locale pLocale) {
		// The lookup goes by the current plug-in ID every time, so changing the ID changes what
		// this returns.
		return RowTransformerRegistry.getRowTransformerMetadata(getPluginID(), pLocale);
	}

	/**
	 * These three methods return exactly what the getPluginEnricher lists return.
	 */
	public List<PluginEnricherInput> getPluginInputs() {
		return getPluginEnricherInputs();
	}

	public List<PluginEnricherOutput> getPluginOutputs() {
		return getPluginEnricherOutputs();
	}

	public List<PluginEnricherParam> getPluginParams() {
		return getPluginEnricherParams();
	}
}

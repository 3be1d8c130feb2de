/*
 * Carries the enrichers run over a batch, passed to the parent result, and a per-entity map of the
 * attribute names they affected.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchEnrichementResult extends EnrichementResult
{
  /** Map&lt;Entity, Set&lt;AttributeNames&gt;&gt; describing the impacted attributes */
  private Map<IEntity, Set<String>> mImpactedAttributes;
  
  public BatchEnrichementResult(List<IEnricher> pExecutedEnrichers, Map<IEntity, Set<String>> pImpactedAttributes)
  {
    super(pExecutedEnrichers);
    // The map is kept as passed, and the getter returns that same map.
    mImpactedAttributes = pImpactedAttributes;
  }
  
  public Map<IEntity, Set<String>> getImpactedAttributes()
  {
    return mImpactedAttributes;
  }
}

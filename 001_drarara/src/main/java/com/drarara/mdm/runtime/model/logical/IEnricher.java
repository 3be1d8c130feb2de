/*
 * A uniquely named enricher declared on an entity, with a condition string and the scope it runs
 * in.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IEnricher extends IUniquelyNamed,Serializable {
	public static final String ENRICHER_PREFIX = "Enricher";
	/**
	 * The four values that getEnricherExecutionScope can return, NONE among them.
	 */
	public static enum EnricherScope {
		NONE,POST_CONSO,PRE_CONSO, PRE_POST
	}
	public IEntity getDeclaringEntity();
	public String getName();
	@Deprecated
	public boolean isActive();
	public EnricherScope getEnricherExecutionScope();
	public String getCondition();
}

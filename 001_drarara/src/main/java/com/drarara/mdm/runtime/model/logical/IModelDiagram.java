/*
 * A named diagram of entity shapes, reference links and extension links, with seven flags that
 * choose which types, attributes, names, roles and cardinalities are shown.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.Collection;

public interface IModelDiagram extends IUniquelyNamed, Serializable {
	public String getName();
	/**
	 * All three shape and link groups are Collections, so the type implies no drawing order.
	 */
	public Collection<IEntityShape> getEntityShapes();
	public Collection<IReferenceLink> getReferenceLinks();
	public Collection<IExtensionLink> getExtensionLinks();
	public boolean isShowDataType();
	public boolean isShowForeignAttr();
	public boolean isShowInheritedAttr();
	public boolean isShowInheritLinkName();
	public boolean isShowReferenceCardinality();
	public boolean isShowReferenceName();
	public boolean isShowReferenceRoles();
	public static final String MODEL_DIAGRAM_PREFIX = "ModelDiagram";
}

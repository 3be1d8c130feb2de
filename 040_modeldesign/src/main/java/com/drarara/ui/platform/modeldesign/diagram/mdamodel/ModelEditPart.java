/*
 * Root edit part of a model diagram. It installs the XY layout policy that creates and moves
 * shapes. The diagram's entity shapes become child parts, and its reference and extension links
 * become connection models. The diagram itself is offered as the properties source.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractRootPart;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import org.eclipse.gef.EditPolicy;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelEditPart extends AbstractRootPart<ModelDiagram> implements DomainSubjectPropertiesProvider {


	/**
	 * Returned to the base class by getChildrenProperty as the name of the diagram property whose
	 * values getModelChildren turns into child parts.
	 */
	private static final String CHILDREN_PROPERTY = "entityShapes";
	
	public ModelEditPart(ModelDiagramEditor pEditor) {
		super(pEditor, false, false, false);
	}

	@Override
	protected void doCreateEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new ModelEditLayoutPolicy());
		
	}

	@Override
	protected String getChildrenProperty() {
		return ModelEditPart.CHILDREN_PROPERTY;
	}

	@Override
	protected List getModelChildren() {
		return ListUtil.asList(getCastedModel().getEntityShapes());
	}

	@Override
	protected Collection<AbstractLink> getModelLinks() {
		// Merging into a HashSet drops a link that is equal to one already in the set and gives
		// the links no fixed order.
		final Set<AbstractLink> links = new HashSet(getCastedModel().getReferenceLinks());
		links.addAll(getCastedModel().getExtensionLinks());
		return links;
	}
	
	

	@Override
	public IDomainSubject getDomainSubjectPropertiesSource() {
		return getCastedModel();
	}


}

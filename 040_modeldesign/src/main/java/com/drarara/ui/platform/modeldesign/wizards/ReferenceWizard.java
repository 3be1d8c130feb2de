package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.rap.rwt.RWT;

/**
 * This is the class that implements the wizard for Reference.
 */
public class ReferenceWizard extends AbstractDomainWizard<Reference> {


	/** The model. */
	private Model mModel;
	/** The reference to create. */
  	private Reference mReference = null;


	/**
	 * Method used to initialize domain objects managed by the wizards.
	 */
	@Override
	public void init( IWorkUnit pWorkUnit , IDomainSubject pOwnerSubject ) {
		super.init( pWorkUnit , pOwnerSubject );
    	
		mModel = (Model) getOwnerSubject();
		MetaModel domainModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString( "Wizards_CreateNewTitle" , RWT.getLocale() , //$NLS-1
    			domainModel.getClassLabel(Reference.class, RWT.getLocale())) );
		
		// The reference is added to the model as soon as the wizard opens, before any page is
		// shown, so the pages edit an object that already belongs to the model.
		mReference = mModel.addReference();
		mReference.setAutoCalc(true);
	}

	/**
	 * Method that sets both entities for a new reference.
	 * 
	 * @param pFromEntity the from entity.
	 * @param pToEntity the to entity.
	 */
	public void setEntities(Entity pFromEntity, Entity pToEntity) {
		// The entities are looked up again by ID in this wizard's work unit, so the reference
		// points to instances from the same unit rather than the ones passed in.
		Entity fromChildEntity = getWorkUnit().getObjectByID(Entity.class, pFromEntity.getIDValue());
		Entity toChildEntity = getWorkUnit().getObjectByID(Entity.class, pToEntity.getIDValue());

		mReference.setFromEntity(fromChildEntity);
		mReference.setToEntity(toChildEntity);
		// The name is derived from the role names right after both entities are set, e.g. roles
		// "Customer" and "Order" give "CustomerOrder".
		mReference.setName(mReference.getFromRoleName() + mReference.getToRoleName());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(new ReferencePage1());				
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Create a reference link on all diagrams containing fromEntity and
		// toEntity shapes
		for (ModelDiagram diagram : mReference.getModel().getModelDiagrams()) {
			
			// These are sets because an entity can appear as several shapes on one diagram; each
			// shape gets its own link.
			Set<EntityShape> fromShapes = new HashSet<EntityShape>();
			Set<EntityShape> toShapes = new HashSet<EntityShape>();
			
			for (EntityShape entShape : diagram.getEntityShapes()) {				
				if(entShape.getEntity().equals(mReference.getFromEntity())) {
					fromShapes.add(entShape);
				}			
				// This is not an else branch: when from and to are the same entity, one shape
				// lands in both sets and yields a self reference below.
				if(entShape.getEntity().equals(mReference.getToEntity())) {
					toShapes.add(entShape);
				}
			}

			// Create either a cartesian product or a self reference
			for(EntityShape aFromShape : fromShapes) {
				// The result is one link per pair of shapes, e.g. 2 from shapes and 3 to shapes
				// give 6 links. If either entity has no shape on the diagram, no link is created
				// there.
				for (EntityShape aToShape : toShapes) {
					ReferenceLink refLink = diagram.addReferenceLink();
					refLink.setReference(mReference);
					refLink.setFromShape(aFromShape);
					refLink.setToShape(aToShape);
					
					// Here the link starts and ends on the same shape, so it is marked as a self
					// reference.
					if(aFromShape.equals(aToShape)) {
						refLink.selfReference();
					}
				}				
			}
		}

		// The links are added before the superclass finish runs.
		return super.performFinish();
	}


	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
	 */
	@Override
	public Reference getObject() {
		return mReference;
	}

}

/*
 * Reorders model attributes by their position in the parent and picks the sibling collection from
 * the attribute's concrete type. Atomic, primary-key, complex and foreign attributes are ordered
 * among their entity's declared attributes. Definition attributes are ordered among their complex
 * type's definition attributes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

/**
 * Action used to reorder the selected {@link AbstractAttribute}
 *
 */
public  abstract class AbstractAttributeReorderingAction extends AbstractReorderingAction<AbstractAttribute> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractAttributeReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(AbstractAttribute pSubject) {
		return pSubject.getPosInParent();
	}

	@Override
	protected void setSubjectPosition(AbstractAttribute pSubject, int pNewPosition) {
		pSubject.setPosInParent(pNewPosition);
	}

	@Override
	protected Collection<? extends AbstractAttribute> getAllSubjects(AbstractAttribute pSubjectToMove) {
		// Type tests decide which owner holds the siblings. The four entity-owned kinds share one
		// list, so an atomic attribute and a primary-key attribute of the same entity are
		// reordered within the same collection.
		if(pSubjectToMove instanceof AtomicAttribute){
			return ((AtomicAttribute)pSubjectToMove).getEntity().getDeclaredAttributes();
		}else if(pSubjectToMove instanceof PKAttribute){
			return ((PKAttribute)pSubjectToMove).getEntity().getDeclaredAttributes();
		}else  if(pSubjectToMove instanceof ComplexAttribute){
			return ((ComplexAttribute)pSubjectToMove).getEntity().getDeclaredAttributes();
		}else  if(pSubjectToMove instanceof ForeignAttribute){
			Entity entity = ((ForeignAttribute)pSubjectToMove).getEntity();
			// A foreign attribute may have no entity. In that case an empty sibling list is
			// returned instead of dereferencing the missing owner.
			if (entity == null) {
				return Collections.emptyList();
			}
			return entity.getDeclaredAttributes();
		}else  if(pSubjectToMove instanceof DefinitionAttribute){
			return ((DefinitionAttribute)pSubjectToMove).getComplexType().getDefinitionAttributes();
		}else {
			// Any other runtime type, including an instance of none of the five checked kinds,
			// fails with a RuntimeException that names its class.
			throw new RuntimeException("Unsupported AbstractAttribute"+pSubjectToMove.getClass());
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		return new Class[]{
				AbstractAttribute.class,
				AtomicAttribute.class,
				PKAttribute.class,
				ComplexAttribute.class,
				ForeignAttribute.class,
				DefinitionAttribute.class
			};
	}

}

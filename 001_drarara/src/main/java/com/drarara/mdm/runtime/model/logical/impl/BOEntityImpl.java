/*
 * Entity node inside a business object: it binds a name within that business object to a logical
 * entity and owns the transitions leaving it, indexed by name. addTransition builds each
 * transition with this node as owner. Name lookups throw NoSuchBOTransitionException rather than
 * returning null.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOTransitionException;

import java.util.List;

public class BOEntityImpl implements IBOEntity{

	private BusinessObjectImpl mBusinessObject;
	private String mName;
	private IndexedList<String, IBOTransition> mTransitions = new IndexedList<String, IBOTransition>(new ToNameFunction());
	private IEntity mEntity;

	/*package*/ BOEntityImpl(BusinessObjectImpl pBusinessObject, String pName, IEntity pEntity) {
		super();
		this.mBusinessObject =  pBusinessObject;
		this.mName = pName;
				this.mEntity = pEntity;
	}

	@Override
	public String getUniqueName() {
		// Dotted name under the business object, e.g. a business object with unique name "Order"
		// and node "Line" gives "Order.Line".
		return mBusinessObject.getUniqueName() + "." + getName();
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public IBOTransition getTransition(String pName) throws NoSuchBOTransitionException {
		// getByIndex yields null for an unknown name, which is turned into the checked exception.
		IBOTransition res = mTransitions.getByIndex(pName);
		if(res == null){
			throw new NoSuchBOTransitionException(this, pName);
		}
		return res;
	}

	@Override
	public List<IBOTransition> getTransitions() {
		return mTransitions;
	}
	
	public BOTransitionImpl addTransition(String pName, IReference pReference){
		// The transition is built with this node as owner and indexed by its name for
		// getTransition.
		BOTransitionImpl impl = new BOTransitionImpl(this, pName, pReference);
		mTransitions.add(impl);
		return impl;
	}

	@Override
	public IEntity getEntity() {
		return mEntity;
	}
	
	@Override
	public String getPrefixedUniqueName() {
		// The prefix is "BusinessObject." followed by this node's dotted unique name.
		return "BusinessObject." + getUniqueName();
	}
	
	@Override
	public IBusinessObject getBusinessObject() {
		return mBusinessObject;
	}

	@Override
	public String toString() {
		return getUniqueName();
	}
	
	
}

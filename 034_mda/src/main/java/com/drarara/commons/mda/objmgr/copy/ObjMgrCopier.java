package com.drarara.commons.mda.objmgr.copy;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Copies objects, with the objects they own, next to them in their object manager: a copy has the
 * owner of its source, the copies of owned objects are owned by the copy, and references between
 * copied objects point to the copies. Value processors change the values given to the copies.
 */
public class ObjMgrCopier {

	/**
	 * An object to copy.
	 */
	public static class CopyElement {
		private final Class<?> mObjectClass;
		private final IDValue mIDValue;

		public CopyElement(Class<?> pObjectClass, IDValue pIDValue) {
			mObjectClass = pObjectClass;
			mIDValue = pIDValue;
		}

		public Class<?> getObjectClass() {
			return mObjectClass;
		}

		public IDValue getIDValue() {
			return mIDValue;
		}
	}

	/**
	 * Gives the value a copy takes for a property.
	 */
	public interface IValueCopyProcessor {
		/**
		 * @param pSource the copied object
		 * @param pCopy its copy, already under its owner
		 * @param pPropName the property
		 * @param pValue the value of the source
		 * @return the value of the copy
		 */
		Object processValue(IDomainSubject pSource, IDomainSubject pCopy, String pPropName, Object pValue);
	}

	private static final class ProcessorEntry {
		final String mPropName;
		final Set<Class<?>> mClasses;
		final IValueCopyProcessor mProcessor;

		ProcessorEntry(String pPropName, Set<Class<?>> pClasses, IValueCopyProcessor pProcessor) {
			mPropName = pPropName;
			mClasses = pClasses;
			mProcessor = pProcessor;
		}

		boolean applies(Class<?> pClass, String pPropName) {
			// The property name must match exactly, case included. The class matches when it is
			// one of mClasses or a subclass.
			if (!mPropName.equals(pPropName)) {
				return false;
			}
			for (Class<?> c : mClasses) {
				if (c.isAssignableFrom(pClass)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * @return the values of the property pPropName of the other objects owned by the owner of
	 *         pCopy (nothing for an object without owner)
	 */
	static List<Object> getSiblingValues(ObjMgr pObjMgr, IDomainSubject pCopy, String pPropName) {
		List<Object> values = new ArrayList<Object>();
		IDomainSubject owner = pCopy.getOwner();
		if (owner == null) {
			return values;
		}
		// Every ownership reference to the owner's class is searched, so siblings of all owned
		// kinds count.
		for (RefDef def : pObjMgr.getMetaModel().getInverseRefDefs(owner.getClass())) {
			if (def.isOwnership()) {
				for (Object sibling : pObjMgr.getReferencing(def, owner)) {
					// The copy itself is skipped, and siblings whose class lacks the property are
					// left out.
					if (sibling != pCopy && pObjMgr.getMetaModel().getPropDef(sibling.getClass(), pPropName) != null) {
						values.add(pObjMgr.getPropertyValue((IDomainSubject) sibling, pPropName));
					}
				}
			}
		}
		return values;
	}

	private final MetaModel mMetaModel;
	private final ObjMgr mObjMgr;
	private final List<ProcessorEntry> mProcessors = new ArrayList<ProcessorEntry>();

	public ObjMgrCopier(MetaModel pMetaModel, ObjMgr pObjMgr) {
		mMetaModel = pMetaModel;
		mObjMgr = pObjMgr;
	}

	/**
	 * Makes the copies of objects of pClasses (and subclasses) take the value pProcessor gives for
	 * the property pPropName.
	 */
	public void addValueCopyProcessor(String pPropName, Set<? extends Class<?>> pClasses, IValueCopyProcessor pProcessor) {
		// The class set is copied, so later changes to pClasses do not affect this entry.
		mProcessors.add(new ProcessorEntry(pPropName, new java.util.HashSet<Class<?>>(pClasses), pProcessor));
	}

	/**
	 * @return the copies of the elements, in their order
	 */
	public List<IDomainSubject> copy(List<CopyElement> pElements) {
		List<IDomainSubject> result = new ArrayList<IDomainSubject>();
		for (CopyElement element : pElements) {
			// Each element is copied on its own. References from one element's copies to another
			// element's objects keep pointing at the sources.
			IDomainSubject source = (IDomainSubject) mObjMgr.getObject(element.getObjectClass(), element.getIDValue());
			Map<IDomainSubject, IDomainSubject> copies = new LinkedHashMap<IDomainSubject, IDomainSubject>();
			// All copies exist before any reference is set, so references inside the copied tree
			// can point to copies.
			collect(source, copies);
			for (Map.Entry<IDomainSubject, IDomainSubject> e : copies.entrySet()) {
				// References come before values: processors read the copy's owner, which has to be
				// set by then.
				copyReferences(e.getKey(), e.getValue(), copies);
			}
			for (Map.Entry<IDomainSubject, IDomainSubject> e : copies.entrySet()) {
				// Only the top copy skips its position; owned copies keep the positions of their
				// sources.
				copyValues(e.getKey(), e.getValue(), e.getKey() == source);
			}
			// The copy of the source is the first entry, because collect puts an owner before the
			// objects it owns.
			result.add(copies.get(source));
		}
		return result;
	}

	private void collect(IDomainSubject pSource, Map<IDomainSubject, IDomainSubject> pCopies) {
		// An object already collected is not copied again, which also ends cycles of ownership.
		if (pCopies.containsKey(pSource)) {
			return;
		}
		try {
			// Every copied class needs a public constructor taking ObjMgr. The copy is made in
			// this object manager.
			pCopies.put(pSource, (IDomainSubject) pSource.getClass().getConstructor(ObjMgr.class).newInstance(mObjMgr));
		} catch (InvocationTargetException e) {
			// The cause is the exception thrown by the constructor itself, not its reflective
			// wrapper.
			throw new IllegalStateException("Cannot copy " + pSource, e.getCause()); //$NON-NLS-1$
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot copy " + pSource, e); //$NON-NLS-1$
		}
		// Owned objects are collected depth-first after their owner.
		for (RefDef def : mMetaModel.getInverseRefDefs(pSource.getClass())) {
			if (def.isOwnership()) {
				for (Object owned : mObjMgr.getReferencing(def, pSource)) {
					collect((IDomainSubject) owned, pCopies);
				}
			}
		}
	}

	private void copyReferences(IDomainSubject pSource, IDomainSubject pCopy, Map<IDomainSubject, IDomainSubject> pCopies) {
		ObjInst copyInst = mObjMgr.getObjInst(pCopy);
		for (RefDef def : mMetaModel.getRefDefs(pSource.getClass())) {
			IDomainSubject target = mObjMgr.getReference(mObjMgr.getObjInst(pSource), def);
			// A target outside the copied tree is shared: the copy points at the same object as
			// its source. A null target stays null.
			IDomainSubject copiedTarget = pCopies.get(target);
			mObjMgr.setReference(copyInst, def, copiedTarget != null ? copiedTarget : target);
		}
	}

	private void copyValues(IDomainSubject pSource, IDomainSubject pCopy, boolean pTopElement) {
		ObjInst sourceInst = mObjMgr.getObjInst(pSource);
		ObjInst copyInst = mObjMgr.getObjInst(pCopy);
		for (PropDef def : mMetaModel.getPropDefs(pSource.getClass())) {
			String name = def.getName();
			if (pTopElement && ObjMgr.POS_IN_PARENT.equals(name)) {
				// The copy got the position after the last object of its owner
				continue;
			}
			Object value = sourceInst.getValue(name);
			// Every processor that applies runs, in the order added, each on the result of the
			// previous one.
			for (ProcessorEntry p : mProcessors) {
				if (p.applies(pSource.getClass(), name)) {
					value = p.mProcessor.processValue(pSource, pCopy, name, value);
				}
			}
			mObjMgr.setValue(copyInst, name, value);
		}
	}
}

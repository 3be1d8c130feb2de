/*
 * Runs every FULL-scope validator on an object and on each object it owns, at any depth, and
 * collects all messages in one report. validate first gathers the objects depth-first from the
 * root, following ownership references backwards, so the progress monitor can be given the total
 * count before any validation runs. It then validates each gathered object in that order against
 * the validators the registry holds for its class. The report is created once per service and
 * never cleared here, so messages from repeated validate calls pile up in it.
 */
package com.drarara.commons.mda.validation;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.commons.validation.ValidationUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Validates an object and every object it owns, recursively, with the validators of the full
 * scope, and gathers the messages in one report.
 */
public class ValidationCrawlerService {

	private final MetaModel mMetaModel;
	private final ValidationRegistry mRegistry;
	private final Locale mLocale;
	/**
	 * Shared across validate calls; getValidationReport returns this same instance.
	 */
	private final ValidationReport mReport = new ValidationReport();

	public ValidationCrawlerService(MetaModel pMetaModel, ValidationRegistry pRegistry, Locale pLocale) {
		mMetaModel = pMetaModel;
		mRegistry = pRegistry;
		mLocale = pLocale;
	}

	public Scope getScope() {
		return Scope.FULL;
	}

	public Locale getLocale() {
		return mLocale;
	}

	/**
	 * Validates pRoot and the objects it owns; stops early when the monitor is canceled.
	 */
	public void validate(IDomainSubject pRoot, ISemProgressMonitor pMonitor, IValidationContext pContext) {
		List<IDomainSubject> objects = new ArrayList<IDomainSubject>();
		// Gathering before validating gives beginJob an exact total; the identity map stops cycles
		// and objects reached twice.
		collect(pRoot, objects, new IdentityHashMap<Object, Boolean>());
		if (pMonitor != null) {
			pMonitor.beginJob(pRoot.getDisplayName(), objects.size());
		}
		for (IDomainSubject subject : objects) {
			// Cancel is checked before each object, so already validated objects keep their
			// messages, and done is still called after the break.
			if (pMonitor != null && pMonitor.isCanceled()) {
				break;
			}
			ValidationUtil.validate(subject, mRegistry.getValidators(subject.getClass(), getScope()), mReport, pContext);
			if (pMonitor != null) {
				pMonitor.worked(1);
			}
		}
		if (pMonitor != null) {
			pMonitor.done();
		}
	}

	private void collect(IDomainSubject pSubject, List<IDomainSubject> pObjects, Map<Object, Boolean> pSeen) {
		// put returns the previous value, so non-null means this object (by identity, not equals)
		// was already listed; each object is validated at most once.
		if (pSeen.put(pSubject, Boolean.TRUE) != null) {
			return;
		}
		pObjects.add(pSubject);
		// Inverse ref defs are references that point at this class; only ownership ones are
		// followed, and the objects referencing the subject through them are its owned children,
		// assumed to be IDomainSubjects.
		for (RefDef def : mMetaModel.getInverseRefDefs(pSubject.getClass())) {
			if (def.isOwnership()) {
				for (Object owned : ObjMgrUtil.getObjMgrHack(pSubject).getReferencing(def, pSubject)) {
					collect((IDomainSubject) owned, pObjects, pSeen);
				}
			}
		}
	}

	public ValidationReport getValidationReport() {
		return mReport;
	}
}

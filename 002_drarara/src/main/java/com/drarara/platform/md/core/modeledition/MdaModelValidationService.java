package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Validates the design model of an edition with the validators of the model-design domain: every
 * object of the model, from its root.
 */
public class MdaModelValidationService {

	private final ModelDomain mModelDomain;

	public MdaModelValidationService(final ModelDomain pModelDomain) {
		mModelDomain = pModelDomain;
	}

	/**
	 * @return the report of the validation of the model of the edition
	 */
	public ValidationReport validate(final ModelEdition pModelEdition, final Locale pLocale, final ISemProgressMonitor pMonitor) {
		final IWorkUnit unit = mModelDomain.getRealm(ModelDomain.getRealmID(pModelEdition)).createWorkUnit(ModelDomain.DOMAIN_ID);
		try {
			final ValidationCrawlerService crawler = new ValidationCrawlerService(mModelDomain.getMetaModel(),
					mModelDomain.getDomainMetaData().getValidationRegistry(), pLocale);
			crawler.validate(ModelRealm.getModel(unit, pModelEdition.getModelUUID()), pMonitor, new MapValidationContext());
			return crawler.getValidationReport();
		} finally {
			unit.close();
		}
	}

	/**
	 * The values that the validators share during one validation.
	 */
	private static final class MapValidationContext implements IValidationContext {

		private final Map<String, Object> mValues = new HashMap<>();

		@Override
		public Object getValue(final String pKey) {
			return mValues.get(pKey);
		}

		@Override
		public void setValue(final String pKey, final Object pValue) {
			mValues.put(pKey, pValue);
		}
	}
}

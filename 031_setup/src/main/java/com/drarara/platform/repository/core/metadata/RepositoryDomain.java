/*
 * Registers the repository domain with the MDA framework by passing the superclass three things:
 * the domain ID, a MetaModel listing every persisted repository class, and a supplier of the
 * repository data source. The two overrides supply the UI metamodel and the realm object.
 * RepositoryRealm reuses REALM_ID, so both classes name the same realm.
 */
package com.drarara.platform.repository.core.metadata;

import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.*;
import com.drarara.platform.repository.metadata.mda.UIMetaModelFactory;

import java.util.List;
import java.util.function.Supplier;

import javax.sql.DataSource;

/**
 * The repository domain: the platform's own objects (models and their editions, data locations,
 * jobs and their logs, roles, notification servers...), stored in the repository database. It has a
 * single realm.
 */
public class RepositoryDomain extends AbstractMDADomain {

	/**
	 * Serves both as the domain ID and as the MetaModel ID, and REALM_ID is derived from it.
	 */
	public static final String DOMAIN_ID = "com.drarara.mda.domain.repository";

	/**
	 * Built with a null second argument; RepositoryRealm exposes this same instance as its own
	 * REALM_ID.
	 */
	public static final RealmID REALM_ID = new RealmID(DOMAIN_ID, null);

	/**
	 * The data source is handed over as a Supplier, so this constructor does not obtain a
	 * DataSource itself. The class list mixes abstract bases such as AbstractLoad,
	 * AbstractTaskDefinition and AbstractNotificationServer with their subclasses; List.of makes
	 * it unmodifiable and rejects null entries.
	 */
	public RepositoryDomain(final Supplier<DataSource> pRepositoryDataSource) {
		super(DOMAIN_ID, new MetaModel(DOMAIN_ID, List.of(Repository.class,
				RootModel.class,
				ModelBranch.class,
				ModelEdition.class,
				ModelEditionI18n.class,
				DataLocation.class,
				DataBranch.class,
				DataEdition.class,
				DeployedModelEdition.class,
				DeployedModelEditionJob.class,
				DataLocationJob.class,
				DeploymentHistory.class,
				AbstractLoad.class,
				SubmittableLoad.class,
				IntegrationLoad.class,
				Activity.class,
				ActivityTask.class,
				ContinuousLoad.class,
				IntegrationBatch.class,
				JobDefinition.class,
				AbstractTaskDefinition.class,
				DBTaskDefinition.class,
				PluginTaskDefinition.class,
				JobInstance.class,
				JobInstanceParam.class,
				JobLog.class,
				JobLogParam.class,
				AbstractTaskLog.class,
				TaskLog.class,
				Role.class,
				PlatformPrivGrant.class,
				AbstractNotificationServer.class,
				SmtpNotificationServer.class,
				PluginNotificationServer.class,
				NotificationServerProperty.class,
				IntegrationJobNotificationPolicy.class,
				IntegrationJobNotificationRecipient.class,
				NotificationMessageProperty.class,
				DataNotification.class,
				DataNotificationNamedQueryParam.class,
				DataNotificationTargetProperty.class,
				DataNotificationLog.class,
				ApiKey.class,
				VariableValueProvider.class,
				VariableValueProviderProperty.class,
				RestClient.class,
				RequestInput.class,
				ResponseOutput.class,
				PulseConfiguration.class,
				DataLocationPulseConfig.class,
				PurgeScheduler.class)), pRepositoryDataSource);
	}

	/**
	 * Builds the UI metamodel from the given MetaModel with a fresh UIMetaModelFactory on every
	 * call.
	 */
	@Override
	protected UIMetaModel createUIMetaModel(final MetaModel pMetaModel) {
		return new UIMetaModelFactory().createUIMetaModel(pMetaModel);
	}

	/**
	 * Every call returns a new RepositoryRealm bound to this domain. The given ID is passed
	 * through without checking that it equals REALM_ID.
	 */
	@Override
	protected IMDARealm createRealm(final RealmID pRealmID) {
		return new RepositoryRealm(this, pRealmID);
	}
}

/*
 * Source/target selection page that lists every entity of the grant's model, sorted by name, with
 * no entity selected at first. createEntityPrivGrants turns the entities the user moved to the
 * target list into new EntityPrivGrant objects on the ModelPrivGrant and returns them. The
 * returned collection matches the argument type of EntityPrivGantConfigPage.applyTemplate.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.commons.util.wizards.SourceTargetSorterPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

/**
 * {@link SourceTargetSorterPage} selecting the entities to create grants on.
 *
 */
public class EntityPrivGantsPage extends SourceTargetSorterPage<Entity> implements IWizardPage {

	private ModelPrivGrant	mModelPrivGrant;

	public EntityPrivGantsPage(IWorkUnit pWorkUnit, ModelPrivGrant pModelPrivGrant) {
		// Looks up the metamodel once from the work unit and passes it on for the labels and
		// descriptions.
		this(pWorkUnit, pWorkUnit.getMetadataProvider().getMetaModel(), pModelPrivGrant);
	}

	private EntityPrivGantsPage( IWorkUnit pWorkUnit, MetaModel pMetaModel, ModelPrivGrant pModelPrivGrant) {
		// Source entities are ordered by their "name" property, and labels come from the default
		// domain label provider for this work unit.
		super(	EntityPrivGrant.class.getSimpleName(),
				pMetaModel.getClassPluralLabel(EntityPrivGrant.class, RWT.getLocale()),
				pMetaModel.getClassDescription(EntityPrivGrant.class, RWT.getLocale()),
				Messages.getString("EntityPrivGantsPage_Entities", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("EntityPrivGantsPage_SelectedEntities", RWT.getLocale()), //$NON-NLS-1$
				ObjectUtils.propertyComparator(new String[]{"name"}),
				AbstractDomainWizardPage.createDefaultDomainLabelProvider(pWorkUnit),
				false);

		mModelPrivGrant = pModelPrivGrant;
		// A copy of the model's entities, so moving entries between lists does not change the
		// model's own collection.
		List<Entity> candidates = new ArrayList<Entity>(mModelPrivGrant.getModel().getEntities());
		setInput(candidates, Collections.<Entity> emptyList());
	}

	public Collection<EntityPrivGrant> createEntityPrivGrants() {
		List<EntityPrivGrant> create = new ArrayList<EntityPrivGrant>();
		// Each call adds one new grant on the ModelPrivGrant for each target entity. An empty
		// target list returns an empty list.
		for (Entity entity : getTargetList()) {
			EntityPrivGrant privGrant = mModelPrivGrant.addEntityPrivGrant(entity);
			create.add(privGrant);
		}
		return create;
	}
}

package com.drarara.platform.repository.job;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads what the integration jobs of the repository do. An integration job has one task per entity
 * it integrates, named after the entity.
 */
public class IntegrationJobDefinitionFactory {

	/**
	 * @return the entities that an integration job processes, in the order it processes them
	 */
	public Set<EntityName> listProcessedEntities(final JobDefinition pJobDefinition) {
		final Set<EntityName> entities = new LinkedHashSet<>();
		for (final AbstractTaskDefinition task : pJobDefinition.getOrderedChildTaskDefinitions()) {
			// Each task's name is read as an entity name. A name repeated in a later task keeps
			// its first place.
			entities.add(EntityName.valueOf(task.getName()));
		}
		return entities;
	}
}

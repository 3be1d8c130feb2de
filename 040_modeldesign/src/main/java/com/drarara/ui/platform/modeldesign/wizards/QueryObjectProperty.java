/*
 * Wraps one candidate property of an entity (an atomic attribute, one definition attribute of a
 * complex attribute, a foreign attribute, or a reference) in a uniform value that the wizard can
 * list and later turn into a model element. Each constructor fixes the property name, SemQL
 * expression, property type and optional target entity. It also resolves a localized class label
 * and an icon from the source model class. addToQueryObject then adds an ObjectProperty to a given
 * query object. For record-typed properties it also links a target query object: the query object
 * itself, or a new one added to the same named query.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.ObjectPropertyType;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.MDAUIContext;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class QueryObjectProperty {

	/** The display name. */
	private final String displayName;

	/** The class label. */
	private final String classLabel;
	
	/** The icon. */
	private final Image icon;

	/** The property name. */
	private final String name;

	/** The property Type Value / Single Record / Multi Records. */
	private final ObjectPropertyType type;

	/** The target entity, if any. */
	private final Optional<Entity> targetEntity;

	/** The property SemQLExpression. */
	private final String semQLExpression;

	/**
	 * An atomic attribute becomes a VALUE property with no target, and its own name serves as both
	 * property name and SemQL expression.
	 */
	QueryObjectProperty(final AbstractAtomicAttribute iAttribute) {
		Objects.requireNonNull(iAttribute);

		this.name = iAttribute.getName();
		this.semQLExpression = iAttribute.getName();
		this.type = ObjectPropertyType.VALUE;
		this.targetEntity = Optional.empty();

		this.displayName = iAttribute.getDisplayName();
		this.classLabel = classLabelFor(iAttribute.getClass());
		this.icon = iconFor(iAttribute.getClass());
	}

	QueryObjectProperty(final ComplexAttribute iAttribute, final DefinitionAttribute iDefinitionAttribute) {
		Objects.requireNonNull(iAttribute);
		Objects.requireNonNull(iDefinitionAttribute);

		// For a complex attribute "Address" with definition attribute "City", the name is
		// "AddressCity", the expression is "Address.City" and the display name is "Address >
		// City". The label and icon come from the complex attribute's class.
		this.name = iAttribute.getName() + iDefinitionAttribute.getName();
		this.semQLExpression = iAttribute.getName() + "." + iDefinitionAttribute.getName();
		this.type = ObjectPropertyType.VALUE;
		this.targetEntity = Optional.empty();

		this.displayName = iAttribute.getDisplayName() + " > " + iDefinitionAttribute.getDisplayName();
		this.classLabel = classLabelFor(iAttribute.getClass());
		this.icon = iconFor(iAttribute.getClass());
	}


	QueryObjectProperty(final ForeignAttribute iAttribute) {
		Objects.requireNonNull(iAttribute);

		this.name = iAttribute.getName();
		// Only the expression takes the "FDN_" prefix, so attribute "Customer" gives name
		// "Customer" and expression "FDN_Customer". The target is the entity that the attribute's
		// reference points to.
		this.semQLExpression = "FDN_" + iAttribute.getName();
		this.type = ObjectPropertyType.SINGLE_RECORD;
		this.targetEntity = Optional.of(iAttribute.getReference().getToEntity());

		this.displayName = iAttribute.getDisplayName();
		this.classLabel = classLabelFor(iAttribute.getClass());
		this.icon = iconFor(iAttribute.getClass());
	}

	QueryObjectProperty(final Reference iReference) {
		Objects.requireNonNull(iReference);

		// A reference becomes a MULTI_RECORDS property named by its from-role name, with the
		// reference's from entity as the target entity.
		this.name = iReference.getFromRoleName();
		this.semQLExpression = iReference.getFromRoleName();
		this.type = ObjectPropertyType.MULTI_RECORDS;
		this.targetEntity = Optional.of(iReference.getFromEntity());

		this.displayName = iReference.getDisplayName();
		this.classLabel = classLabelFor(iReference.getClass());
		this.icon = iconFor(iReference.getClass());
	}

	String classLabel() {
    	return this.classLabel;
    }

	String displayName() {
    	return this.displayName;
    }

    Image icon() {
		return this.icon;
	}

    /**
     * Requires a query object that already belongs to a named query, because the named query
     * supplies the sibling names and hosts any new target object.
     */
    void addToQueryObject(final QueryObject iQueryObject) {
        Objects.requireNonNull(iQueryObject);

        final ObjectProperty objectProperty = iQueryObject.addObjectProperty();
        final NamedQuery namedQuery = iQueryObject.getNamedQuery();

        // Snapshot of the non-null names of every query object in the named query. It is taken
        // once, before any target object is added, and is used to make both the property name and
        // a new target object name unused.
        final Set<String> nameSiblings = namedQuery.getQueryObjects().stream().map(QueryObject::getName)
                .filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
        objectProperty.setName(NameUtil.createUnusedName(this.name, nameSiblings, 128));
        objectProperty.setSemQLExpression(this.semQLExpression);
        objectProperty.setType(this.type);

        // VALUE properties carry an empty target entity, so they get no target object.
        this.targetEntity.ifPresent(targetEntity -> {
            // A property that points back to the query object's own entity targets that query
            // object, and no new query object is created.
            if (targetEntity.equals(iQueryObject.getEntity())) {
                objectProperty.setTargetObject(iQueryObject);
            } else {
	            // Any other entity gets a fresh query object in the same named query, named after
	            // the entity and set to that entity.
	            final QueryObject targetObject = namedQuery.addQueryObject();
				targetObject.setName(NameUtil.createUnusedName(targetEntity.getName(), nameSiblings, 128));
	            targetObject.setEntity(targetEntity);
	            objectProperty.setTargetObject(targetObject);
			}
        });
    }

	private Image iconFor(final Class<?> iClass) {
		// Icon resolved per model class from the UI image provider.
		return MDAUIContext.instance().getImageProvider().getImageForClass(iClass);
	}

	private String classLabelFor(final Class<?> iClass) {
		// The label uses the current RWT session locale, so it is fixed in the language active
		// when the property is built.
		return MDAContext.instance().getDomainManager().getMetadata(iClass).getMetaModel().getClassLabel(iClass,
				RWT.getLocale());
	}

}

package com.drarara.platform.md.metadata.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.domain.model.Entity;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * What a SemQL property of a design-model class holds: the kind of SemQL element (expression,
 * condition, sort, attribute name, path), the entity whose attributes it reads, and which of the
 * SemQL attributes of that entity it may use.
 */
public class SemQLMetadata {

	private final ElementType mElementType;
	/**
	 * May return null for a subject; the registry then gives no attribute provider and never calls
	 * mAttributes.
	 */
	private final Function<IDomainSubject, Entity> mEntityResolver;
	/**
	 * Called with the SemQL mapping of the entity mEntityResolver gave and with the subject
	 * itself, so the attributes may depend on the subject.
	 */
	private final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> mAttributes;

	/**
	 * @param pElementType the kind of SemQL element of the property
	 * @param pEntityResolver gives the entity the property of a subject reads
	 * @param pAttributes gives, from the SemQL attributes of that entity, those the property may
	 *            use
	 */
	public SemQLMetadata(final ElementType pElementType, final Function<IDomainSubject, Entity> pEntityResolver,
			final BiFunction<ISemQLAttrMapping, IDomainSubject, SemQLAttributeExpressionProvider> pAttributes) {
		mElementType = pElementType;
		mEntityResolver = pEntityResolver;
		mAttributes = pAttributes;
	}

	public ElementType getElementType() {
		return mElementType;
	}

	/**
	 * @return the entity whose attributes the property of the subject reads, or null
	 */
	public Entity getEntity(final IDomainSubject pSubject) {
		// Resolved on each call and never cached, so the entity follows later edits of the
		// subject.
		return mEntityResolver.apply(pSubject);
	}

	/**
	 * @return the SemQL attributes the property of the subject may use, among those of its entity
	 */
	public SemQLAttributeExpressionProvider getAttributeProvider(final ISemQLAttrMapping pMapping,
			final IDomainSubject pSubject) {
		return mAttributes.apply(pMapping, pSubject);
	}
}

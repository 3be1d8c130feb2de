/*
 * Describes one entity of the logical model and serves as the hub that reaches its parts:
 * attributes, its place in an inheritance tree, references to and from other entities,
 * constraints, enrichers, matching and consolidation, plugin validators, table and form views,
 * search forms and data validations. Most parts pair a list getter with a by-name lookup that
 * declares the matching NoSuch exception.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeGroupException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchCheckConstraintException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEnricherException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchFormViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginValidatorException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchSearchFormException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTableViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchUniqueKeyException;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface IEntity extends IUniquelyNamed, Serializable {
	public static final String ENTITY_PREFIX = "Entity";
	/**
	 * Deprecated; the entity and IModel each reach the other, with IModel doing so through
	 * getEntities.
	 */
	@Deprecated
	public IModel getModel();
	public String getName();
	public String getPhysicalName();
	public IPKAttribute getPKAttribute();
	public List<IEntityAttribute> getDeclaredAttributes();
	/**
	 * Named counterpart of getDeclaredAttributes, just as getAttribute is of getAttributes; both
	 * declare NoSuchAttributeException.
	 */
	public IEntityAttribute getDeclaredAttribute(String name) throws NoSuchAttributeException;
	public List<IEntityAttribute> getAttributes();
	public IEntityAttribute getAttribute(String name) throws NoSuchAttributeException;
	public List<IEntityAttribute> getAllAttributesForPhysicalStorage();

	/**
	 * getSuperEntity, getAllSubEntities and isSubEntityOf place the entity in an inheritance tree,
	 * as do getBaseEntity and isPartOfInheritance further down.
	 */
	public IEntity getSuperEntity();
	public List<IEntity> getAllSubEntities();
	public boolean isSubEntityOf(IEntity entity);

	public boolean isI18ned();

	/**
	 * References come in two directions, each as a list plus a lookup keyed by a toRole string
	 * that declares NoSuchReferenceException.
	 */
	public List<IReference> getReferencingRefs();
	public IReference getReferencingRef(String toRole) throws NoSuchReferenceException;
	public List<IReference> getReferencedRefs();
	public IReference getReferencedRef(String toRole) throws NoSuchReferenceException;

	public List<IEntityAttribute> getDNAttributes();
	public String getDNSeparator();

	/**
	 * Attribute groups are deprecated, both the list and the named lookup.
	 */
	@Deprecated
	public List<IAttributeGroup> getAttributeGroups();
	@Deprecated
	public IAttributeGroup getAttributeGroup(String name) throws NoSuchAttributeGroupException;

	public List<ICheckConstraint> getCheckConstraints();
	public ICheckConstraint getCheckConstraint(String name) throws NoSuchCheckConstraintException;

	public List<IUniqueKey> getUniqueKeys();
	public IUniqueKey getUniqueKey(String name) throws NoSuchUniqueKeyException;

	public List<IEnricher> getEnrichers();
	public IEnricher getEnricher(String name) throws NoSuchEnricherException;

	/**
	 * The fuzzy lookup rules that find records of other entities for records of this one.
	 */
	public List<FuzzyLookupRule> getFuzzyLookupRules();

	/**
	 * Matching and consolidation each come as a single object rather than a list.
	 */
	public SemQLMatcher getMatcher();
	public IConsolidator getConsolidator();

	public List<IPluginValidator> getPluginValidators();
	public IPluginValidator getPluginValidator(String name) throws NoSuchPluginValidatorException;

	public List<ITableView> getTableViews();
	public ITableView getTableView(String name) throws NoSuchTableViewException;
	/**
	 * Besides the named lookups, one table view and one form view are exposed as defaults.
	 */
	public ITableView getDefaultTableView();

	public List<IFormView> getFormViews();
	public IFormView getFormView(String name) throws NoSuchFormViewException;
	/**
	 * Search forms come as a Collection rather than a List, so the type implies no order.
	 */
	public Collection<ISearchForm> getSearchForms();
	public ISearchForm getSearchForm(String name) throws NoSuchSearchFormException;
	public IFormView getDefaultFormView();

	public MatchingBehavior getMatchingBehavior();
	/**
	 * isFuzzy is deprecated; isFuzzyMatched and isIdMatched sit beside getMatchingBehavior.
	 */
	@Deprecated
	public boolean isFuzzy();
	public boolean isFuzzyMatched();
	public boolean isIdMatched();

	public IEntity getBaseEntity();

	public boolean isPartOfInheritance();

	/**
	 * Validations are keyed by two strings, a constraint type and a constraint name, matching
	 * getConstraintType and getConstraintName of IDataValidation; the subtypes declare
	 * CONSTRAINT_TYPE constants FOREIGN, LOV and MANDATORY.
	 */
	public List<IDTDataValidation> getValidations();
	public IDTDataValidation getValidation(String constraintType, String constraintName) throws NoSuchConstraintException;
}

/*
 * Converts a design model into the runtime logical model in fixed phases, driven by one Conversion
 * object per call. Each phase records design-to-runtime pairs in maps that later phases read.
 * Publishers, lists of values and complex types are converted first, then entities, references,
 * attributes and the per-entity rules, and last the jobs, privileges, variables, functions,
 * queries and retention policy. Texts go into the model's base bundle through Conversion.text, and
 * runtime exceptions other than GenerateRuntimeModelException come back wrapped with the model
 * name. A full factory also calls the convertApplications hook. Static helpers map logical types
 * to physical types, fixed sizes and validation scopes.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.AutoConfirmPolicy;
import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IEntityRetention;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IPublisherRank;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.IEnricher.EnricherScope;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.logical.MergePolicy;
import com.drarara.mdm.runtime.model.logical.ModelVariableType;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.ValidationScope;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.AttributeGroupImpl;
import com.drarara.mdm.runtime.model.logical.impl.CheckConstraintImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ConsolidatorAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ConsolidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.EnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;
import com.drarara.mdm.runtime.model.logical.impl.LovImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovValueImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobTaskImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelVariableImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginParamImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginValidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherRankImpl;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.drarara.mdm.runtime.model.logical.impl.RetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.SqlFunctionImpl;
import com.drarara.mdm.runtime.model.logical.impl.UniqueKeyImpl;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractSubjectName;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatchRuleBinningExpression;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.ValidationScopeType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the runtime logical model ({@link IModel}, the model the hub deploys and runs) of a
 * design model. A full factory converts the whole model: data model, rules, privileges, jobs,
 * views, business objects, applications and their workflows; the light factory stops after the
 * data model and its rules, for callers that only need entities or single elements such as model
 * variables.
 * <p>
 * The texts of the design (labels, plural labels, descriptions) go into the base translation
 * bundle of the runtime model, under the keys the runtime label provider reads (the prefixed
 * unique name of the element, a dot and the property name).
 */
public class LogicalModelFactory {

	/**
	 * Property names used as the last part of the bundle keys. LABEL and DESCRIPTION are written
	 * by texts for most elements, and PLURAL_LABEL only for entities.
	 */
	private static final String LABEL = "Label"; //$NON-NLS-1$
	private static final String PLURAL_LABEL = "PluralLabel"; //$NON-NLS-1$
	private static final String DESCRIPTION = "Description"; //$NON-NLS-1$

	/**
	 * Set once at construction and read by Conversion.convert to decide whether
	 * convertApplications runs, so a factory keeps its mode for every model it converts.
	 */
	private final boolean mFull;

	/**
	 * @param pFull true to convert the views, business objects and applications too
	 */
	protected LogicalModelFactory(final boolean pFull) {
		mFull = pFull;
	}

	/**
	 * @return a factory converting the whole model
	 */
	public static LogicalModelFactory fullFactory() {
		return new LogicalModelFactory(true);
	}

	/**
	 * @return a factory converting only the data model (entities, references, types and rules),
	 *         or single elements
	 */
	public static LogicalModelFactory lightFactory() {
		return new LogicalModelFactory(false);
	}

	/**
	 * @return true when this factory converts the views, business objects and applications
	 */
	public boolean isFull() {
		return mFull;
	}

	/**
	 * Builds the runtime logical model of a design model.
	 *
	 * @param pModel the design model (the root object of a model edition)
	 * @return the runtime model
	 * @throws GenerateRuntimeModelException when the design model is not complete enough to be
	 *             converted (an entity without key, a reference without entity ...)
	 */
	public IModel createLogicalModel(final Model pModel) {
		// Each call builds its own Conversion, so the element maps of one model are never shared
		// with another conversion made by the same factory.
		try {
			final Conversion conversion = new Conversion(pModel);
			conversion.convert();
			return conversion.mRtModel;
		} catch (final GenerateRuntimeModelException ex) {
			// Already carries its own message, so it is rethrown unchanged instead of being
			// wrapped a second time.
			throw ex;
		} catch (final RuntimeException ex) {
			// Any other runtime failure, for example a NumberFormatException from toValue or an
			// IllegalArgumentException from a valueOf mapping, gets the model name in its message
			// and keeps the original exception as its cause.
			throw new GenerateRuntimeModelException(
					"Cannot generate the runtime model of " + pModel.getName() + ": " + ex.getMessage(), ex); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Converts one model variable, without the rest of its model.
	 */
	public IModelVariable createModelVariable(final ModelEditionVariable pVariable) {
		// A variable without a type is converted as a STRING variable.
		final ModelVariableType type = pVariable.getType() == null ? ModelVariableType.STRING : pVariable.getType();
		// The runtime type is found by constant name, so every ModelVariableType constant needs a
		// DataType constant of the same name, or valueOf throws IllegalArgumentException.
		final DataType dataType = DataType.valueOf(type.name());
		final ModelVariableImpl variable = new ModelVariableImpl(pVariable.getName(), dataType);
		variable.setProviderName(pVariable.getProviderName());
		variable.setQueryString(pVariable.getQueryString());
		// The on-error value is parsed with the variable's type, so a NUMBER variable with the
		// text "abc" makes the whole conversion fail with NumberFormatException.
		variable.setOnErrorValue(toValue(dataType, pVariable.getOnErrorValue()));
		return variable;
	}

	/**
	 * @return the text of a variable value as an object of the type of the variable (null for an
	 *         empty text)
	 */
	static Object toValue(final DataType pType, final String pText) {
		// Only null and "" give null. A text of spaces is not empty: for BOOLEAN it trims to ""
		// and gives false, and for NUMBER new BigDecimal("") throws NumberFormatException.
		if (pText == null || pText.isEmpty()) {
			return null;
		}
		switch (pType) {
		case BOOLEAN:
			// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" give
			// false.
			return Boolean.valueOf(pText.trim());
		case NUMBER:
			// BigDecimal keeps the written scale, for example " 12.50 " gives 12.50 with scale 2,
			// not 12.5.
			return new BigDecimal(pText.trim());
		default:
			// Every other type keeps the text as written, untrimmed.
			return pText;
		}
	}

	/**
	 * @return the physical (column) type that stores a logical type
	 */
	public static PhysicalDataType getPhysicalType(final LogicalDataType pType) {
		// The five integer and decimal types all share the NUMBER column type and are told apart
		// only by the precision and scale from getFixedSize. STRING and any type not listed fall
		// to VARCHAR.
		switch (pType) {
		case BINARY:
			return PhysicalDataType.BLOB;
		case BOOLEAN:
			// A boolean is stored in a one-character column, and getFixedSize gives it the
			// matching length 1.
			return PhysicalDataType.CHAR;
		case BYTE_INTEGER:
		case SHORT_INTEGER:
		case INTEGER:
		case LONG_INTEGER:
		case DECIMAL:
			return PhysicalDataType.NUMBER;
		case DATETIME:
			return PhysicalDataType.DATE;
		case TIMESTAMP:
			return PhysicalDataType.TIMESTAMP;
		case LONG_TEXT:
			return PhysicalDataType.CLOB;
		case UUID:
			// UUIDs are stored raw, with the fixed length 16 given by getFixedSize.
			return PhysicalDataType.RAW;
		default:
			return PhysicalDataType.VARCHAR;
		}
	}

	/**
	 * @return the fixed length, precision and scale of a logical type (as {length, precision,
	 *         scale}, each null where the type leaves it to the attribute)
	 */
	static Integer[] getFixedSize(final LogicalDataType pType) {
		// The fixed values come first in typeOf, so they override what the attribute or its type
		// declares. For example, an INTEGER attribute declaring precision 12 still gets {null, 10,
		// 0}.
		switch (pType) {
		case BOOLEAN:
			return new Integer[] { 1, null, null };
		case UUID:
			return new Integer[] { 16, null, null };
		case BYTE_INTEGER:
			return new Integer[] { null, 3, 0 };
		case SHORT_INTEGER:
			return new Integer[] { null, 5, 0 };
		case INTEGER:
			return new Integer[] { null, 10, 0 };
		case LONG_INTEGER:
			return new Integer[] { null, 19, 0 };
		default:
			// With all three values null, typeOf takes the sizes from the attribute first and then
			// from its type.
			return new Integer[] { null, null, null };
		}
	}

	/**
	 * @return the runtime validation scope of a design scope (pre-consolidation when unset)
	 */
	static ValidationScope toScope(final ValidationScopeType pScope) {
		// A constraint or attribute with no scope set is checked before consolidation.
		if (pScope == null) {
			return ValidationScope.PRE_CONSO;
		}
		// Mapped by constant name, so each ValidationScopeType constant needs a ValidationScope
		// constant of the same name.
		return ValidationScope.valueOf(pScope.name());
	}

	/**
	 * @return pText, or pDefault when pText is null or empty
	 */
	static String textOr(final String pText, final String pDefault) {
		// A text made only of spaces counts as set and is returned unchanged.
		return pText == null || pText.isEmpty() ? pDefault : pText;
	}

	/**
	 * Adds the hook to convert the views, business objects and applications of a full conversion.
	 * The default converts them with {@link LogicalModelAppsBuilder}.
	 */
	protected void convertApplications(final Conversion pConversion) {
		// Called by convert only for a full factory, after the data model, jobs, privileges,
		// variables, functions, queries and retention policy exist. The builder can therefore
		// resolve any of them through the Conversion accessors. Subclasses may override this to
		// build the applications another way.
		new LogicalModelAppsBuilder(pConversion).build();
	}

	/**
	 * The state of one conversion: the runtime model and the runtime element of each design
	 * element.
	 */
	protected final class Conversion {

		/**
		 * The design model. It is read through its getters and never modified.
		 */
		final Model mModel;
		final ModelImpl mRtModel;
		/**
		 * The label provider of mRtModel itself, so every text written through text ends up in the
		 * runtime model.
		 */
		final DefaultLabelProviderImpl mLabels;
		/**
		 * Filled by createEntities in name order. The LinkedHashMap keeps that order, so the
		 * entity lists and the retention entries built from it come out sorted by name.
		 */
		final Map<Entity, EntityImpl> mEntities = new LinkedHashMap<>();
		/**
		 * Filled in name order by createReferences. completeReferences and setReferences iterate
		 * it in that order.
		 */
		final Map<Reference, ReferenceImpl> mReferences = new LinkedHashMap<>();
		/**
		 * Filled by convertLovs before any attribute is typed, because typeOf resolves LOV-typed
		 * attributes through this map.
		 */
		final Map<LOVType, LovImpl> mLovs = new HashMap<>();
		final Map<ComplexType, ComplexTypeImpl> mComplexTypes = new HashMap<>();
		/**
		 * Keys are the design attributes that convertAttributes converts. Foreign attributes
		 * created later by completeReferences are not added to it.
		 */
		final Map<AbstractAttribute, IEntityAttribute> mAttributes = new HashMap<>();
		/**
		 * Read by rankings, so a consolidator ranking can only name publishers converted at the
		 * start of convert.
		 */
		final Map<Publisher, PublisherImpl> mPublishers = new HashMap<>();
		/**
		 * Holds only the SemQL and plug-in enrichers. The enricher accessor returns null for any
		 * other kind.
		 */
		final Map<AbstractEnricher, IEnricher> mEnrichers = new HashMap<>();
		final Map<ModelJob, ModelJobImpl> mModelJobs = new HashMap<>();

		Conversion(final Model pModel) {
			mModel = pModel;
			// The runtime model ID combines the internal ID with the branch and edition numbers of
			// the design model.
			final ModelIDImpl modelID = new ModelIDImpl(pModel.getInternalID(), pModel.getModelBranchNumber(),
					pModel.getModelEditionNumber());
			mRtModel = new ModelImpl(pModel.getName(), modelID);
			mLabels = mRtModel.getLabelProvider();
		}

		/**
		 * @return the runtime model being built
		 */
		public ModelImpl getRuntimeModel() {
			return mRtModel;
		}

		/**
		 * @return the design model being converted
		 */
		public Model getModel() {
			return mModel;
		}

		/**
		 * @return the runtime entity of a design entity
		 */
		public EntityImpl entity(final Entity pEntity) {
			// Unlike the other lookups this one throws instead of returning null. A design element
			// pointing at an entity outside this model therefore stops the conversion with that
			// entity's name.
			final EntityImpl entity = mEntities.get(pEntity);
			if (entity == null) {
				// A null design entity gives the message "Unknown entity null".
				throw new GenerateRuntimeModelException("Unknown entity " + (pEntity == null ? null : pEntity.getName())); //$NON-NLS-1$
			}
			return entity;
		}

		/**
		 * @return the runtime reference of a design reference
		 */
		public IReference reference(final Reference pReference) {
			// Returns null for a reference that was not converted, for example one from another
			// model.
			return mReferences.get(pReference);
		}

		/**
		 * @return the runtime publisher of a design publisher, or null
		 */
		public IPublisher publisher(final Publisher pPublisher) {
			return mPublishers.get(pPublisher);
		}

		/**
		 * @return the runtime enricher of a design enricher, or null
		 */
		public IEnricher enricher(final AbstractEnricher pEnricher) {
			return mEnrichers.get(pEnricher);
		}

		/**
		 * @return the runtime job of a design job, or null
		 */
		public IModelJob modelJob(final ModelJob pJob) {
			return mModelJobs.get(pJob);
		}

		/**
		 * @return the runtime attribute of a design attribute, or null
		 */
		public IEntityAttribute attribute(final AbstractAttribute pAttribute) {
			return mAttributes.get(pAttribute);
		}

		/**
		 * @return the runtime list of values of a design list of values, or null
		 */
		public ILov lov(final LOVType pLov) {
			return mLovs.get(pLov);
		}

		/**
		 * Puts a text of an element into the base bundle (nothing for a null text).
		 */
		public void text(final IUniquelyNamed pElement, final String pProperty, final String pText) {
			// Null texts are skipped, but an empty text is still stored. Locale.ROOT is what makes
			// this the base bundle entry.
			if (pText != null) {
				mLabels.setTranslation(pElement, Locale.ROOT, pProperty, pText);
			}
		}

		/**
		 * Puts the label (else the name) and the description of an element into the base bundle.
		 */
		public void texts(final IUniquelyNamed pElement, final String pName, final String pLabel,
				final String pDescription) {
			// The label falls back to the name when it is null or empty. For example, an element
			// named "Customer" with no label gets the Label "Customer", while a null description
			// writes nothing.
			text(pElement, LABEL, textOr(pLabel, pName));
			text(pElement, DESCRIPTION, pDescription);
		}

		/**
		 * The order matters. Lists of values precede complex types and attributes because typeOf
		 * reads mLovs. Entities precede references, references precede attributes because foreign
		 * attributes look up mReferences, and all attributes exist before completeReferences needs
		 * primary keys and before rules resolve parent attributes.
		 */
		void convert() {
			convertPublishers();
			convertLovs();
			convertComplexTypes();
			createEntities();
			createReferences();
			// mEntities already iterates in name order, so sorting again changes nothing.
			// Attributes of every entity are converted before any rule is, so a rule can use
			// attributes declared by a parent entity.
			for (final Entity entity : sortedByName(mEntities.keySet())) {
				convertAttributes(entity);
			}
			completeReferences();
			// Runs only after completeReferences, so display names, keys and grants can resolve
			// foreign attributes and primary keys.
			for (final Entity entity : sortedByName(mEntities.keySet())) {
				convertEntityRules(entity);
			}
			// All entities in name order, plus the subset without a parent entity as the base
			// entities.
			final List<IEntity> entities = new ArrayList<>(mEntities.values());
			final List<IEntity> baseEntities = new ArrayList<>();
			for (final Map.Entry<Entity, EntityImpl> entry : mEntities.entrySet()) {
				if (entry.getKey().getParentEntity() == null) {
					baseEntities.add(entry.getValue());
				}
			}
			mRtModel.setEntities(entities, baseEntities);
			mRtModel.setReferences(new ArrayList<IReference>(mReferences.values()));
			// The remaining phases need converted entities: job tasks and grants resolve them, and
			// the retention policy reads their primary keys.
			convertModelJobs();
			convertPrivileges();
			convertVariables();
			convertSqlFunctions();
			convertNamedQueries();
			convertRetentionPolicy();
			if (mFull) {
				convertApplications(this);
			}
			// Only the base bundle filled through text exists, so the list of other bundles is set
			// empty.
			mRtModel.setNotBaseTranslationBundles(Collections.emptyList());
		}

		/**
		 * Publishers keep the order of the design model here, unlike entities, which are sorted by
		 * name.
		 */
		private void convertPublishers() {
			final List<IPublisher> publishers = new ArrayList<>();
			for (final Publisher publisher : mModel.getPublishers()) {
				final PublisherImpl rtPublisher = new PublisherImpl(mRtModel, publisher.getName(), publisher.getCode());
				mPublishers.put(publisher, rtPublisher);
				publishers.add(rtPublisher);
				texts(rtPublisher, publisher.getName(), publisher.getLabel(), publisher.getDescription());
			}
			mRtModel.setPublishers(publishers);
		}

		private void convertLovs() {
			final List<ILov> lovs = new ArrayList<>();
			for (final LOVType lovType : mModel.getLOVTypes()) {
				final LovImpl lov = new LovImpl(mRtModel, lovType.getName());
				// A list of values without a length gets 128, the same default typeOf uses for
				// strings.
				lov.setLength(lovType.getLength() == null ? 128 : lovType.getLength());
				final List<ILovValue> values = new ArrayList<>();
				for (final LOVValue value : lovType.getLOVValues()) {
					// Each value is identified by its code, which also serves as the label
					// fallback.
					final LovValueImpl rtValue = new LovValueImpl(lov, value.getCode());
					values.add(rtValue);
					// before setValues, which sorts the values by code
					texts(rtValue, value.getCode(), value.getLabel(), value.getDescription());
				}
				lov.setValues(values);
				// Registered before any attribute is converted, so typeOf finds it.
				mLovs.put(lovType, lov);
				lovs.add(lov);
				texts(lov, lovType.getName(), lovType.getLabel(), lovType.getDescription());
			}
			mRtModel.setLovs(lovs);
		}

		/**
		 * Complex types keep the design order, and every definition attribute is searchable
		 * whatever its type.
		 */
		private void convertComplexTypes() {
			for (final ComplexType complexType : mModel.getComplexTypes()) {
				final ComplexTypeImpl rtType = mRtModel.addComplexType(complexType.getName());
				for (final DefinitionAttribute attribute : complexType.getDefinitionAttributes()) {
					final DefinitionAttributeImpl rtAttribute = rtType.addDefinitionAttribute(attribute.getName());
					rtAttribute.setPhysicalName(attribute.getPhysicalColName());
					rtAttribute.setMandatory(attribute.isMandatory());
					rtAttribute.setSearchable(true);
					// Sized by the same typeOf rules as entity attributes, so the defaults of 128
					// for strings and 38 for decimals apply here too.
					final TypeInfo type = typeOf(attribute);
					rtAttribute.setLogicalType(type.mLogicalType);
					rtAttribute.setPhysicalDataType(getPhysicalType(type.mLogicalType));
					rtAttribute.setLength(type.mLength);
					rtAttribute.setPrecision(type.mPrecision);
					rtAttribute.setScale(type.mScale);
					rtAttribute.setLov(type.mLov);
					texts(rtAttribute, attribute.getName(), attribute.getLabel(), attribute.getDescription());
				}
				// The display name of a complex type lists its attributes by position, and
				// subject-name entries without an attribute are skipped.
				final AbstractSubjectName subjectName = complexType.getSubjectName();
				if (subjectName != null) {
					rtType.setDNSeparator(subjectName.getSeparator());
					for (final SubjectNameAttribute attribute : sortedSubjectName(subjectName)) {
						if (attribute.getAbstractAttribute() != null) {
							// Added by attribute name, not as a runtime attribute object.
							rtType.addDNAttribute(attribute.getAbstractAttribute().getName());
						}
					}
				}
				mComplexTypes.put(complexType, rtType);
				texts(rtType, complexType.getName(), complexType.getLabel(), complexType.getDescription());
			}
		}

		/**
		 * Two passes are needed: all runtime entities exist after the first, so the second can
		 * resolve any parent or child whatever its name order.
		 */
		private void createEntities() {
			for (final Entity entity : sortedByName(mModel.getEntities())) {
				final EntityImpl rtEntity = new EntityImpl(mRtModel, entity.getName(),
						textOr(entity.getPhysicalTableName(), entity.getName().toUpperCase(Locale.ROOT)));
				mEntities.put(entity, rtEntity);
			}
			for (final Map.Entry<Entity, EntityImpl> entry : mEntities.entrySet()) {
				final Entity entity = entry.getKey();
				final EntityImpl rtEntity = entry.getValue();
				// A parent entity from outside this model makes entity throw.
				rtEntity.setSuperEntity(entity.getParentEntity() == null ? null : entity(entity.getParentEntity()));
				final List<IEntity> subEntities = new ArrayList<>();
				for (final Entity child : sortedByName(entity.getChildrenEntities())) {
					subEntities.add(entity(child));
				}
				rtEntity.setSubEntities(subEntities);
				// the runtime knows no basic entities: they run as ID-matched entities of one publisher
				final MatchingBehavior behavior = entity.getMatchingBehavior();
				// An entity without a matching behavior is converted as exact ID matching.
				rtEntity.setMatchingBehavior(behavior == null ? MatchingBehavior.EXACT_ID_MATCHING : behavior);
				texts(rtEntity, entity.getName(), entity.getLabel(), entity.getDescription());
				// The plural label falls back to the label and then to the name. For example, no
				// plural label and the label "Client" give the PluralLabel "Client".
				text(rtEntity, PLURAL_LABEL, textOr(entity.getPluralLabel(), textOr(entity.getLabel(), entity.getName())));
			}
		}

		/**
		 * References are converted in name order. A reference missing either end stops the
		 * conversion before anything is created for it.
		 */
		private void createReferences() {
			for (final Reference reference : sortedByName(mModel.getReferences())) {
				if (reference.getFromEntity() == null || reference.getToEntity() == null) {
					throw new GenerateRuntimeModelException("The reference " + reference.getName() //$NON-NLS-1$
							+ " misses its referencing or referenced entity"); //$NON-NLS-1$
				}
				final ReferenceImpl rtReference = new ReferenceImpl(mRtModel, reference.getName(),
						textOr(reference.getPhysicalName(), reference.getName().toUpperCase(Locale.ROOT)));
				final EntityImpl from = entity(reference.getFromEntity());
				final EntityImpl to = entity(reference.getToEntity());
				rtReference.setFromEntity(from);
				rtReference.setToEntity(to);
				// Role names default to the entity names. For example, a reference from Contact to
				// Customer without role names gets the roles "Contact" and "Customer".
				rtReference.setFromRoleName(textOr(reference.getFromRoleName(), reference.getFromEntity().getName()));
				rtReference.setToRoleName(textOr(reference.getToRoleName(), reference.getToEntity().getName()));
				rtReference.setMandatory(reference.isMandatory());
				rtReference.setValidationScope(toScope(reference.getValidationScope()));
				rtReference.setFromNavigable(reference.isFromNavigable());
				rtReference.setToNavigable(reference.isToNavigable());
				// Both ends record the reference, the referencing entity as a referenced reference
				// and the referenced entity as a referencing one.
				from.addDeclaredReferencedRef(rtReference);
				to.addDeclaredReferencingRef(rtReference);
				mReferences.put(reference, rtReference);
				texts(rtReference, reference.getName(), reference.getLabel(), reference.getDescription());
				// Role labels fall back to the role names just set. Only the from side gets a
				// plural label, falling back to its label and then to its role name.
				text(rtReference, "FromRoleLabel", textOr(reference.getFromRoleLabel(), rtReference.getFromRoleName())); //$NON-NLS-1$
				text(rtReference, "FromRolePluralLabel", //$NON-NLS-1$
						textOr(reference.getFromRolePluralLabel(), textOr(reference.getFromRoleLabel(), rtReference.getFromRoleName())));
				text(rtReference, "ToRoleLabel", textOr(reference.getToRoleLabel(), rtReference.getToRoleName())); //$NON-NLS-1$
			}
		}

		/**
		 * Only declared attributes are converted, in design order. Inherited attributes belong to
		 * the parent entity's own conversion.
		 */
		private void convertAttributes(final Entity pEntity) {
			final EntityImpl rtEntity = entity(pEntity);
			for (final AbstractAttribute attribute : pEntity.getDeclaredAttributes()) {
				final IEntityAttribute rtAttribute;
				// The primary key is tested first, so it always goes through convertPK even if it
				// would also match a later branch.
				if (attribute instanceof PKAttribute) {
					rtAttribute = convertPK(rtEntity, (PKAttribute) attribute, pEntity);
				} else if (attribute instanceof AtomicAttribute) {
					rtAttribute = convertAtomic(rtEntity, (AtomicAttribute) attribute);
				} else if (attribute instanceof ComplexAttribute) {
					final ComplexAttribute complex = (ComplexAttribute) attribute;
					// The complex type must come from this model's convertComplexTypes. Otherwise
					// the conversion stops naming the entity and the attribute.
					final ComplexTypeImpl rtType = mComplexTypes.get(complex.getComplexType());
					if (rtType == null) {
						throw new GenerateRuntimeModelException("The complex attribute " + pEntity.getName() + "." //$NON-NLS-1$ //$NON-NLS-2$
								+ complex.getName() + " has no complex type"); //$NON-NLS-1$
					}
					final ComplexAttributeImpl rtComplex = new ComplexAttributeImpl(rtEntity, complex.getName(),
							textOr(complex.getPhysicalPrefix(), complex.getName().toUpperCase(Locale.ROOT)), rtType);
					rtComplex.setMandatoryValidationScope(toScope(complex.getMandatoryValidationScope()));
					rtComplex.setLovValidationScope(toScope(complex.getLOVValidationScope()));
					rtAttribute = rtComplex;
				} else if (attribute instanceof ForeignAttribute) {
					final Reference reference = ((ForeignAttribute) attribute).getReference();
					final ReferenceImpl rtReference = mReferences.get(reference);
					// A foreign attribute whose reference was not converted is skipped without
					// error and gets neither an entry nor texts.
					if (rtReference == null) {
						continue;
					}
					final ForeignAttributeImpl foreign = new ForeignAttributeImpl(rtEntity,
							textOr(reference.getToRolePhysicalName(), rtReference.getToRoleName().toUpperCase(Locale.ROOT)));
					foreign.setReference(rtReference);
					foreign.setSearchable(true);
					// Linking the attribute to the reference makes completeReferences keep it
					// instead of creating a second one.
					rtReference.setForeignAttribute(foreign);
					rtAttribute = foreign;
				} else {
					// Attribute kinds not handled above are left out of the runtime entity.
					continue;
				}
				rtEntity.addDeclaredAttribute(rtAttribute);
				mAttributes.put(attribute, rtAttribute);
				// Foreign attributes get no Label or Description entry of their own here.
				if (!(attribute instanceof ForeignAttribute)) {
					texts(rtAttribute, attribute.getName(), attribute.getLabel(), attribute.getDescription());
				}
			}
		}

		/**
		 * The source key uses the generator chosen by sourceIdGenerationType, with the sequence
		 * "SEQ_" plus the table name. A golden ID generator, with "SEQ_G_" plus the table name, is
		 * added only for fuzzy-matched entities.
		 */
		private IEntityAttribute convertPK(final EntityImpl pRtEntity, final PKAttribute pAttribute, final Entity pEntity) {
			final TypeInfo type = typeOf(pAttribute);
			final String physical = pRtEntity.getPhysicalName();
			// For table CUSTOMER the sequence is SEQ_CUSTOMER. Its start is the ID sequence start
			// when positive, else the generic sequence start when positive, else 1.
			final IdGenerationDescriptor source = idGeneration(sourceIdGenerationType(pAttribute), "SEQ_" + physical, //$NON-NLS-1$
					startsWith(pAttribute.getIdSequenceStartsWith(), pAttribute.getSequenceStartsWith()),
					pAttribute.getIdExpression());
			IdGenerationDescriptor golden = null;
			if (pEntity.isFuzzyMatched()) {
				final IdGenerationType goldenType = pAttribute.getFuzzyMatchedEntityGoldenIdGenerationType();
				// An unset golden generator type means SEQUENCE, and a set one is mapped by
				// constant name.
				golden = idGeneration(goldenType == null ? IDGeneratorType.SEQUENCE : IDGeneratorType.valueOf(goldenType.name()),
						"SEQ_G_" + physical, //$NON-NLS-1$
						startsWith(pAttribute.getFuzzyMatchedEntityGoldenIdSequenceStartsWith(), 1), null);
			}
			final PKAttributeImpl pk = new PKAttributeImpl(pRtEntity, pAttribute.getName(),
					textOr(pAttribute.getPhysicalColName(), pAttribute.getName().toUpperCase(Locale.ROOT)), source, golden,
					getPhysicalType(type.mLogicalType), type.mLength, type.mPrecision, type.mScale, type.mLogicalType);
			pk.setSearchable(true);
			return pk;
		}

		/**
		 * A set getIdGenerationType wins and is mapped by name. Next comes getIDGeneratorType as
		 * it is, and with neither set the key is entered manually.
		 */
		private IDGeneratorType sourceIdGenerationType(final PKAttribute pAttribute) {
			if (pAttribute.getIdGenerationType() != null) {
				return IDGeneratorType.valueOf(pAttribute.getIdGenerationType().name());
			}
			if (pAttribute.getIDGeneratorType() != null) {
				return pAttribute.getIDGeneratorType();
			}
			return IDGeneratorType.MANUAL;
		}

		/**
		 * Zero and negative values count as unset. For example, (null, 1000) gives 1000, (0, 0)
		 * gives 1 and (-5, 7) gives 7.
		 */
		private long startsWith(final Integer pValue, final int pDefault) {
			if (pValue != null && pValue > 0) {
				return pValue;
			}
			return pDefault > 0 ? pDefault : 1;
		}

		/**
		 * Only SEQUENCE uses the sequence name and start value, and only SEMQL uses the
		 * expression. MANUAL and any other type give a manual descriptor.
		 */
		private IdGenerationDescriptor idGeneration(final IDGeneratorType pType, final String pSequence,
				final long pStartsWith, final String pExpression) {
			switch (pType) {
			case SEQUENCE:
				return IdGenerationDescriptor.sequence(pSequence, pStartsWith);
			case UUID:
				return IdGenerationDescriptor.uuid();
			case SEMQL:
				if (pExpression == null || pExpression.isEmpty()) {
					// The message names the sequence that would have been used, for example
					// SEQ_CUSTOMER, which identifies the entity.
					throw new GenerateRuntimeModelException("The SemQL ID generation of " + pSequence //$NON-NLS-1$
							+ " has no expression"); //$NON-NLS-1$
				}
				return IdGenerationDescriptor.semql(pExpression);
			default:
				return IdGenerationDescriptor.manual();
			}
		}

		private IEntityAttribute convertAtomic(final EntityImpl pRtEntity, final AtomicAttribute pAttribute) {
			final AtomicAttributeImpl atomic = new AtomicAttributeImpl(pRtEntity, pAttribute.getName(),
					textOr(pAttribute.getPhysicalColName(), pAttribute.getName().toUpperCase(Locale.ROOT)));
			final TypeInfo type = typeOf(pAttribute);
			atomic.setLogicalDataType(type.mLogicalType);
			atomic.setPhysicalDataType(getPhysicalType(type.mLogicalType));
			atomic.setLength(type.mLength);
			atomic.setPrecision(type.mPrecision);
			atomic.setScale(type.mScale);
			atomic.setLov(type.mLov);
			atomic.setMandatory(pAttribute.isMandatory());
			atomic.setMandatoryValidationScope(toScope(pAttribute.getMandatoryValidationScope()));
			atomic.setLovValidationScope(toScope(pAttribute.getLOVValidationScope()));
			atomic.setMultiValued(pAttribute.isMultiValued());
			atomic.setValueSeparator(pAttribute.getValueSeparator());
			// Large object types are not searchable, while every other atomic attribute is.
			atomic.setSearchable(!type.mLogicalType.isLOB());
			// Atomic attributes are always converted as not internationalized.
			atomic.setI18ned(false);
			return atomic;
		}

		/**
		 * @return the logical type, size and list of values of an atomic attribute, from its type
		 *         (built-in, user-defined or list of values) and its own size
		 */
		TypeInfo typeOf(final AbstractAtomicAttribute pAttribute) {
			// Examples: a STRING attribute with no length gets 128, and a DECIMAL with no
			// precision gets 38 with a null scale. A LOV-typed attribute with no length of its own
			// takes the type's length, then the list's length, then 128 if the list was not
			// converted.
			final AbstractAtomicType type = pAttribute.getAbstractAtomicType();
			// An attribute without a type stops the conversion.
			if (type == null) {
				throw new GenerateRuntimeModelException("The attribute " + pAttribute.getName() + " has no type"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			final TypeInfo info = new TypeInfo();
			// A type without a logical data type is treated as a string.
			info.mLogicalType = type.getLogicalDataType() == null ? LogicalDataType.STRING : type.getLogicalDataType();
			final Integer[] fixed = getFixedSize(info.mLogicalType);
			// Each size takes the first non-null of the fixed value, the attribute's own value and
			// the type's value.
			info.mLength = first(fixed[0], pAttribute.getLength(), type.getLength());
			info.mPrecision = first(fixed[1], pAttribute.getPrecision(), type.getPrecision());
			info.mScale = first(fixed[2], pAttribute.getScale(), type.getScale());
			// Only a list-of-values type gets a list. The lookup relies on convertLovs having
			// already run.
			if (type instanceof LOVType) {
				info.mLov = mLovs.get(type);
				if (info.mLength == null) {
					info.mLength = info.mLov == null ? 128 : info.mLov.getLength();
				}
			}
			// Applied after the list-of-values step, so it only fills strings that are still
			// without a length.
			if (info.mLogicalType == LogicalDataType.STRING && info.mLength == null) {
				info.mLength = 128;
			}
			// Only the precision is defaulted, so the scale of a decimal may stay null.
			if (info.mLogicalType == LogicalDataType.DECIMAL && info.mPrecision == null) {
				info.mPrecision = 38;
			}
			return info;
		}

		/**
		 * Returns the first non-null argument, or null when every argument is null or none are
		 * given.
		 */
		private Integer first(final Integer... pValues) {
			for (final Integer value : pValues) {
				if (value != null) {
					return value;
				}
			}
			return null;
		}

		/**
		 * Runs after all attributes are converted, so every reference can be given a foreign
		 * attribute and linked to the referenced entity's primary key.
		 */
		private void completeReferences() {
			for (final Map.Entry<Reference, ReferenceImpl> entry : mReferences.entrySet()) {
				final ReferenceImpl rtReference = entry.getValue();
				ForeignAttributeImpl foreign = rtReference.getForeignAttribute();
				if (foreign == null) {
					// a reference whose foreign attribute is missing from the design still needs one
					final EntityImpl from = (EntityImpl) rtReference.getFromEntity();
					// The attribute created here is neither put into mAttributes nor given texts.
					// Its column name follows the same rule as in convertAttributes.
					foreign = new ForeignAttributeImpl(from, textOr(entry.getKey().getToRolePhysicalName(),
							rtReference.getToRoleName().toUpperCase(Locale.ROOT)));
					foreign.setReference(rtReference);
					foreign.setSearchable(true);
					rtReference.setForeignAttribute(foreign);
					// Added as a declared attribute of the referencing entity, so that entity owns
					// the foreign key column.
					from.addDeclaredAttribute(foreign);
				}
				final IPKAttribute pk = rtReference.getToEntity().getPKAttribute();
				foreign.setReferencedPKAttribute(pk);
			}
		}

		/**
		 * Builds every rule of one entity from converted attributes. Unresolvable attribute
		 * references are dropped rather than failing the conversion.
		 */
		private void convertEntityRules(final Entity pEntity) {
			final EntityImpl rtEntity = entity(pEntity);
			// display name
			final AbstractSubjectName subjectName = pEntity.getSubjectName();
			final List<IEntityAttribute> dnAttributes = new ArrayList<>();
			if (subjectName != null) {
				// Subject-name attributes in position order. Each one is resolved in the entity or
				// its parents, and ones that cannot be found are skipped.
				for (final SubjectNameAttribute attribute : sortedSubjectName(subjectName)) {
					final IEntityAttribute rtAttribute = attributeInHierarchy(rtEntity, attribute.getAbstractAttribute());
					if (rtAttribute != null) {
						dnAttributes.add(rtAttribute);
					}
				}
			}
			if (dnAttributes.isEmpty()) {
				// With no usable subject-name attribute the display name is the primary key alone,
				// so an entity without a subject name is shown by its ID.
				dnAttributes.add(rtEntity.getPKAttribute());
			}
			rtEntity.setDNAttributes(dnAttributes);
			// The separator defaults to a single space.
			rtEntity.setDNSeparator(subjectName == null || subjectName.getSeparator() == null ? " " : subjectName.getSeparator()); //$NON-NLS-1$

			// attribute groups
			final ArrayList<IAttributeGroup> groups = new ArrayList<>();
			final List<AttributeGroup> designGroups = new ArrayList<>(pEntity.getAttributeGroups());
			// Groups are ordered by position and members by their position in the group. List.sort
			// is stable, so equal positions keep the design order.
			designGroups.sort(Comparator.comparingInt(AttributeGroup::getPosInOwner));
			for (final AttributeGroup group : designGroups) {
				final AttributeGroupImpl rtGroup = new AttributeGroupImpl(rtEntity, group.getName());
				final List<AttrGroupAttribute> members = new ArrayList<>(group.getAttrGroupAttributes());
				members.sort(Comparator.comparingInt(AttrGroupAttribute::getPosInGroup));
				final List<IEntityAttribute> attributes = new ArrayList<>();
				for (final AttrGroupAttribute member : members) {
					final IEntityAttribute rtAttribute = attributeInHierarchy(rtEntity, member.getAbstractAttribute());
					if (rtAttribute != null) {
						attributes.add(rtAttribute);
					}
				}
				rtGroup.setAttributes(attributes);
				groups.add(rtGroup);
				texts(rtGroup, group.getName(), group.getLabel(), group.getDescription());
			}
			rtEntity.setAttributeGroups(groups);

			// unique keys
			final ArrayList<IUniqueKey> keys = new ArrayList<>();
			// Keys are sorted by name and their members by position. Each key gets PRE_CONSO when
			// no scope is set.
			for (final UniqueKey key : sortedByName(pEntity.getUniqueKeys())) {
				final UniqueKeyImpl rtKey = new UniqueKeyImpl(rtEntity, key.getName());
				final List<KeyAttribute> members = new ArrayList<>(key.getKeyAttributes());
				members.sort(Comparator.comparingInt(KeyAttribute::getPosInKey));
				final List<IEntityAttribute> attributes = new ArrayList<>();
				for (final KeyAttribute member : members) {
					final IEntityAttribute rtAttribute = attributeInHierarchy(rtEntity, member.getAbstractAttribute());
					if (rtAttribute != null) {
						attributes.add(rtAttribute);
					}
				}
				rtKey.setAttributes(attributes);
				rtKey.setValidationScope(toScope(key.getValidationScope()));
				keys.add(rtKey);
				texts(rtKey, key.getName(), key.getLabel(), key.getDescription());
			}
			rtEntity.setUniqueKeys(keys);

			// check constraints and plug-in validators
			final List<ICheckConstraint> checks = new ArrayList<>();
			final ArrayList<IPluginValidator> validators = new ArrayList<>();
			// Row constraints are taken in name order and split into check constraints and plug-in
			// validators. Any other kind is ignored.
			for (final AbstractRowCheckConstraint constraint : sortedByName(pEntity.getRowCheckConstraints())) {
				if (constraint instanceof CheckConstraint) {
					final CheckConstraintImpl check = new CheckConstraintImpl(rtEntity, constraint.getName());
					check.setCondition(((CheckConstraint) constraint).getCondition());
					check.setValidationScope(toScope(constraint.getValidationScope()));
					checks.add(check);
					texts(check, constraint.getName(), constraint.getLabel(), constraint.getDescription());
				} else if (constraint instanceof PluginValidator) {
					final PluginValidator validator = (PluginValidator) constraint;
					final PluginValidatorImpl rtValidator = new PluginValidatorImpl(rtEntity, validator.getName());
					rtValidator.setPluginID(validator.getPluginID());
					rtValidator.setValidationScope(toScope(validator.getValidationScope()));
					rtValidator.setInputs(inputs(validator.getPluginValidatorInputs()));
					rtValidator.setParams(params(validator.getPluginValidatorParams()));
					// A thread pool size of zero or less becomes 1.
					rtValidator.setThreadPoolSize(validator.getThreadPoolSize() > 0 ? validator.getThreadPoolSize() : 1);
					// The retry count is copied as is, with no lower bound applied.
					rtValidator.setErrorMaxRetry(validator.getErrorMaxRetry());
					// with none set, an error of the plug-in fails the job (the integration job reads it)
					rtValidator.setOnErrorBehavior(validator.getOnErrorBehavior() != null ? validator.getOnErrorBehavior().name()
							: OnErrorBehavior.FAIL_JOB.name());
					validators.add(rtValidator);
					texts(rtValidator, validator.getName(), validator.getLabel(), validator.getDescription());
				}
			}
			rtEntity.setCheckConstraints(checks);
			rtEntity.setPluginValidators(validators);

			// enrichers
			final ArrayList<IEnricher> enrichers = new ArrayList<>();
			final List<AbstractEnricher> designEnrichers = new ArrayList<>(pEntity.getEnrichers());
			// Enrichers run in their position order within the entity.
			designEnrichers.sort(Comparator.comparingInt(AbstractEnricher::getPosInEntity));
			for (final AbstractEnricher enricher : designEnrichers) {
				// An inactive enricher is still converted and registered, only with scope NONE,
				// while active ones run before consolidation.
				final EnricherScope scope = enricher.isActive() ? EnricherScope.PRE_CONSO : EnricherScope.NONE;
				final EnricherImpl rtEnricher;
				if (enricher instanceof SemQLEnricher) {
					final SemQLEnricherImpl semql = new SemQLEnricherImpl(rtEntity, enricher.getName(), scope);
					final List<ISemQLEnricherExpression> expressions = new ArrayList<>();
					for (final SemQLEnricherExpression expression : ((SemQLEnricher) enricher).getSemQLEnricherExpressions()) {
						// Each expression pairs a target attribute name with the SemQL that
						// computes it.
						expressions.add(new SemQLEnricherExpressionImpl(expression.getAttributeName(), expression.getExpression()));
					}
					semql.setExpressions(expressions);
					rtEnricher = semql;
				} else if (enricher instanceof PluginEnricher) {
					final PluginEnricher plugin = (PluginEnricher) enricher;
					final PluginEnricherImpl rtPlugin = new PluginEnricherImpl(rtEntity, enricher.getName(), scope);
					rtPlugin.setPluginID(plugin.getPluginID());
					rtPlugin.setInputs(inputs(plugin.getPluginEnricherInputs()));
					rtPlugin.setParams(params(plugin.getPluginEnricherParams()));
					final List<IPluginEnricherOutput> outputs = new ArrayList<>();
					for (final PluginEnricherOutput output : plugin.getPluginEnricherOutputs()) {
						// Each output maps a plug-in output name to the attribute it fills.
						outputs.add(new PluginEnricherOutputImpl(output.getOutputName(), output.getAttributeName()));
					}
					rtPlugin.setOutputs(outputs);
					rtPlugin.setErrorMaxRetry(plugin.getErrorMaxRetry());
					rtPlugin.setThreadPoolSize(plugin.getThreadPoolSize() > 0 ? plugin.getThreadPoolSize() : 1);
					rtPlugin.setOnErrorBehavior(plugin.getOnErrorBehavior() != null ? plugin.getOnErrorBehavior().name()
							: OnErrorBehavior.FAIL_JOB.name());
					rtEnricher = rtPlugin;
				} else {
					// Enricher kinds other than SemQL and plug-in are neither converted nor
					// registered.
					continue;
				}
				rtEnricher.setCondition(enricher.getCondition());
				enrichers.add(rtEnricher);
				// Registered so that the enricher accessor can resolve it later, for example in
				// convertApplications.
				mEnrichers.put(enricher, rtEnricher);
				texts(rtEnricher, enricher.getName(), enricher.getLabel(), enricher.getDescription());
			}
			rtEntity.setEnrichers(enrichers);

			// matcher and consolidator
			final AbstractMatcher matcher = pEntity.getMatcher();
			// Only a SemQL matcher is converted. With any other matcher, or none, the runtime
			// entity gets no matcher here.
			if (matcher instanceof com.drarara.platform.md.domain.model.SemQLMatcher) {
				rtEntity.setMatcher(convertMatcher(pEntity, (com.drarara.platform.md.domain.model.SemQLMatcher) matcher));
			}
			final Consolidator consolidator = pEntity.getConsolidator();
			if (consolidator != null) {
				rtEntity.setConsolidator(convertConsolidator(rtEntity, consolidator));
			}

			// fuzzy lookup rules: a rule without a looked-up entity looks up the records of its own entity
			final List<FuzzyLookupRule> lookupRules = new ArrayList<>();
			for (final com.drarara.platform.md.domain.model.FuzzyLookupRule rule : sortedByName(pEntity.getFuzzyLookupRules())) {
				// For example, a rule on Customer without a referenced entity looks up Customer
				// records.
				final Entity looked = rule.getReferencedEntity() == null ? pEntity : rule.getReferencedEntity();
				// The rule holds the looked-up entity by name, not as a runtime entity.
				lookupRules.add(new FuzzyLookupRule(rule.getName(), looked.getName(), rule.getCondition()));
			}
			rtEntity.setFuzzyLookupRules(lookupRules);
		}

		/**
		 * Rules are taken in position order, each with its binning expressions in position order.
		 * Each gets the qualified name entity.rule, so rule "ByName" on Customer becomes
		 * "Customer.ByName".
		 */
		private com.drarara.mdm.runtime.model.logical.SemQLMatcher convertMatcher(final Entity pEntity,
				final com.drarara.platform.md.domain.model.SemQLMatcher pMatcher) {
			final List<com.drarara.mdm.runtime.model.logical.SemQLMatchRule> rules = new ArrayList<>();
			final List<SemQLMatchRule> designRules = new ArrayList<>(pMatcher.getMatchRules());
			designRules.sort(Comparator.comparingInt(SemQLMatchRule::getPosInParent));
			for (final SemQLMatchRule rule : designRules) {
				final List<String> binnings = new ArrayList<>();
				final List<SemQLMatchRuleBinningExpression> expressions = new ArrayList<>(
						rule.getSemQLMatchRuleBinningExpressions());
				expressions.sort(Comparator.comparingInt(SemQLMatchRuleBinningExpression::getPosInParent));
				for (final SemQLMatchRuleBinningExpression expression : expressions) {
					binnings.add(expression.getExpression());
				}
				final com.drarara.mdm.runtime.model.logical.SemQLMatchRule rtRule = new com.drarara.mdm.runtime.model.logical.SemQLMatchRule(
						rule.getName(), pEntity.getName() + "." + rule.getName(), null, binnings, //$NON-NLS-1$
						rule.getMatchCondition(), rule.getMatchScore());
				rules.add(rtRule);
				texts(rtRule, rule.getName(), rule.getLabel(), rule.getDescription());
			}
			// The fallback runs only when there are no match rules and the matcher has a
			// condition.
			if (rules.isEmpty() && pMatcher.getExpression() != null) {
				// a matcher made before match rules: its condition and binnings make one rule
				final List<String> binnings = new ArrayList<>();
				final List<MatcherBinningExpression> expressions = new ArrayList<>(pMatcher.getMatcherBinningExpressions());
				expressions.sort(Comparator.comparingInt(MatcherBinningExpression::getPosInParent));
				for (final MatcherBinningExpression expression : expressions) {
					binnings.add(expression.getExpression());
				}
				// The single rule is named "MatchRule", for example "Customer.MatchRule", and gets
				// the score 100.
				rules.add(new com.drarara.mdm.runtime.model.logical.SemQLMatchRule("MatchRule", //$NON-NLS-1$
						pEntity.getName() + ".MatchRule", null, binnings, pMatcher.getExpression(), 100)); //$NON-NLS-1$
			}
			// The merge and auto-confirm policies are fixed here, whatever the design says: always
			// merge, never confirm.
			return new com.drarara.mdm.runtime.model.logical.SemQLMatcher(pEntity.getName(), rules, MergePolicy.alwaysMerge(),
					AutoConfirmPolicy.neverConfirm());
		}

		/**
		 * The consolidator's types and expressions are copied as they are. Publisher rankings go
		 * through rankings at record level and again for each attribute.
		 */
		private ConsolidatorImpl convertConsolidator(final EntityImpl pRtEntity, final Consolidator pConsolidator) {
			final ConsolidatorImpl rtConsolidator = new ConsolidatorImpl(pRtEntity);
			rtConsolidator.setType(pConsolidator.getConsolidatorType());
			rtConsolidator.setRLCType(pConsolidator.getRLCType());
			rtConsolidator.setOrderByExpression(pConsolidator.getOrderByExpression());
			rtConsolidator.setCustomRankingExpression(pConsolidator.getCustomRankingExpression());
			rtConsolidator.setPublisherRankings(rankings(pConsolidator.getRLCPublisherRankings()));
			final List<IConsolidatorAttribute> attributes = new ArrayList<>();
			// Consolidator attributes keep their design order and refer to their attribute by
			// name.
			for (final ConsolidatorAttribute attribute : pConsolidator.getConsolidatorAttributes()) {
				final ConsolidatorAttributeImpl rtAttribute = new ConsolidatorAttributeImpl(rtConsolidator,
						attribute.getAttributeName());
				rtAttribute.setFLCType(attribute.getFLCType());
				rtAttribute.setCustomRankingExpression(attribute.getCustomRankingExpression());
				rtAttribute.setSkipNulls(attribute.isSkipNulls());
				rtAttribute.setPublisherRankings(rankings(attribute.getFLCPublisherRankings()));
				attributes.add(rtAttribute);
			}
			rtConsolidator.setConsolidatorAttributes(attributes);
			return rtConsolidator;
		}

		/**
		 * Rankings are sorted by rank, and those whose publisher was not converted are dropped.
		 * For example, CRM rank 2, ERP rank 1 and an unknown publisher rank 3 give [ERP 1, CRM 2].
		 */
		private List<IPublisherRank> rankings(final List<? extends AbstractPublisherRanking> pRankings) {
			final List<AbstractPublisherRanking> sorted = new ArrayList<>(pRankings);
			sorted.sort(Comparator.comparingInt(AbstractPublisherRanking::getRank));
			final List<IPublisherRank> rankings = new ArrayList<>();
			for (final AbstractPublisherRanking ranking : sorted) {
				final IPublisher publisher = mPublishers.get(ranking.getPublisher());
				if (publisher != null) {
					rankings.add(new PublisherRankImpl(publisher, ranking.getRank()));
				}
			}
			return rankings;
		}

		/**
		 * Plug-in inputs keep the design order, one per named expression.
		 */
		private List<IPluginInput> inputs(final List<? extends AbstractInputExpression> pInputs) {
			final List<IPluginInput> inputs = new ArrayList<>();
			for (final AbstractInputExpression input : pInputs) {
				inputs.add(new PluginInputImpl(input.getInputName(), input.getExpression()));
			}
			return inputs;
		}

		/**
		 * Plug-in parameters keep the design order, with the value as written.
		 */
		private List<IPluginParam> params(final List<? extends AbstractParam> pParams) {
			final List<IPluginParam> params = new ArrayList<>();
			for (final AbstractParam param : pParams) {
				params.add(new PluginParamImpl(param.getParamName(), param.getValue()));
			}
			return params;
		}

		/**
		 * @return the runtime attribute of a design attribute declared by the entity or one of its
		 *         parents, or null
		 */
		IEntityAttribute attributeInHierarchy(final EntityImpl pRtEntity, final AbstractAttribute pAttribute) {
			// First looks for the exact design attribute in mAttributes. That covers the
			// attributes declared by the entity and by its parents, since all of them are
			// converted before rules. Failing that, the first attribute of the runtime entity with
			// the same name is returned, else null.
			if (pAttribute == null) {
				return null;
			}
			final IEntityAttribute rtAttribute = mAttributes.get(pAttribute);
			if (rtAttribute != null) {
				return rtAttribute;
			}
			for (final IEntityAttribute candidate : pRtEntity.getAttributes()) {
				if (candidate.getName().equals(pAttribute.getName())) {
					return candidate;
				}
			}
			return null;
		}

		/**
		 * Jobs are taken in name order. An unset job type means INTEGRATION. Parameters keep the
		 * design order, and a repeated name keeps its first position with its last value.
		 */
		private void convertModelJobs() {
			final List<IModelJob> jobs = new ArrayList<>();
			for (final ModelJob job : sortedByName(mModel.getModelJobs())) {
				final ModelJobImpl rtJob = new ModelJobImpl(mRtModel, job.getName(), job.getQueueName(),
						job.getJobType() == null ? com.drarara.mdm.runtime.model.logical.ModelJobType.INTEGRATION : job.getJobType());
				final Map<String, String> params = new LinkedHashMap<>();
				for (final ModelJobParam param : job.getModelJobParams()) {
					params.put(param.getName(), param.getValue());
				}
				rtJob.setParams(params);
				final List<ModelJobTask> tasks = new ArrayList<>(job.getModelJobTasks());
				// Tasks run in position order. A task without an entity is dropped, and one naming
				// an entity outside the model makes entity throw.
				tasks.sort(Comparator.comparingInt(ModelJobTask::getPosInJob));
				final List<IModelJobTask> rtTasks = new ArrayList<>();
				for (final ModelJobTask task : tasks) {
					if (task.getEntity() == null) {
						continue;
					}
					// A task without a name takes its entity's name.
					rtTasks.add(new ModelJobTaskImpl(rtJob, textOr(task.getName(), task.getEntity().getName()),
							entity(task.getEntity()), task.isSourceDataEnrichmentEnabled(), task.isSourceValidationEnabled(),
							task.isMatchEnabled(), task.isConsolidationEnabled(), task.isConsolidatedDataEnrichmentEnabled(),
							task.isPostConsoValidationEnabled()));
				}
				rtJob.setModelJobTasks(rtTasks);
				mModelJobs.put(job, rtJob);
				jobs.add(rtJob);
				texts(rtJob, job.getName(), job.getLabel(), job.getDescription());
			}
			mRtModel.setModelJobs(jobs);
		}

		/**
		 * Grants are taken in name order. Each entity grant without an entity is skipped, and the
		 * others default their name to the entity name.
		 */
		private void convertPrivileges() {
			final List<IModelPrivGrant> grants = new ArrayList<>();
			for (final ModelPrivGrant grant : sortedByName(mModel.getModelPrivGrants())) {
				final ModelPrivGrantImpl rtGrant = new ModelPrivGrantImpl(mRtModel, grant.getName(), grant.getRoleName());
				rtGrant.setDataAdmin(grant.isDataAdminRole());
				// Access to the integration web service follows the data admin flag of the grant.
				rtGrant.setIntegrationWebServiceAuthorized(grant.isDataAdminRole());
				final List<IEntityPrivGrant> entityGrants = new ArrayList<>();
				for (final EntityPrivGrant entityGrant : grant.getEntityPrivGrants()) {
					if (entityGrant.getEntity() == null) {
						continue;
					}
					final EntityImpl rtEntity = entity(entityGrant.getEntity());
					final EntityPrivGrantImpl rtEntityGrant = new EntityPrivGrantImpl(rtGrant,
							textOr(entityGrant.getName(), entityGrant.getEntity().getName()), rtEntity);
					rtEntityGrant.setDefaultAccessType(entityGrant.getDefaultAccessType());
					rtEntityGrant.setCreateAllowed(entityGrant.isCreateAllowed());
					rtEntityGrant.setCheckoutAllowed(entityGrant.isCheckoutAllowed());
					rtEntityGrant.setRemoveAllowed(entityGrant.isRemoveAllowed());
					rtEntityGrant.setExportAllowed(entityGrant.isExportAllowed());
					rtEntityGrant.setFilter(entityGrant.getFilter());
					for (final AttributePrivGrant attributeGrant : entityGrant.getAttributePrivGrants()) {
						final IEntityAttribute rtAttribute = attributeInHierarchy(rtEntity, attributeGrant.getAttribute());
						// An attribute access type is set only when the attribute resolves in the
						// entity hierarchy and the grant has a type, so other attributes keep the
						// entity's default access.
						if (rtAttribute != null && attributeGrant.getAccessType() != null) {
							rtEntityGrant.setAccessType(rtAttribute, attributeGrant.getAccessType());
						}
					}
					entityGrants.add(rtEntityGrant);
				}
				rtGrant.setEntityPrivGrants(entityGrants);
				grants.add(rtGrant);
				texts(rtGrant, grant.getName(), grant.getLabel(), grant.getDescription());
			}
			mRtModel.setModelPrivGrants(grants);
		}

		/**
		 * Variables are taken in name order and built through createModelVariable, so the same
		 * type and on-error parsing rules apply. Only a description text is written, with no
		 * label.
		 */
		private void convertVariables() {
			final List<IModelVariable> variables = new ArrayList<>();
			for (final ModelEditionVariable variable : sortedByName(mModel.getModelEditionVariables())) {
				final IModelVariable rtVariable = createModelVariable(variable);
				variables.add(rtVariable);
				text(rtVariable, DESCRIPTION, variable.getDescription());
			}
			mRtModel.setVariables(variables);
		}

		/**
		 * Functions keep the design order, and their arguments are added by position.
		 */
		private void convertSqlFunctions() {
			for (final SqlFunction function : mModel.getSqlFunctions()) {
				final SqlFunctionImpl rtFunction = mRtModel.addSqlFunction(function.getQualifiedName(),
						function.getCategories(), function.isAggregateFunction());
				final List<FunctionArgument> arguments = new ArrayList<>(function.getFunctionArguments());
				arguments.sort(Comparator.comparingInt(FunctionArgument::getPosition));
				for (final FunctionArgument argument : arguments) {
					rtFunction.addFunctionArgument(argument.getName(), argument.isMandatory(), argument.isArray());
				}
			}
		}

		private void convertNamedQueries() {
			for (final NamedQuery query : sortedByName(mModel.getNamedQueries())) {
				final List<LNamedQuery.Param> params = new ArrayList<>();
				for (final QueryParameter parameter : query.getQueryParameters()) {
					// Named query parameters carry only their names, with the second value left
					// null.
					params.add(new LNamedQuery.Param(parameter.getName(), null));
				}
				mRtModel.addNamedQuery(new LNamedQuery(query.getName(), params));
			}
		}

		/**
		 * The model-level type defaults to FOREVER when there is no policy or it has no type.
		 * Entity retentions count only with both an entity and a history type, and every converted
		 * entity then gets a runtime entry.
		 */
		private void convertRetentionPolicy() {
			final RetentionPolicy policy = mModel.getRetentionPolicy();
			final RetentionType defaultType = policy == null || policy.getType() == null ? RetentionType.FOREVER : policy.getType();
			final RetentionPolicyImpl rtPolicy = new RetentionPolicyImpl(defaultType, mRtModel);
			final RuntimeRetentionPolicyImpl runtime = new RuntimeRetentionPolicyImpl();
			// Keyed by design entity. A later retention for the same entity replaces the earlier
			// one in this map.
			final Map<Entity, EntityRetention> specific = new HashMap<>();
			if (policy != null) {
				rtPolicy.setUnit(policy.getUnit());
				rtPolicy.setDuration(policy.getDuration());
				rtPolicy.setDescription(policy.getDescription());
				for (final EntityRetention retention : policy.getEntityRetentions()) {
					if (retention.getEntity() != null && retention.getHistoryType() != null) {
						specific.put(retention.getEntity(), retention);
						// entity throws for a retention whose entity is outside this model.
						final EntityRetentionImpl rtRetention = new EntityRetentionImpl(entity(retention.getEntity()),
								retention.getHistoryType());
						rtRetention.setUnit(retention.getHistoryUnit());
						rtRetention.setDuration(retention.getHistoryDuration());
						rtRetention.setDescription(retention.getDescription());
						final List<IEntityRetention> retentions = rtPolicy.getEntityRetentions();
						retentions.add(rtRetention);
					}
				}
			}
			for (final Map.Entry<Entity, EntityImpl> entry : mEntities.entrySet()) {
				final EntityRetention retention = specific.get(entry.getKey());
				final EntityImpl rtEntity = entry.getValue();
				// True when the source key is generated by sequence, UUID or SemQL rather than
				// entered manually. This needs each entity's primary key from convertPK.
				final boolean sdpk = rtEntity.getPKAttribute().getSourceIdGenerationDescriptor()
						.idGenerationType() != IDGeneratorType.MANUAL;
				final RuntimeEntityRetentionImpl rtRetention = new RuntimeEntityRetentionImpl(
						retention == null ? defaultType : retention.getHistoryType(), rtEntity.getName(),
						rtEntity.getPhysicalName(), sdpk);
				// Without a specific retention, the entity takes the unit and duration of the
				// model policy along with its default type.
				rtRetention.setUnit(retention == null ? rtPolicy.getUnit() : retention.getHistoryUnit());
				rtRetention.setDuration(retention == null ? rtPolicy.getDuration() : retention.getHistoryDuration());
				runtime.addEntityRetention(rtRetention);
			}
			rtPolicy.setRuntimeRetentionPolicy(runtime);
			mRtModel.setRetentionPolicy(rtPolicy);
		}
	}

	/**
	 * The logical type, size and list of values of an attribute.
	 */
	static final class TypeInfo {
		LogicalDataType mLogicalType;
		Integer mLength;
		Integer mPrecision;
		Integer mScale;
		ILov mLov;
	}

	static List<SubjectNameAttribute> sortedSubjectName(final AbstractSubjectName pSubjectName) {
		// The attributes are copied before sorting, so the design list is not reordered. They are
		// ordered by position in the name.
		final List<SubjectNameAttribute> attributes = new ArrayList<>(pSubjectName.getSubjectNameAttributes());
		attributes.sort(Comparator.comparingInt(SubjectNameAttribute::getPosInName));
		return attributes;
	}

	/**
	 * @return the named elements sorted by name, so that the runtime model does not depend on the
	 *         storage order
	 */
	static <T extends com.drarara.platform.md.domain.model.INamedDomainSubject> List<T> sortedByName(
			final java.util.Collection<T> pElements) {
		// A copy is sorted so the design collection is not reordered. Null names come first and
		// equal names keep the input order, so "b", null, "a" becomes null, "a", "b".
		final List<T> sorted = new ArrayList<>(pElements);
		sorted.sort(Comparator.comparing(T::getName, Comparator.nullsFirst(Comparator.naturalOrder())));
		return sorted;
	}
}

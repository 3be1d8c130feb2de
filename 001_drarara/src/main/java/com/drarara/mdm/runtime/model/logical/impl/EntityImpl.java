/*
 * Runtime model of one logical entity: its name, physical name, owning model, place in an
 * inheritance tree, and the attributes, references, views, forms, constraints and matching rules
 * that setters and add methods fill in. Inherited lists are merged on first read from the super
 * entity (attributes, references) or from all descendants (physical storage attributes) and then
 * cached. Name lookups go through key maps whose miss handler throws the matching "no such"
 * exception. setSuperEntity must run on every entity, and setSubEntities on every entity in a
 * hierarchy, before any derived getter is read. No shown code clears a cache, so all declarations
 * must be complete before the first derived read.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.FormLayoutType;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IConsolidator;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.logical.NoSuchConstraintException;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An Entity
 */
public class EntityImpl implements IEntity
{
    /**
     * Returned by getName, getUniqueName and toString, and compared by isSubEntityOf to decide
     * hierarchy membership.
     */
    private final String mName;
    /**
     * Null for a base entity; it can only be read through getSuperEntity once setSuperEntity has
     * run.
     */
    private IEntity mSuperEntity;
    private final ModelImpl mModel;
    /**
     * Direct sub-entities only. getAllSubEntities reads this field straight from each descendant,
     * so it must be non-null (possibly empty) on every entity in the tree.
     */
    private List<IEntity> mSubEntities;
    /**
     * References added directly to this entity; getReferencingRefs merges them with the super
     * entity's merged list.
     */
    private final List<IReference> mDeclaredReferencingRefs = new ArrayList<>();
    private final List<IReference> mDeclaredReferencedRefs = new ArrayList<>();
    /**
     * Cache filled by getValidations and wrapped as unmodifiable; null means not yet built.
     */
    private List<IDTDataValidation> mDataValidations;

    /**
     * Cache of inherited attributes followed by declared ones; null until getAttributes first
     * runs.
     */
    private List<IEntityAttribute> mAttributes;

    /**
     * Keys attributes by name over getAttributes, so lookups also find inherited attributes; a
     * missing name throws NoSuchAttributeException.
     */
    private final LazyMapFromCollection<String, IEntityAttribute> mAttributeMap = //
            new LazyMapFromCollection<String, IEntityAttribute>()
            {

                @Override
                protected String getKey(final IEntityAttribute pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected Collection<IEntityAttribute> getElements()
                {
                    return getAttributes();
                }

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchAttributeException(EntityImpl.this, pKey);
                }
            };

    /**
     * This entity's own attributes, indexed by name through ToNameFunction; getDeclaredAttribute
     * uses the index and never looks at inherited attributes.
     */
    private final IndexedList<String, IEntityAttribute> mDeclaredAttributes = new IndexedList<String, IEntityAttribute>(
            new ToNameFunction());

    /**
     * Cache of declared plus inherited referencing references, sorted; null until first read.
     */
    private List<IReference> mReferencingRefs;

    /**
     * Name lookup over the merged, inherited referencing references rather than only the declared
     * ones.
     */
    private final LazyMapFromCollection<String, IReference> mReferencingRefMap = //
            new LazyMapFromCollection<String, IReference>()
            {

                @Override
                protected Collection<IReference> getElements()
                {
                    return getReferencingRefs();
                }

                @Override
                protected String getKey(final IReference pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchReferenceException(EntityImpl.this, pKey);
                }

            };

    /**
     * Cache of declared plus inherited referenced references, sorted; null until first read.
     */
    private List<IReference> mReferencedRefs;

    /**
     * Name lookup over the merged referenced references, including those inherited from super
     * entities.
     */
    private final LazyMapFromCollection<String, IReference> mReferencedRefMap = //
            new LazyMapFromCollection<String, IReference>()
            {

                @Override
                protected Collection<IReference> getElements()
                {
                    return getReferencedRefs();
                }

                @Override
                protected String getKey(final IReference pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchReferenceException(EntityImpl.this, pKey);
                }
            };

    private final IndexedList<String, ITableView> mTableViews = new IndexedList<String, ITableView>(new ToNameFunction());

    /**
     * Set only by addTableView, which refuses a second default, so there is at most one.
     */
    private ITableView mDefaultTableView;

    private final IndexedList<String, IFormView> mFormViews = new IndexedList<String, IFormView>(new ToNameFunction());

    /**
     * Indexed by name like the view lists; getSearchForm turns a missing index entry into
     * NoSuchSearchFormException.
     */
    private final IndexedList<String, ISearchForm> searchForms = new IndexedList<String, ISearchForm>(new ToNameFunction());

    private IFormView mDefaultFormView;
    /**
     * Cache of this entity plus every descendant at any depth, sorted by EntityComparator.
     */
    private List<IEntity> mAllSubEntities;
    /**
     * Cache for getAllAttributesForPhysicalStorage: this entity's full attribute list plus the
     * declared attributes of every descendant.
     */
    private List<IEntityAttribute> mAttributesInHierarchy;
    /**
     * Root of the super-entity chain; equals this entity when there is no super entity.
     */
    private IEntity mBaseEntity;
    /**
     * Boxed so that null can mean "not computed yet", separate from a computed false.
     */
    private Boolean mI18ned;
    private final String mPhysicalName;
    /**
     * Set when a PK attribute is declared here; otherwise getPKAttribute fills it from the base
     * entity and caches it.
     */
    private IPKAttribute mPKAttribute;
    private String mDNSeparator;
    private List<IEntityAttribute> mDNAttributes;
    private ArrayList<IAttributeGroup> mAttributeGroups;

    /**
     * Reads mAttributeGroups directly, so setAttributeGroups must have run before any group
     * lookup.
     */
    private final LazyMapFromCollection<String, IAttributeGroup> mAttributeGroupMap = //
            new LazyMapFromCollection<String, IAttributeGroup>()
            {

                @Override
                protected String getKey(final IAttributeGroup pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected Collection<IAttributeGroup> getElements()
                {
                    return mAttributeGroups;
                }

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchAttributeGroupException(EntityImpl.this, pKey);
                }
            };
    private ArrayList<IUniqueKey> mUniqueKeys;

    /**
     * Reads mUniqueKeys directly, so setUniqueKeys must have run before any unique key lookup.
     */
    private final LazyMapFromCollection<String, IUniqueKey> mUniqueKeyMap = //
            new LazyMapFromCollection<String, IUniqueKey>()
            {

                @Override
                protected String getKey(final IUniqueKey pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected Collection<IUniqueKey> getElements()
                {
                    return mUniqueKeys;
                }

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchUniqueKeyException(EntityImpl.this, pKey);
                }
            };

    private List<ICheckConstraint> mCheckConstraints;

    /**
     * Reads mCheckConstraints directly; a missing name throws NoSuchCheckConstraintException.
     */
    private final LazyMapFromCollection<String, ICheckConstraint> mCheckConstraintMap = //
            new LazyMapFromCollection<String, ICheckConstraint>()
            {

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchCheckConstraintException(EntityImpl.this, pKey);
                }

                @Override
                protected String getKey(final ICheckConstraint pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected Collection<ICheckConstraint> getElements()
                {
                    return mCheckConstraints;
                }
            };

    private ArrayList<IPluginValidator> mPluginValidators;

    /**
     * Reads mPluginValidators directly; a missing name throws NoSuchPluginValidatorException.
     */
    private final LazyMapFromCollection<String, IPluginValidator> mPluginValidatorMap = //
            new LazyMapFromCollection<String, IPluginValidator>()
            {

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchPluginValidatorException(EntityImpl.this, pKey);
                }

                @Override
                protected String getKey(final IPluginValidator pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected Collection<IPluginValidator> getElements()
                {
                    return mPluginValidators;
                }
            };

    private ArrayList<IEnricher> mEnrichers;

    /**
     * Reads mEnrichers directly; a missing name throws NoSuchEnricherException.
     */
    private final LazyMapFromCollection<String, IEnricher> mEnricherMap = //
            new LazyMapFromCollection<String, IEnricher>()
            {

                @Override
                protected void noSuchKey(final String pKey)
                {
                    throw new NoSuchEnricherException(EntityImpl.this, pKey);
                }

                @Override
                protected String getKey(final IEnricher pElement)
                {
                    return pElement.getName();
                }

                @Override
                protected Collection<IEnricher> getElements()
                {
                    return mEnrichers;
                }
            };
    /**
     * Starts empty so getFuzzyLookupRules returns a list even if the setter never runs.
     */
    private List<FuzzyLookupRule> mFuzzyLookupRules = new ArrayList<FuzzyLookupRule>();
    private SemQLMatcher matcher;
    private ConsolidatorImpl mConsolidator;
    /**
     * Lets getSuperEntity tell "no super entity" (null after setSuperEntity(null)) from "hierarchy
     * not wired yet".
     */
    private boolean mSuperInitialized;

    /**
     * Read only on the base entity; getMatchingBehavior on a sub-entity delegates to the base and
     * ignores this field.
     */
    private MatchingBehavior matchingBehavior;

    /**
     * Constructor
     */
    public EntityImpl(final ModelImpl pModelImpl, final String pName, final String pPhysicalName)
    {
        mModel = pModelImpl;
        mName = pName;
        mPhysicalName = pPhysicalName;
    }

    /**
     * Adds a declared referenced reference to this entity
     * 
     * @param pRefImpl the reference
     */
    public void addDeclaredReferencedRef(final ReferenceImpl pRefImpl)
    {
        // Must be called before the first getReferencedRefs on this entity or any sub-entity,
        // because those merged lists are cached.
        mDeclaredReferencedRefs.add(pRefImpl);
    }

    /**
     * Adds a declared referencing reference to this entity
     * 
     * @param pRefImpl the reference
     */
    public void addDeclaredReferencingRef(final ReferenceImpl pRefImpl)
    {
        // Must be called before the first getReferencingRefs on this entity or any sub-entity,
        // because those merged lists are cached.
        mDeclaredReferencingRefs.add(pRefImpl);
    }

    /**
     * Adds an attribute
     * 
     * @param pAttribute the attribute
     */
    public void addDeclaredAttribute(final IEntityAttribute pAttribute)
    {
        // Any IPKAttribute becomes the primary key; if several are declared, the last one added
        // wins.
        if (pAttribute instanceof IPKAttribute)
        {
            mPKAttribute = (IPKAttribute) pAttribute;
        }

        mDeclaredAttributes.add(pAttribute);
    }

    /**
     * Scans the attributes of the whole hierarchy, not just this entity's. It returns true at the
     * first atomic attribute or complex sub-attribute marked i18n. Attributes of other kinds, such
     * as foreign attributes, fall through both branches and never count, and an empty list gives
     * false.
     */
    private boolean computeI18ned()
    {
        final List<IEntityAttribute> attrs = getAllAttributesForPhysicalStorage();
        for (final IEntityAttribute iEntityAttribute : attrs)
        {
            if (iEntityAttribute instanceof IAtomicAttribute)
            {
                if (((IAtomicAttribute) iEntityAttribute).isI18ned())
                {
                    return true;
                }
            }
            else if (iEntityAttribute instanceof IComplexAttribute)
            {
                final List<IComplexAtomicAttribute> complexAtomicAttributes = ((IComplexAttribute) iEntityAttribute).getComplexAtomicAttributes();
                for (final IComplexAtomicAttribute iComplexAtomicAttribute : complexAtomicAttributes)
                {
                    if (iComplexAtomicAttribute.isI18ned())
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public List<IEntityAttribute> getAllAttributesForPhysicalStorage()
    {
        if (mAttributesInHierarchy == null)
        {
            // Starts from getAttributes, which already holds this entity's inherited and declared
            // attributes, so only descendants' declared attributes are added after it.
            mAttributesInHierarchy = new ArrayList<IEntityAttribute>(getAttributes());
            final List<IEntity> subEntities = getAllSubEntities();
            for (final IEntity iEntity : subEntities)
            {
                // getAllSubEntities includes this entity itself; skipping it keeps its declared
                // attributes from being added twice.
                if (iEntity != this)
                {
                    // Example: base A with sub-entities B and C, called on A, gives A's
                    // attributes, then B's and C's declared ones, in the sorted order of
                    // getAllSubEntities.
                    mAttributesInHierarchy.addAll(iEntity.getDeclaredAttributes());
                }
            }
        }

        return mAttributesInHierarchy;
    }

    @Override
    public List<IEntity> getAllSubEntities()
    {
        if (mAllSubEntities == null)
        {
            // The result always contains this entity, so a leaf entity yields a one-element list.
            mAllSubEntities = new ArrayList<IEntity>();
            mAllSubEntities.add(this);

            // Breadth-first walk: currentList holds one level of the tree and nextLevelList
            // collects that level's children.
            List<IEntity> currentList = new ArrayList<>();
            currentList.add(this);
            List<IEntity> nextLevelList = new ArrayList<>();

            boolean finished = false;
            while (!finished)
            {
                for (final IEntity subEntity : currentList)
                {
                    // Casts to EntityImpl to read the child list directly, so every entity in the
                    // tree must be an EntityImpl with setSubEntities already called. The tree must
                    // also be acyclic, or the walk never reaches an empty level.
                    nextLevelList.addAll(((EntityImpl) subEntity).mSubEntities);
                }

                // Example: A has [B] and B has [C]; the levels are [B], then [C], then empty,
                // which stops the walk with [A, B, C] collected.
                if (nextLevelList.isEmpty())
                {
                    finished = true;
                }
                else
                {

                    mAllSubEntities.addAll(nextLevelList);
                    currentList = nextLevelList;
                    nextLevelList = new ArrayList<>();
                }
            }
            // The final order comes from EntityComparator, not from tree depth, so this entity
            // need not be first.
            Collections.sort(mAllSubEntities, new EntityComparator());
        }

        return mAllSubEntities;
    }

    @Override
    public IEntityAttribute getAttribute(final String pAttributeName) throws NoSuchAttributeException
    {
        return mAttributeMap.get(pAttributeName);
    }

    @Override
    public IAttributeGroup getAttributeGroup(final String pGroupName) throws NoSuchAttributeGroupException
    {
        return mAttributeGroupMap.get(pGroupName);
    }

    @Override
    public List<IAttributeGroup> getAttributeGroups()
    {
        return mAttributeGroups;
    }

    @Override
    public List<IEntityAttribute> getAttributes()
    {
        // Built on first call as the super entity's full attribute list, recursively up the chain,
        // followed by this entity's declared ones. Example: base A declares x, sub B declares y,
        // giving [x, y] for B.
        if (mAttributes == null)
        {
            mAttributes = new ArrayList<IEntityAttribute>();
            if (getSuperEntity() != null)
            {
                mAttributes.addAll(getSuperEntity().getAttributes());
            }
            mAttributes.addAll(getDeclaredAttributes());
        }
        return mAttributes;
    }

    @Override
    public IEntity getBaseEntity()
    {
        // Walks up the chain recursively; each level caches its own answer, so later calls at any
        // level are constant-time.
        if (mBaseEntity == null)
        {
            if (getSuperEntity() == null)
            {
                mBaseEntity = this;
            }
            else
            {
                mBaseEntity = getSuperEntity().getBaseEntity();
            }
        }
        return mBaseEntity;
    }

    @Override
    public ICheckConstraint getCheckConstraint(final String pName) throws NoSuchCheckConstraintException
    {
        return mCheckConstraintMap.get(pName);
    }

    @Override
    public List<ICheckConstraint> getCheckConstraints()
    {
        return mCheckConstraints;
    }

    @Override
    public IConsolidator getConsolidator()
    {
        return mConsolidator;
    }

    @Override
    public IEntityAttribute getDeclaredAttribute(final String pAttributeName) throws NoSuchAttributeException
    {
        // getByIndex yields null for an unknown name, and that null is turned into
        // NoSuchAttributeException.
        final IEntityAttribute attr = mDeclaredAttributes.getByIndex(pAttributeName);
        if (attr == null)
        {
            throw new NoSuchAttributeException(this, pAttributeName);
        }
        return attr;
    }

    @Override
    public List<IEntityAttribute> getDeclaredAttributes()
    {
        return mDeclaredAttributes;
    }

    @Override
    public List<IEntityAttribute> getDNAttributes()
    {
        return mDNAttributes;
    }

    @Override
    public String getDNSeparator()
    {
        return mDNSeparator;
    }

    @Override
    public IEnricher getEnricher(final String pName) throws NoSuchEnricherException
    {
        return mEnricherMap.get(pName);
    }

    @Override
    public List<IEnricher> getEnrichers()
    {
        return mEnrichers;
    }

    @Override
    public List<FuzzyLookupRule> getFuzzyLookupRules()
    {
        return mFuzzyLookupRules;
    }

    @Override
    public SemQLMatcher getMatcher()
    {
        return matcher;
    }

    @Override
    public IModel getModel()
    {
        return mModel;
    }

    @Override
    public String getName()
    {
        return mName;
    }

    @Override
    public String getPhysicalName()
    {
        return mPhysicalName;
    }

    @Override
    public IPKAttribute getPKAttribute()
    {
        // A base entity must have declared its PK attribute; a sub-entity without its own takes
        // the base entity's and keeps it.
        if (mPKAttribute == null)
        {
            if (getSuperEntity() == null)
            {
                // No super entity means this entity is the base, and there is nowhere else to
                // look.
                throw new RuntimeException("PK attribute not set on base entity");
            }
            mPKAttribute = getBaseEntity().getPKAttribute();

            // Might still be null
            if (mPKAttribute == null)
            {
                throw new RuntimeException("Entity without PK attribute!!!");
            }
        }

        return mPKAttribute;
    }

    @Override
    public IPluginValidator getPluginValidator(final String pName) throws NoSuchPluginValidatorException
    {
        return mPluginValidatorMap.get(pName);
    }

    @Override
    public List<IPluginValidator> getPluginValidators()
    {
        return mPluginValidators;
    }

    @Override
    public IReference getReferencedRef(final String pReferenceName) throws NoSuchReferenceException
    {
        return mReferencedRefMap.get(pReferenceName);
    }

    @Override
    public List<IReference> getReferencedRefs()
    {
        if (mReferencedRefs == null)
        {
            // Declared references first, then the super entity's merged list; the sort afterwards
            // fixes the final order by ReferenceComparator.
            mReferencedRefs = new ArrayList<IReference>(mDeclaredReferencedRefs);
            if (getSuperEntity() != null)
            {
                mReferencedRefs.addAll(getSuperEntity().getReferencedRefs());
            }
            Collections.sort(mReferencedRefs, new ReferenceComparator());
        }
        return mReferencedRefs;
    }

    @Override
    public IReference getReferencingRef(final String pReferenceName) throws NoSuchReferenceException
    {
        return mReferencingRefMap.get(pReferenceName);
    }

    @Override
    public List<IReference> getReferencingRefs()
    {
        if (mReferencingRefs == null)
        {
            // Same merge as getReferencedRefs: declared references plus the super entity's merged
            // list, then sorted.
            mReferencingRefs = new ArrayList<IReference>(mDeclaredReferencingRefs);
            if (getSuperEntity() != null)
            {
                mReferencingRefs.addAll(getSuperEntity().getReferencingRefs());
            }
            Collections.sort(mReferencingRefs, new ReferenceComparator());
        }
        return mReferencingRefs;
    }

    @Override
    public IEntity getSuperEntity()
    {
        // Base entities must also call setSuperEntity, passing null; otherwise every derived
        // getter that asks for the super entity fails here.
        if (!mSuperInitialized)
        {
            throw new IllegalStateException("Set Super Entity should have been called");
        }

        return mSuperEntity;
    }

    @Override
    public IUniqueKey getUniqueKey(final String pName) throws NoSuchUniqueKeyException
    {
        return mUniqueKeyMap.get(pName);
    }

    @Override
    public List<IUniqueKey> getUniqueKeys()
    {
        return mUniqueKeys;
    }

    @Override
    public boolean isI18ned()
    {
        // Decided only on the base entity over the whole hierarchy's storage attributes, so every
        // entity in one hierarchy reports the same value.
        if (mI18ned == null)
        {
            if (getSuperEntity() == null)
            {
                mI18ned = computeI18ned();
            }
            else
            {
                mI18ned = getBaseEntity().isI18ned();
            }
        }
        return mI18ned;
    }

    /**
     * Expects the direct children only; getAllSubEntities derives deeper levels by following each
     * child's own list.
     */
    public void setSubEntities(final List<IEntity> pSubEntities)
    {
        mSubEntities = pSubEntities;
    }

    /**
     * Set super entity
     * 
     * @param pSuperIEntity the super entity
     */
    public void setSuperEntity(final IEntity pSuperIEntity)
    {
        // Passing null marks this as a base entity and still sets the initialized flag.
        mSuperEntity = pSuperIEntity;
        mSuperInitialized = true;
    }

    @Override
    public String toString()
    {
        return mName;
    }

    public void setDNSeparator(final String pDnSeparator)
    {
        mDNSeparator = pDnSeparator;
    }

    public void setDNAttributes(final List<IEntityAttribute> pDNAttributes)
    {
        mDNAttributes = pDNAttributes;
    }

    public void setAttributeGroups(final ArrayList<IAttributeGroup> pAttributeGroups)
    {
        mAttributeGroups = pAttributeGroups;
    }

    public void setUniqueKeys(final ArrayList<IUniqueKey> pUks)
    {
        this.mUniqueKeys = pUks;
    }

    public void setCheckConstraints(final List<ICheckConstraint> pChecks)
    {
        this.mCheckConstraints = pChecks;
    }

    public void setPluginValidators(final ArrayList<IPluginValidator> pTrgValidators)
    {
        mPluginValidators = pTrgValidators;
    }

    public void setEnrichers(final ArrayList<IEnricher> pTrgEnrichers)
    {
        mEnrichers = pTrgEnrichers;
    }

    public void setFuzzyLookupRules(final List<FuzzyLookupRule> pFuzzyLookupRules)
    {
        mFuzzyLookupRules = pFuzzyLookupRules;
    }

    public void setMatcher(final SemQLMatcher matcher)
    {
        this.matcher = matcher;
    }

    public void setConsolidator(final ConsolidatorImpl pTrgConso)
    {
        this.mConsolidator = pTrgConso;
    }

    @Override
    public String getUniqueName()
    {
        return mName;
    }

    @Override
    public String getPrefixedUniqueName()
    {
        // Example: an entity named Customer gives "Entity.Customer".
        return new StringBuilder("Entity.").append(getUniqueName()).toString();
    }

    public TableViewImpl addTableView(final String pName, final boolean pDefault)
    {
        // Only one default table view is allowed; a second default request fails before any view
        // is created or added.
        if (pDefault && mDefaultTableView != null)
        {
            throw new RuntimeException(
                    MessageFormat.format("Entity {0} can only have one default table view defined.", getName()));
        }
        // The view is built with this entity as its owner, so callers get back an object already
        // linked to the entity.
        final TableViewImpl tableViewImpl = new TableViewImpl(this, pName, pDefault);
        mTableViews.add(tableViewImpl);
        if (pDefault)
        {
            mDefaultTableView = tableViewImpl;
        }
        return tableViewImpl;
    }

    @Override
    public List<ITableView> getTableViews()
    {
        return mTableViews;
    }

    @Override
    public ITableView getTableView(final String pName) throws NoSuchTableViewException
    {
        final ITableView tView = mTableViews.getByIndex(pName);
        if (tView == null)
        {
            throw new NoSuchTableViewException(this, pName);
        }
        return tView;
    }

    @Override
    public ITableView getDefaultTableView()
    {
        return mDefaultTableView;
    }

    @Override
    public List<IFormView> getFormViews()
    {
        return mFormViews;
    }

    @Override
    public IFormView getFormView(final String pName) throws NoSuchFormViewException
    {
        final IFormView fView = mFormViews.getByIndex(pName);
        if (fView == null)
        {
            throw new NoSuchFormViewException(this, pName);
        }

        return fView;
    }

    @Override
    public IFormView getDefaultFormView()
    {
        return mDefaultFormView;
    }

    public FormViewImpl addFormView(final String pName, final boolean pDefault, final FormLayoutType defaultLayoutType,
            final boolean allowUserLayoutSwitch, final boolean autoLayoutSwitch,
            final int autoLayoutSwitchWidth)
    {
        // Same single-default rule as table views: a second default form view fails before
        // anything is added.
        if (pDefault && mDefaultFormView != null)
        {
            throw new RuntimeException("A default form view is already defined.");
        }
        final FormViewImpl formViewImpl = new FormViewImpl(this, pName, pDefault, defaultLayoutType,
                allowUserLayoutSwitch, autoLayoutSwitch, autoLayoutSwitchWidth);
        mFormViews.add(formViewImpl);
        if (pDefault)
        {
            mDefaultFormView = formViewImpl;
        }
        return formViewImpl;
    }

    public SearchFormImpl addSearchForm(final String name, final String semQLCondition)
    {
        // Search forms have no default, so every call simply adds a new form indexed by name.
        final SearchFormImpl searchForm = new SearchFormImpl(this, name, semQLCondition);
        searchForms.add(searchForm);
        return searchForm;
    }

    @Override
    public ISearchForm getSearchForm(final String name) throws NoSuchSearchFormException
    {
        final ISearchForm searchForm = searchForms.getByIndex(name);
        if (searchForm == null)
        {
            throw new NoSuchSearchFormException(this, name);
        }
        return searchForm;
    }

    @Override
    public Collection<ISearchForm> getSearchForms()
    {
        return searchForms;
    }

    @Override
    public boolean isPartOfInheritance()
    {
        // The base's descendant list always includes the base itself, so size 1 means a standalone
        // entity; any other size means an inheritance tree.
        if (getBaseEntity().getAllSubEntities().size() != 1)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSubEntityOf(final IEntity pOtherEntity)
    {
        // Matches by name against the other entity's descendants, which include that entity
        // itself, so an entity counts as a sub-entity of itself.
        final List<IEntity> allSubEntities = pOtherEntity.getAllSubEntities();
        for (final IEntity e : allSubEntities)
        {
            if (e.getName().equals(getName()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public MatchingBehavior getMatchingBehavior()
    {
        // Sub-entities always take the base entity's behaviour, so setMatchingBehavior on a
        // sub-entity has no effect on what is read.
        if (getSuperEntity() == null)
        {
            return matchingBehavior;
        }
        return getBaseEntity().getMatchingBehavior();
    }

    public void setMatchingBehavior(final MatchingBehavior pMatchingBehavior)
    {
        matchingBehavior = pMatchingBehavior;
    }

    @Override
    public boolean isFuzzy()
    {
        // Same test as isFuzzyMatched; both return true only for FUZZY_MATCHING, and false for any
        // other value, including null.
        if (getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING)
        {
            return true;
        }
        return false;
    }

    @Override
    public List<IDTDataValidation> getValidations()
    {
        // Built once in a fixed order: mandatory, LOV, check, foreign key, unique key, then
        // plug-in. Check constraints, unique keys and plug-in validators are read from their
        // setter-filled lists, which must be non-null before the first call.
        if (mDataValidations == null)
        {
            final List<IDTDataValidation> dataValidations = new ArrayList<>();
            for (final IAttribute mandatoryAttribute : getMandatoryAttributes())
            {
                dataValidations.add(new MandatoryValidationImpl(this, mandatoryAttribute));
            }
            for (final IColumnAttribute lovAttribute : getLovAttributes())
            {
                dataValidations.add(new LovValidationImpl(this, lovAttribute));
            }
            for (final ICheckConstraint check : getCheckConstraints())
            {
                dataValidations.add(new CheckValidationImpl(this, check));
            }
            // Uses getAttributes, so foreign attributes inherited from super entities also get
            // foreign-key validations.
            for (final IForeignAttribute foreignAttribute : ListUtil.filterInstanceOf(getAttributes(), IForeignAttribute.class))
            {
                dataValidations.add(new ForeignKeyValidationImpl(this, foreignAttribute));
            }
            for (final IUniqueKey unique : getUniqueKeys())
            {
                dataValidations.add(new UniqueKeyValidationImpl(this, unique));
            }
            for (final IPluginValidator pluginV : getPluginValidators())
            {
                dataValidations.add(new PluginValidationImpl(this, pluginV));
            }
            // The unmodifiable wrapper keeps callers from altering the cached list shared by later
            // calls.
            mDataValidations = Collections.unmodifiableList(dataValidations);
        }
        return mDataValidations;
    }

    /**
     * Builds a new list on each call from the inherited attribute list. Atomic attributes and
     * complex sub-attributes with a list of values are kept, and other attribute kinds are
     * skipped.
     */
    public List<IColumnAttribute> getLovAttributes()
    {
        final List<IColumnAttribute> lovAttributes = new ArrayList<>();
        for (final IAttribute attr : getAttributes())
        {
            if (attr instanceof IAtomicAttribute)
            {
                final IAtomicAttribute atom = (IAtomicAttribute) attr;
                if (atom.getLov() != null)
                {
                    lovAttributes.add(atom);
                }
            }
            else if (attr instanceof IComplexAttribute)
            {
                for (final IComplexAtomicAttribute atom : ((IComplexAttribute) attr).getComplexAtomicAttributes())
                {
                    if (atom.getLov() != null)
                    {
                        lovAttributes.add(atom);
                    }
                }
            }
        }
        return lovAttributes;
    }

    /**
     * Builds a new list on each call. Atomic attributes and complex sub-attributes count when
     * marked mandatory, and a foreign attribute counts when its reference is mandatory.
     */
    public List<IAttribute> getMandatoryAttributes()
    {
        final List<IAttribute> mandatoryAttributes = new ArrayList<>();
        for (final IAttribute attr : getAttributes())
        {
            if (attr instanceof IAtomicAttribute)
            {
                final IAtomicAttribute atom = (IAtomicAttribute) attr;
                if (atom.isMandatory())
                {
                    mandatoryAttributes.add(atom);
                }
            }
            else if (attr instanceof IComplexAttribute)
            {
                for (final IComplexAtomicAttribute atom : ((IComplexAttribute) attr).getComplexAtomicAttributes())
                {
                    if (atom.isMandatory())
                    {
                        mandatoryAttributes.add(atom);
                    }
                }
            }
            else if (attr instanceof IForeignAttribute)
            {
                final IForeignAttribute fattr = (IForeignAttribute) attr;
                if (fattr.getReference().isMandatory())
                {
                    mandatoryAttributes.add(fattr);
                }
            }

        }
        return mandatoryAttributes;
    }

    @Override
    public IDTDataValidation getValidation(final String pConstraintType, final String pConstraintName)
            throws NoSuchConstraintException
    {
        // Linear search over the cached validations; the first entry whose type and name both
        // match exactly (case-sensitive equals) is returned.
        for (final IDTDataValidation dataValidation : getValidations())
        {
            if (dataValidation.getConstraintType().equals(pConstraintType) && dataValidation.getConstraintName().equals(
                    pConstraintName))
            {
                return dataValidation;
            }
        }
        // An unknown constraint type makes classFromConstraintType throw its RuntimeException
        // here, instead of NoSuchConstraintException.
        throw new NoSuchConstraintException(this, classFromConstraintType(pConstraintType), pConstraintName);
    }

    static Class<? extends IDataValidation> classFromConstraintType(final String pConstraintType)
    {
        // Maps the constraint type strings to validation interfaces; the strings must match
        // exactly, including case and the hyphen in "PLUG-IN".
        if (pConstraintType.equals("MANDATORY"))
        {
            return IMandatoryValidation.class;
        }
        else if (pConstraintType.equals("LOV"))
        {
            return ILovValidation.class;
        }
        else if (pConstraintType.equals("CHECK"))
        {
            return ICheckValidation.class;
        }
        else if (pConstraintType.equals("FOREIGN"))
        {
            return IForeignKeyValidation.class;
        }
        else if (pConstraintType.equals("UNIQUE"))
        {
            return IUniqueKeyValidation.class;
        }
        else if (pConstraintType.equals("PLUG-IN"))
        {
            return IPluginValidation.class;
        }
        else
        {
            throw new RuntimeException("Unknown constraint type " + pConstraintType);
        }
    }

    @Override
    public boolean isFuzzyMatched()
    {
        // Same test as isFuzzy: true only when the base entity's behaviour is FUZZY_MATCHING.
        if (getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isIdMatched()
    {
        // True only for EXACT_ID_MATCHING; fuzzy, other or null behaviour all give false.
        if (getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING)
        {
            return true;
        }
        return false;
    }
}

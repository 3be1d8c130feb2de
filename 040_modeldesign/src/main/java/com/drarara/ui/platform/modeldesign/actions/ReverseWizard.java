/*
 * Reverse-engineers database tables into entities of an existing model through a two-page wizard.
 * The first page picks a data source, and the preview page, which is built with that first page,
 * lists reverse entities with their attributes and reports which elements are checked. On finish,
 * a work unit opened for the current user reloads the model by realm and id and turns each checked
 * attribute into an atomic attribute. Each column's data type is mapped to a built-in type along
 * the way. The work unit is then persisted and is always closed.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityType;
import com.drarara.platform.md.domain.model.IdGenerationType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class ReverseWizard extends Wizard {

    private ReverseWizardPage1 mPage1;
    private ReverseWizardPreviewPage mPage2;
    private final PlatformDataSourceProvider platformDataSourceProvider;

    /**
     * Only the id and realm are kept, so the model is looked up again in a new work unit on finish
     * instead of reusing an object from another session.
     */
    private final IDValue mModelID;
    private final RealmID mModelRealmID;

    public ReverseWizard(final RealmID pModelRealmID, final IDValue pModelID) {
        super();
        this.mModelRealmID = pModelRealmID;
        this.mModelID = pModelID;
        // Fetched once and handed to both pages, so they share the same provider instance.
        platformDataSourceProvider = CoreServicesLocator.instance()
                .getPlatformDataSourceProvider();
        setWindowTitle(Messages.getString("ReverseWizard_ReverseWindowTitle", RWT.getLocale()));
    }

    @Override
    public void addPages() {
        mPage1 = new ReverseWizardPage1(platformDataSourceProvider);
        // The preview page receives the first page itself, so it must be created after mPage1.
        mPage2 = new ReverseWizardPreviewPage(platformDataSourceProvider, mPage1);
        super.addPage(mPage1);
        super.addPage(mPage2);
    }

    @Override
    public boolean performFinish() {
        WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(mModelRealmID);
        // The work unit is opened under the current user's name, taken from the platform
        // authorizations provider.
        IWorkUnit wu = wuMgr.createWorkUnit(new SecurityContextHelper(CoreServicesLocator
                .instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth()
                        .userName());
        // The finally block closes the work unit even if creation or persist throws; persist runs
        // only after every entity was built without an exception.
        try {
            Model model = wu.getObjectByID(Model.class, mModelID);
            BuiltInTypeHelper btHelper = model.getBuiltinTypeHelper();

            // Holds the checked tree elements; createEntity only tests ReverseAttribute objects
            // against it for membership.
            Set<?> checkedElements = mPage2.getCheckedElements();

            for (ReverseWizardPreviewPage.ReverseEntity revEnt : mPage2.getReverseEntityList()) {
                // The returned entity is ignored here; it is null for a table whose attributes are
                // all unchecked.
                createEntity(model, revEnt, btHelper, checkedElements);
            }

            wu.persist();
        } finally {
            wu.close();
        }

        return true;
    }

    /**
     * Creates the entity lazily on the first checked attribute, so an entity with no checked
     * attributes adds nothing to the model. For example, with attributes A, B and C where only B
     * is checked, the entity is created when B is reached and ends up with one attribute.
     */
    private Entity createEntity(final Model pModel,
            final ReverseWizardPreviewPage.ReverseEntity pEntity,
            final BuiltInTypeHelper pTypeHelper,
            final Set<?> pCheckedElements) {
        Entity entity = null;

        for (ReverseWizardPreviewPage.ReverseAttribute attr : pEntity.getReverseAttributes()) {
            if (pCheckedElements.contains(attr)) {
                if (entity == null) {
                    // Every branch uses sequence-generated ids; an entity type not listed falls
                    // back to a basic entity.
                    switch (pEntity.getEntityType()) {
                        case BASIC:
                            entity = pModel.addBasicEntitySequenceGeneratedId(pEntity
                                    .getLogicalName());
                        break;
                        case FUZZY_MATCHED:
                            entity = pModel.addFuzzyMatchedEntity(pEntity.getLogicalName(),
                                    IdGenerationType.SEQUENCE);
                        break;
                        case ID_MATCHED:
                            entity = pModel.addIdMatchedEntitySequenceGeneratedId(pEntity
                                    .getLogicalName());
                        break;
                        default:
                            entity = pModel
                                    .addBasicEntitySequenceGeneratedId(pEntity.getLogicalName());
                        break;
                    }
                    // Runs once per entity, right after creation, before any attribute is added.
                    entity.setPhysicalTableName(pEntity.getPhysicalName());
                    entity.createPkBasedDisplayCard();
                }
                createAttribute(entity, pTypeHelper, attr);
            }
        }

        return entity;
    }

    /**
     * Adds one atomic attribute and copies length, precision and scale only when the chosen type
     * allows changing that property and the column provides a non-null value.
     */
    private void createAttribute(final Entity pEntity, final BuiltInTypeHelper pTypeHelper,
            final ReverseWizardPreviewPage.ReverseAttribute pAttr) {
        IDBColumn column = pAttr.getColumn();
        AbstractAtomicType builtInType = getType(column, pTypeHelper);
        AtomicAttribute attr = pEntity.addAtomicAttribute(pAttr.getLogicalName(), builtInType);

        if (builtInType.isLengthModifiable() && column.getLength() != null) {
            attr.setLength(column.getLength());
        }
        if (builtInType.isPrecisionModifiable() && column.getPrecision() != null) {
            attr.setPrecision(column.getPrecision());
        }
        if (builtInType.isScaleModifiable() && column.getScale() != null) {
            attr.setScale(column.getScale());
        }
        attr.setPhysicalColName(pAttr.getPhysicalName());
        // The mandatory flag is copied straight from the column, whatever built-in type was
        // chosen.
        attr.setMandatory(column.isMandatory());
    }

    /**
     * Maps the column's physical data type to a built-in type from the helper; any unlisted type,
     * like VARCHAR, becomes the string type.
     */
    private AbstractAtomicType getType(final IDBColumn pColumn,
            final BuiltInTypeHelper pTypeHelper) {
        switch (pColumn.getDataType()) {
            case BLOB:
                return pTypeHelper.getBinaryType();
            case CLOB:
                return pTypeHelper.getLongTextType();
            case DATE:
                return pTypeHelper.getDateType();
            case NUMBER:
                // Use an integer type whose precision and scale match exactly, otherwise decimal
                AbstractAtomicType type = findExactScalePrecMatch(pColumn, Arrays
                        .<BuiltInType> asList(pTypeHelper.getLongIntegerType(), pTypeHelper
                                .getShortIntegerType(), pTypeHelper.getByteIntegerType()));
                // Candidates are tried in the order long, short, byte, and the first exact match
                // wins; with no match the column becomes decimal.
                if (type != null) {
                    return type;
                }
                return pTypeHelper.getDecimalType();
            case RAW:
                // UUIDs are reversed as RAW columns.
                return pTypeHelper.getUUIDType();
            case TIMESTAMP:
                return pTypeHelper.getTimestampType();
            case VARCHAR:
                return pTypeHelper.getStringType();
            default:
                return pTypeHelper.getStringType();
        }
    }

    /**
     * Returns the first type in list order whose precision and scale both equal the column's, or
     * null when none does or the list is empty.
     */
    private AbstractAtomicType findExactScalePrecMatch(final IDBColumn pColumn,
            final List<? extends AbstractAtomicType> pAbstractAtomicTypes) {
        for (final AbstractAtomicType abstractAtomicType : pAbstractAtomicTypes) {
            if (abstractAtomicType.getPrecision() == pColumn.getPrecision() && abstractAtomicType
                    .getScale() == pColumn.getScale()) {
                return abstractAtomicType;
            }
        }
        return null;
    }

}

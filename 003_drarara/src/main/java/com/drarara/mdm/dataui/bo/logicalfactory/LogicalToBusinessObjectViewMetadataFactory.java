/*
 * Builds business-object-view descriptors and metadata from a logical model by decoding ids. Each
 * request parses the id with LogicalBusinessObjectViewId.parseId against the model. It then hands
 * the resolved object to one of three delegate factories: one for business object views, one for
 * entities' native views and one for entities' default views. The constructor builds all three
 * delegates once, with the same model, application, data access model, parser and locale set, so
 * the locales are computed only once per factory instance.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.BusinessObjectViewDescriptor;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadata;
import com.drarara.mdm.dataui.bo.BusinessObjectViewMetadataFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LogicalToBusinessObjectViewMetadataFactory implements BusinessObjectViewMetadataFactory {

    private final IModel logicalModel;
    private final Entity2NativeMetaDataFactory entityBasedNativeMetaDataFactory;
    private final Entity2DefaultMetaDataFactory entityBasedDefaultMetaDataFactory;
    private final BoView2MetaDataFactory boViewBasedMetaDataFactory;

    /**
     * Requires the model's label provider to be a DefaultLabelProviderImpl, because it is cast
     * without a check. The application is passed to the delegates as given, without a null check.
     */
    public LogicalToBusinessObjectViewMetadataFactory(final IModel logicalModel, final IApplication application,
        final IDataAccessModel dataAccessModel, final IDataAccessParser semQLDataAccessParser) {
        super();
        this.logicalModel = Assert.assertArgumentNotNull(logicalModel, "logicalModel");
        Assert.assertArgumentNotNull(dataAccessModel, "dataAccessModel");
        Assert.assertArgumentNotNull(semQLDataAccessParser, "semQLDataAccessParser");

        final DefaultLabelProviderImpl labelProviderImpl = (DefaultLabelProviderImpl) logicalModel.getLabelProvider();
        final Set<Locale> localesToLoad = computeLocalestoLoad(labelProviderImpl);
        entityBasedNativeMetaDataFactory = new Entity2NativeMetaDataFactory(localesToLoad, logicalModel, application,
            dataAccessModel, semQLDataAccessParser);
        entityBasedDefaultMetaDataFactory = new Entity2DefaultMetaDataFactory(localesToLoad, logicalModel, application,
            dataAccessModel, semQLDataAccessParser);
        boViewBasedMetaDataFactory = new BoView2MetaDataFactory(localesToLoad, logicalModel, application, dataAccessModel,
            semQLDataAccessParser);
    }

    /**
     * Returns the union of the locales the label provider defines and the built-in ones, with
     * duplicates collapsed; for example, defined {fr_FR, de} gives {fr_FR, de, en, root}.
     */
    private Set<Locale> computeLocalestoLoad(final DefaultLabelProviderImpl labelProviderImpl) {
        final Set<Locale> localesToLoad = new HashSet<>();
        localesToLoad.addAll(labelProviderImpl.getDefinedLocales());
        localesToLoad.addAll(builtinLocales());
        return localesToLoad;
    }

    private Collection<? extends Locale> builtinLocales() {
        // French (France), English and the root locale are always added, even when the model
        // defines no labels for them.
        return SetUtil.asSet(Locale.FRANCE, Locale.ENGLISH, Locale.ROOT);
    }

    private IModel logicalModel() {
        return logicalModel;
    }

    /**
     * Dispatches on the runtime type of the parsed object; descriptors receive only the id and the
     * model object, not the parsed view type.
     */
    @Override
    public BusinessObjectViewDescriptor businessObjectViewDescriptor(final BusinessObjectViewId boViewId) {
        Assert.assertArgumentNotNull(boViewId, "boViewId");
        // parseId resolves the id against the model before any delegate runs, so an id with too
        // few tokens or an unknown prefix fails here with IllegalArgumentException.
        final LogicalBusinessObjectViewId parsedId = LogicalBusinessObjectViewId.parseId(boViewId, logicalModel());
        final Object logicalModelObject = parsedId.getLogicalModelObject();
        if (logicalModelObject instanceof IBusinessObjectView) {
            assertApplicationAvailable();
            final IBusinessObjectView boView = (IBusinessObjectView) logicalModelObject;
            return boViewBasedMetaDataFactory
                    .createDescriptor(boViewId, boView);
        } else if (logicalModelObject instanceof IEntity) {
            final IEntity entity = (IEntity) logicalModelObject;
            // The NATIVE or DEFAULT token of the id, carried through parseId, picks which entity
            // delegate is used.
            if (parsedId.isNativeDisplayViews()) {
                return entityBasedNativeMetaDataFactory.createDescriptor(boViewId, entity);
            } else {
                return entityBasedDefaultMetaDataFactory
                        .createDescriptor(boViewId, entity);
            }
        } else {
            // parseId builds instances only from an entity or a view, so ids it returns do not
            // reach this branch.
            throw new AssertionError("Unsupported BusinessObjectViewId:" + parsedId.toString());
        }
    }

    /**
     * Guards the view branch of both public methods, throwing IllegalStateException when the view
     * delegate is null.
     */
    private void assertApplicationAvailable() {
        if (boViewBasedMetaDataFactory == null) {
            throw new IllegalStateException("BOView not available without IApplication");
        }
    }

    /**
     * Uses the same dispatch as the descriptor method, but every delegate also receives the view
     * type read from the fourth token of the id.
     */
    @Override
    public BusinessObjectViewMetadata businessObjectViewMetadata(final BusinessObjectViewId boViewId) {
        Assert.assertArgumentNotNull(boViewId, "boViewId");
        final LogicalBusinessObjectViewId parsedId = LogicalBusinessObjectViewId.parseId(boViewId, logicalModel());
        final Object logicalModelObject = parsedId.getLogicalModelObject();
        if (logicalModelObject instanceof IBusinessObjectView) {
            assertApplicationAvailable();
            return boViewBasedMetaDataFactory
                    .createMetadata(boViewId, (IBusinessObjectView) logicalModelObject, parsedId.getViewType());
        } else if (logicalModelObject instanceof IEntity) {
            if (parsedId.isNativeDisplayViews()) {
                return entityBasedNativeMetaDataFactory.createMetadata(boViewId, (IEntity) logicalModelObject,
                    parsedId.getViewType());
            } else {
                return entityBasedDefaultMetaDataFactory.createMetadata(boViewId, (IEntity) logicalModelObject,
                    parsedId.getViewType());
            }
        } else {
            throw new AssertionError("Unsupported id " + boViewId);
        }
    }
}

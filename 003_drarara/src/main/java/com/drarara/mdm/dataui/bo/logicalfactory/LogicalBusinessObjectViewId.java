/*
 * Encodes logical-model objects as dot-separated BusinessObjectViewId base names and reads them
 * back. The create methods wrap an entity or a business object view with a view type and format an
 * id whose base name starts with the simple name of IEntity or IBusinessObjectView. The static
 * getters and tests split that base name on dots and pick tokens by position. parseId goes the
 * other way: it resolves the names inside an id against an IModel, and the metadata factory in
 * this package dispatches on the resulting instance.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;

public final class LogicalBusinessObjectViewId {

    /**
     * The prefixes are the interfaces' simple names, so an entity id starts with "IEntity" and a
     * view id starts with "IBusinessObjectView".
     */
    private static final String BOVIEW_PREFIX = IBusinessObjectView.class.getSimpleName();
    private static final String ENTITY_PREFIX = IEntity.class.getSimpleName();
    /**
     * Second token of an entity id; it separates native display views from default ones.
     */
    private static final String NATIVE_VIEWS_PREFIX = "NATIVE";
    private static final String DEFAULT_VIEWS_PREFIX = "DEFAULT";

    /**
     * extract from id the logical model business object view name
     *
     * @param id
     * @return the business object view name in logical model
     */
    public static String getLogicalModelBoViewName(final BusinessObjectViewId id) {
        // A view id's base name is "IBusinessObjectView.<application>.<view>", so the view name is
        // the third token; these positions hold only while the names contain no dot.
        final String[] tokens = StringUtils.split(id.getBaseName(), ".");
        if ((tokens != null) && (tokens.length > 0) && tokens[0].equals(BOVIEW_PREFIX)) {
            return tokens[2];
        } else {
            return null;
        }
    }

    /**
     * extract from id the logical model application name that contains the business view
     *
     * @param id
     *
     * @return the logical model application name used with this bo view
     */
    public static String getLogicalModelApplicationName(final BusinessObjectViewId id) {
        final String[] tokens = StringUtils.split(id.getBaseName(), ".");
        if ((tokens != null) && (tokens.length > 0) && tokens[0].equals(BOVIEW_PREFIX)) {
            return tokens[1];
        } else {
            return null;
        }
    }

    /**
     * True only when the first token is the view prefix; entity ids give false.
     */
    public static boolean isBOViewBased(final BusinessObjectViewId id) {
        final String[] tokens = StringUtils.split(id.getBaseName(), ".");
        if ((tokens != null) && (tokens.length > 0)) {
            return tokens[0].equals(BOVIEW_PREFIX);
        }
        return false;
    }

    /**
     * @param id
     * @return true if the id is entity based, false otherwise.
     */
    public static boolean isEntityBased(final BusinessObjectViewId id) {
        final String[] tokens = StringUtils.split(id.getBaseName(), ".");
        if ((tokens != null) && (tokens.length > 0)) {
            return tokens[0].equals(ENTITY_PREFIX);
        }
        return false;
    }

    /**
     * True for entity ids whose second token is NATIVE; an entity id with DEFAULT, or a view id,
     * gives false.
     */
    public static boolean isNativeViews(final BusinessObjectViewId id) {
        final String[] tokens = StringUtils.split(id.getBaseName(), ".");
        if ((tokens != null) && (tokens.length > 0)) {
            if (tokens[0].equals(ENTITY_PREFIX) && tokens[1].equals(NATIVE_VIEWS_PREFIX)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * @param id
     * @return the entity name in logical model if entity based, null otherwise.
     */
    public static String getLogicalModelEntityName(final BusinessObjectViewId id) {
        // For "IEntity.NATIVE.Customer" or "IEntity.DEFAULT.Customer" this returns "Customer", the
        // third token.
        final String[] tokens = StringUtils.split(id.getBaseName(), ".");
        if ((tokens != null) && (tokens.length > 0) && tokens[0].equals(ENTITY_PREFIX)) {
            return tokens[2];
        } else {
            return null;
        }
    }

    /**
     * Each create method builds a short-lived instance only to format its id.
     */
    public static BusinessObjectViewId createBusinessObjectViewId(final IBusinessObjectView boview, final String viewType) {
        return new LogicalBusinessObjectViewId(boview, viewType).toBusinessObjectViewId();
    }

    public static BusinessObjectViewId createDefaultBusinessObjectViewId(final IEntity entity, final String viewType) {
        return new LogicalBusinessObjectViewId(entity, viewType, false).toBusinessObjectViewId();
    }

    public static BusinessObjectViewId createNativeBusinessObjectViewId(final IEntity entity, final String viewType) {
        return new LogicalBusinessObjectViewId(entity, viewType, true).toBusinessObjectViewId();
    }

    /**
     * Holds either an IEntity or an IBusinessObjectView, depending on which constructor was used;
     * toBusinessObjectViewId and the metadata factory switch on its runtime type.
     */
    private final Object logicalModelObject;
    private final String viewType;
    /**
     * Only meaningful for entities; the view constructor always sets it to false.
     */
    private final boolean nativeDisplayViews;

    /**
     * For an entity, the flag picks NATIVE or DEFAULT as the second token when the id is
     * formatted.
     */
    private LogicalBusinessObjectViewId(final IEntity entity, final String viewType, final boolean nativeDisplayView) {
        super();
        this.logicalModelObject = Assert.assertArgumentNotNull(entity, "entity");
        this.viewType = Assert.assertArgumentNotNull(viewType, "viewType");
        this.nativeDisplayViews = nativeDisplayView;
    }

    private LogicalBusinessObjectViewId(final IBusinessObjectView boView, final String viewType) {
        super();
        this.logicalModelObject = Assert.assertArgumentNotNull(boView, "boView");
        this.viewType = Assert.assertArgumentNotNull(viewType, "viewType");
        this.nativeDisplayViews = false;
    }

    Object getLogicalModelObject() {
        return logicalModelObject;
    }

    String getViewType() {
        return viewType;
    }

    boolean isNativeDisplayViews() {
        return nativeDisplayViews;
    }

    /**
     * The view type is not part of the base name; it is passed to BusinessObjectViewId as a
     * separate argument.
     */
    BusinessObjectViewId toBusinessObjectViewId() {
        if (logicalModelObject instanceof IEntity) {
            final IEntity entity = (IEntity) logicalModelObject;
            if (nativeDisplayViews) {
                // For example, a native id for the entity "Customer" gets the base name
                // "IEntity.NATIVE.Customer".
                return new BusinessObjectViewId(ENTITY_PREFIX + "." + NATIVE_VIEWS_PREFIX + "." + entity.getName(), viewType);
            } else {
                return new BusinessObjectViewId(ENTITY_PREFIX + "." + DEFAULT_VIEWS_PREFIX + "." + entity.getName(), viewType);
            }
        } else if (logicalModelObject instanceof IBusinessObjectView) {
            final IBusinessObjectView boView = (IBusinessObjectView) logicalModelObject;
            // Needs the view's application, whose name becomes the second token, as in
            // "IBusinessObjectView.Sales.Orders".
            return new BusinessObjectViewId(BOVIEW_PREFIX + "." + boView.getApplication().getName() + "." + boView.getName(),
                viewType);
        } else {
            // The constructors accept only an IEntity or an IBusinessObjectView, so a non-null
            // object never lands here; an object implementing both is treated as an entity by the
            // first test.
            throw new AssertionError("Unexpected logicalObjectType " + logicalModelObject);
        }
    }

    /**
     * Does the reverse of toBusinessObjectViewId: it splits id.toString() on dots and reads the
     * view type from the fourth token, so it depends on that string carrying the base name
     * followed by the view type.
     */
    static LogicalBusinessObjectViewId parseId(final BusinessObjectViewId id, final IModel model) {
        final String[] splitted = StringUtils.split(id.toString(), ".");
        if (splitted.length < 3) {
            throw new IllegalArgumentException("Invalid BusinessObjectViewId " + id);
        }
        final String objectType = splitted[0];
        if (objectType.equals(ENTITY_PREFIX)) {
            // Any second token other than NATIVE, including DEFAULT, yields a default-view id.
            final boolean nativeViews = splitted[1].equals(NATIVE_VIEWS_PREFIX);
            final IEntity entity = model.getEntity(splitted[2]);
            return new LogicalBusinessObjectViewId(entity, splitted[3], nativeViews);
        } else if (objectType.equals(BOVIEW_PREFIX)) {
            // The application is looked up by the name in the second token, then the view by its
            // name within that application.
            final IApplication app = model.getApplication(splitted[1]);
            final IBusinessObjectView boview = app.getBOView(splitted[2]);
            return new LogicalBusinessObjectViewId(boview, splitted[3]);
        } else {
            throw new IllegalArgumentException("Invalid BusinessObjectViewId " + id);
        }
    }
}

/*
 * Immutable bundle of what the UI needs for one metadata domain: its id, UI metamodel,
 * customization class loader and preferred perspective provider, which MDAUIContext looks up by
 * domain id.
 */
package com.drarara.ui.commons.mda;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;

public class MdaUiDomain {
    /** The metadata domain ID */
    private final String domainId;
    /** Classloader used to load custom implementation classes. */
    private final ClassLoader custimizationClassLoader;
    /** Preferred perspective provider. */
    private final IPreferredPerspectiveProvider preferredPerspectiveProvider;
    /** UI metamodel for this domain. */
    private final UIMetaModel uiMetaModel;

    public String getDomainId() {
        return domainId;
    }

    public ClassLoader getCustimizationClassLoader() {
        return custimizationClassLoader;
    }

    public IPreferredPerspectiveProvider getPreferredPerspectiveProvider() {
        return preferredPerspectiveProvider;
    }

    public UIMetaModel getUiMetaModel() {
        return uiMetaModel;
    }

    /**
     * Each argument goes through Guava checkNotNull, so a null throws NullPointerException and
     * every getter is guaranteed to return a non-null value. The parameter order differs from the
     * field order, so callers must pass the metamodel second and the class loader third.
     */
    public MdaUiDomain(String domainId, UIMetaModel uiMetaModel, ClassLoader custimizationClassLoader, IPreferredPerspectiveProvider preferredPerspectiveProvider) {
        this.domainId = Preconditions.checkNotNull(domainId);
        this.uiMetaModel = Preconditions.checkNotNull(uiMetaModel);
        this.custimizationClassLoader = Preconditions.checkNotNull(custimizationClassLoader);
        this.preferredPerspectiveProvider = Preconditions.checkNotNull(preferredPerspectiveProvider);
    }
}

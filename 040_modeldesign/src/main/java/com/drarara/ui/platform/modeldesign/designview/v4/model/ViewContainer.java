/*
 * A component that has a layout direction. Its domain subject is cast to AbstractFormContainer,
 * which throws ClassCastException for other subjects.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.model;

import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.LayoutDirection;

public interface ViewContainer extends ViewComponent {
    
    public LayoutDirection getLayoutDirection();
    
    default public AbstractFormContainer getDomainSubjectContainer() {
        return (AbstractFormContainer) getDomainSubjectPropertiesSource();
    }

}

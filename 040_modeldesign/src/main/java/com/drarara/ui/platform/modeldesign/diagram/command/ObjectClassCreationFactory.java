package com.drarara.ui.platform.modeldesign.diagram.command;

import org.eclipse.gef.requests.CreationFactory;

/**
 * {@link CreationFactory} for objects.
 */
public class ObjectClassCreationFactory implements CreationFactory{

    private Class<?> mClass;

    @Override
    public Object getNewObject() {
        // Always returns null; this factory only reports the type through getObjectType, so
        // creation requests must take the object from elsewhere.
        return null;
    }

    @Override
    public Object getObjectType() {
        return mClass;
    }

    /**
     * Create the object creation factory.
     * @param pClass The object type reported by this factory.
     */
    public ObjectClassCreationFactory(Class<?> pClass) {
        super();
        this.mClass = pClass;
    }

}

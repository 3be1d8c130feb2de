package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Decorates with the icon of the enum value returned by one bean property.
 */
class EnumDecorationImageProvider implements IPropertyBasedImageProvider {
    
    private String mBeanPropName;
    private Set<String> mPropSet;
    
    /**
     * Constructor.
     * @param pClass The class of the object on which the decoration is made. It must have a property named as <code>pBeanPropName</code>
     * @param pBeanPropName The name of the property (JavaBean semantics) returning an enumeration value.
     * 
     * @throws IllegalArgumentException if there's no such property in the specified class, or if it is not an enum.
     */
    public EnumDecorationImageProvider(Class<?> pClass,String pBeanPropName){
        Method method = InvocationUtils.getSimpleOrComputedPropertyGetterMethod(pClass, pBeanPropName);
        // Validation happens at registration, so a bad property name fails early instead of at
        // paint time.
        if (method==null)
        	throw new IllegalArgumentException(MessageFormat.format("Property ''{0}'' not found on class {1}", pBeanPropName,pClass));
        if (!Enum.class.isAssignableFrom(method.getReturnType()))
        	throw new IllegalArgumentException(MessageFormat.format("Property ''{0}'' on class {1} is not an enum", pBeanPropName,pClass));
        
        mBeanPropName = pBeanPropName;
        mPropSet = new HashSet<>();
        // The only property observed is the enum property itself.
        mPropSet.add(mBeanPropName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ImageDescriptor getDecorationImage(Object pElement) {
        // The getter is looked up again on each call, using the name only.
        Enum<?> enumValue = (Enum<?>)InvocationUtils.getSimpleOrComputedProperty(pElement, mBeanPropName);
        return MDAUIContext.instance().getImageProvider().getImageDescriptorForEnumValueDecorator(enumValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getPropertiesToObserve() {
        return mPropSet;
    }

}

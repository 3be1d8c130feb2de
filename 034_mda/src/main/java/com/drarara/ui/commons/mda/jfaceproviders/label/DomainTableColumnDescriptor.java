package com.drarara.ui.commons.mda.jfaceproviders.label;

/**
 * <P>
 * A class to hold info used to define a column in a TableViewer (in conjunction with an
 * {@link ITableColumnLabelProvider}).
 * </P>
 * 
 * <P>
 * It has 2 main purposes:
 * <OL>
 * <li>It provides the name of the property to call on the elements forming the viewer's content, to get the values
 * that will be displayed in the column</li>.
 * <li>It holds an optional custom {@link ITableColumnLabelProvider} that will be used to convert the value of the
 * property to a string, instead of Object.toString()</li>
 * </OL>
 * </P>
 */
public class DomainTableColumnDescriptor {
    /**
     * Property name passed to the observable cache, possibly nested.
     */
    private String mPropName;
    /**
     * Type passed along when the property is observed; may be used to type the observed value.
     */
    private Class<?> mPropType;

    /**
     * Null when the column uses the default conversion of the table label provider.
     */
    private ITableColumnLabelProvider mInternalLabelProvider;

    /**
     * Constructor.
     * 
     * @param pPropName
     *            The name (may be nested) of the property to be displayed in the column
     * @param pPropType
     *            The type of the property to be displayed in the column
     */
    public DomainTableColumnDescriptor(String pPropName, Class<?> pPropType) {
        this(pPropName, pPropType, null);
    }

    /**
     * Constructor allowing to provide individual label providers for specific columns.
     * 
     * @param pPropName
     *            The name (may be nested) of the property to be displayed in the column
     * @param pPropType
     *            The type of the property to be displayed in the column
     * @param pLabelProvider
     *            An optional label provider that will be used to convert the property value into the displayed text 
     */
    public DomainTableColumnDescriptor(String pPropName, Class<?> pPropType,
            ITableColumnLabelProvider pLabelProvider) {
        super();
        mPropName = pPropName;
        mPropType = pPropType;
        mInternalLabelProvider = pLabelProvider;
    }

    public String getPropName() {
        return mPropName;
    }
    
    public Class<?> getPropType() {
        return mPropType;
    }
    
    public ITableColumnLabelProvider getInternalLabelProvider() {
        return mInternalLabelProvider;
    }

}

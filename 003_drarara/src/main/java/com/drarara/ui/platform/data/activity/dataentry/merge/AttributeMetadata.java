package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelUtil;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Label;

/**
 * Simple attribute information aimed at {@link IAttributeBinding} usage.
 * <p>
 * Attributes for a metadata could either come from an initial data structure (View for instance) or
 * be user defined.
 * <p>
 * Even if using the same {@link IFormAttribute} or {@link IViewAttribute} different
 * {@link AttributeMetadata} may define a specific {@link DataTypeInfo}
 * 
 * 
 */
public class AttributeMetadata {

    private int mPosition;

    private IFormAttribute mFormAttribute;

    private IViewAttribute<?> mViewAttribute;

    private DataTypeInfo mDataTypeInfo;

    private IDataAccessModel mDataAccessModel;

    /**
     * Constructor.
     * 
     * @param pDataAccessModel model to get data and execute commands
     * @param pFormAttribute attribute of the form
     * @param pDataTypeInfo data type of this attribute
     * @param pPosition display position starting from 0.
     */
    public AttributeMetadata(IDataAccessModel pDataAccessModel, IFormAttribute pFormAttribute,
        DataTypeInfo pDataTypeInfo, int pPosition) {
        mFormAttribute = pFormAttribute;
        mDataTypeInfo = pDataTypeInfo;
        mPosition = pPosition;
        mDataAccessModel = pDataAccessModel;
    }

    /**
     * Constructor.
     * 
     * @param pDataAccessModel model to get data and execute commands
     * @param pViewAttribute attribute of the view
     * @param pPosition display position starting from 0.
     */
    public AttributeMetadata(IDataAccessModel pDataAccessModel, IViewAttribute<?> pViewAttribute,
        int pPosition) {
        mDataAccessModel = pDataAccessModel;
        mDataTypeInfo = pViewAttribute.getDataTypeInfo();
        mPosition = pPosition;
        mViewAttribute = pViewAttribute;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Configures a label.
     * 
     * @param pLabel current label to configure.
     */
    public void configure(Label pLabel) {
        // Form attributes take their label from expression labels; otherwise the view attribute is
        // used, which is set only by the view constructor.
        if (mFormAttribute != null) {
            pLabel.setText(ExpressionLabelUtil.getLabel(mFormAttribute, mDataAccessModel, RWT
                .getLocale()));
            pLabel.setToolTipText(ExpressionLabelUtil.getDescription(mFormAttribute,
                mDataAccessModel, RWT.getLocale()));
        } else {
            pLabel.setText(mDataAccessModel.getLabelProvider().getLabel(mViewAttribute,
                RWT.getLocale()));
            pLabel.setToolTipText(mDataAccessModel.getLabelProvider().getDescription(
                mViewAttribute, RWT.getLocale()));
        }
    }

    /**
     * Checks whether the SemQL expression of this attribute is an existing attribute of the view.
     * 
     * @param pTargetView the view to check attribute existence in.
     * @return <code>true</code> if the attribute is used in the given view.
     */
    public boolean isViewAttribute(IView pTargetView) {
        Assert.assertArgumentNotNull(pTargetView, "pTargetView");
        return pTargetView.containsAttribute(getSemQLExpression());
    }

    /**
     * Return the given targetView's viewAttribute equivalent to this attribute.
     * 
     * @param pTargetView the view to get the equivalent viewAttribute in.
     * @return the equivalent viewAttribute or <code>null</code> if the given parameter pTargetView
     *         doesn't contain this attribute.
     */
    public IViewAttribute<?> getViewAttribute(IView pTargetView) {
        if (isViewAttribute(pTargetView)) {
            return pTargetView.getAttribute(getSemQLExpression());
        }
        return null;
    }

    /**
     * 
     * @return the SemQLExpression of this attribute.
     */
    public String getSemQLExpression() {
        // Identity of this metadata is its SemQL expression, either the form attribute's
        // expression or the view attribute's name; equals and hashCode rely on this.
        if (mFormAttribute != null) {
            return mFormAttribute.getSemQLExpression();
        }
        return mViewAttribute.getName();
    }

    /**
     * Returns the data type info.
     */
    public DataTypeInfo getDataTypeInfo() {
        return mDataTypeInfo;
    }

    /**
     * Returns the display type using intuitive rules. (e.g. for a string it is either
     * {@link AttributeDisplayType#SLF}, {@link AttributeDisplayType#MLF} or a
     * {@link AttributeDisplayType#LOV} if the data type has an associated LOV). For non string
     * columns a dedicated {@link AttributeDisplayType} is returned such as
     * {@link AttributeDisplayType#CKB} or {@link AttributeDisplayType#DAT})
     * 
     */
    public AttributeDisplayType getDisplayType() {
        // An explicit form display type wins, then an LOV on the data type, then a default derived
        // from the logical type.
        if ((mFormAttribute != null) && (mFormAttribute.getDisplayType() != null)) {
            return mFormAttribute.getDisplayType();
        }
        if (mDataTypeInfo.getLov() != null) {
            return AttributeDisplayType.LOV;
        }
        LogicalDataType logicalType = mDataTypeInfo.getLogicalType();
        // A null logical type would throw here, since switching on a null enum reference raises
        // NullPointerException.
        switch (logicalType) {
            case BINARY:
            case BYTE_INTEGER:
            case DECIMAL:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER:
            case STRING:
            case UUID:
                return AttributeDisplayType.SLF;
            case BOOLEAN:
                return AttributeDisplayType.CKB;
            case DATETIME:
            case TIMESTAMP:
                return AttributeDisplayType.DAT;
            case LONG_TEXT:
                return AttributeDisplayType.MLF;
            default:
                // Not handled type
                return AttributeDisplayType.SLF;
        }
    }

    @Override
    public String toString() {
        if (mFormAttribute != null) {
            return mFormAttribute.getName();
        }
        return mViewAttribute.getName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the expression so it stays consistent with equals; two metadata for the same
        // expression with different data types are equal.
        result = prime * result + getSemQLExpression().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison keeps subclasses from being equal to this class even with the
        // same expression.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AttributeMetadata other = (AttributeMetadata)obj;
        return getSemQLExpression().equals(other.getSemQLExpression());
    }

}

package com.drarara.commons.mda.metadata.ui;

/**
 * A component that shows, as a link, the object a property (or a path of references) of an object
 * leads to; the object is not picked there.
 */
public class UIPropRefPickerDef extends UIComponentDef {

	public UIPropRefPickerDef(UIMetaModel pUIMetaModel, String pComponentID, Class<?> pObjectClass, String pBeanPropName,
			Class<?> pBeanPropType) {
		// Unlike UIRefComponentDef, no RefDef is kept. Only the bean property name and its type
		// describe the link.
		super(pUIMetaModel, pComponentID, pObjectClass, pBeanPropName, pBeanPropType);
	}
}

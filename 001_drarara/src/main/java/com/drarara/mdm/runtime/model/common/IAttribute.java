package com.drarara.mdm.runtime.model.common;

/**
 * A simple class to represent an element identified by its name
 */
public interface IAttribute {

   /**
    * Gets the name of the element.
    *
    * @return The element name.
    */
   String getName();
}

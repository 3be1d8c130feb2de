package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.collections.SetUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Checks that values placed in a pivot are null, Number, String or Date, including their
 * subclasses.
 */
public class PivotValues
{
   private static final Set<Class<?>> SUPPORTED_TYPES = SetUtil.<Class<?>> asSet(Number.class, String.class, Date.class);

   /**
    * Asserts that the object is null or assignable to one of the following types: java.lang.Number, java.lang.String or java.util.Date.
    * 
    * @param object
    * @return the given object
    */
   public static <T> T assertSupportedValue(T object)
   {
      if (object == null) {
         return object;
      }
      final Class<?> objectClass = object.getClass();
      assertSupportedValueClass(objectClass);

      return object;

   }

   /**
    * Uses isAssignableFrom, so subclasses such as Integer or java.sql.Timestamp pass.
    */
   private static void assertSupportedValueClass(Class<?> objectClass) throws IllegalArgumentException
   {
      for (Class<?> supportedType : SUPPORTED_TYPES) {
         if (supportedType.isAssignableFrom(objectClass)) {
            return;
         }
      }
      throw new IllegalArgumentException("Unsupported pivot value class: " + objectClass + " pivot as to be assignable to " + SUPPORTED_TYPES);
   }

   /**
    * Asserts that all members of the collection are supported by the pivot.
    * 
    * @see #assertSupportedValue(Object)
    * @param objects
    * @return the given collection
    */
   public static <T> Collection<T> assertSupportedValues(Collection<T> objects)
   {

      for (T object : objects) {
         assertSupportedValue(object);
      }

      return objects;
   }
}

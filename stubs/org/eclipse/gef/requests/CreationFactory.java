// Stand-in for GEF's CreationFactory (GEF is not served for RAP): tells what a creation tool creates.
package org.eclipse.gef.requests;

/**
 * Gives the object, or at least the type of object, that a creation request is about.
 */
public interface CreationFactory {

	Object getNewObject();

	Object getObjectType();
}

/*
 * Contract for anything that reports an object type name as a string.
 */
package com.dralatix.core.data;

public interface QMObjectTypeNameProvider {

    public String getObjectTypeName();
}

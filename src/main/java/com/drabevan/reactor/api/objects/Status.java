/*
 * Empty abstract base type with no members; StatusSuccess and StatusFailure extend it.
 */
package com.drabevan.reactor.api.objects;

public abstract class Status {
}

/*
 * Declares an empty class with no fields or methods, usable only as a type.
 */
package com.dralatix.webservice.events;

public class OnCacheWorkerCompleteEvent {}

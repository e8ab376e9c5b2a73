/*
 * Empty Status subclass; with no fields, callers tell it apart by type, e.g. instanceof.
 */
package com.drabevan.reactor.api.objects;

public class StatusSuccess extends Status {
}

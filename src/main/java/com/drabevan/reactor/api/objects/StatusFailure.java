/*
 * Empty Status subclass with no fields; only its type sets it apart from StatusSuccess.
 */
package com.drabevan.reactor.api.objects;

public class StatusFailure extends Status {
}

package com.drabevan.reactor.internal;

import java.io.IOException;

/**
 * Error thrown in a communication
 */
public class ProtocolException extends IOException {

}

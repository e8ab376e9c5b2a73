/*
 * Decodes a redirect message from a MessageReader into a protocol, host and port, exposed through
 * read-only getters.
 */
package com.drabevan.reactor.internal;

public class RedirectPacket extends Packet
{
	private String protocol;
	private String host;
	private int port;

	public RedirectPacket(MessageReader in)
	{
		super(65);
		// Fields are read in wire order, two strings then an int, so reordering these reads would
		// misparse the message.
		protocol = in.readString();
		host = in.readString();
		port = in.readInt();
	}

	public String getProtocol()
	{
		return protocol;
	}
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}
}

/*
 * A packet with id 66 and no fields; the reader constructor consumes nothing from the message.
 */
package com.drabevan.reactor.internal;

public class WelcomePacket extends Packet
{
	public WelcomePacket(){
		super(66);
	}
	
	public WelcomePacket(MessageReader in)
	{
		super(66);
	}
}

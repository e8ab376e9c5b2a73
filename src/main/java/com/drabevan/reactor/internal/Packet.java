/*
 * Base packet type and codec for the framing: a 6-byte header made of a 2-byte id and a 4-byte
 * big-endian payload length, followed by a payload that subclasses write through writePayload.
 * serialize writes a zero length placeholder, lets the subclass write, then patches the real
 * length into bytes 2 to 5 and stores it in length. decode picks the subclass from the packet id
 * and falls back to a bare Packet for any other id.
 */
package com.drabevan.reactor.internal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Packet {
	private int packetId = 0;
	/**
	 * Set only by serialize, so it stays zero for packets that were never serialized, including
	 * decoded ones.
	 */
	private int length = 0;
	/**
	 * Set by the write loop after a flush; threads waiting for delivery synchronize on the packet.
	 */
	public boolean sent = false;
	
	public Packet(int packetId){
		this.packetId = packetId;
	}
	
	public int getPacketId(){
		return this.packetId;
	}
	
	public int getLength(){
		return length;
	}
	
	public void writeTo(OutputStream out) throws IOException{
		out.write(this.serialize());
	}
	
	public byte[] serialize() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream dataout = new DataOutputStream(buf);
		
		// header: 2-byte packet id followed by a 4-byte payload length, filled in below
		try {
			dataout.writeShort(packetId);
			dataout.writeInt(0);
			
			// An IOException from the subclass is swallowed, and whatever was written so far is
			// framed.
			writePayload(dataout);
			
		} catch (IOException e) {
		};
		  
		byte[] data = buf.toByteArray();
		// Example: a 10-byte payload gives 16 bytes of data and payloadSize 10, stored as 00 00 00
		// 0A.
		int payloadSize = data.length-6;
		length = payloadSize;
		
		data[2] = (byte)((payloadSize >> 24) & 0xFF);
		data[3] = (byte)((payloadSize >> 16) & 0xFF);
		data[4] = (byte)((payloadSize >> 8) & 0xFF);
		data[5] = (byte)(payloadSize & 0xFF);
		
		return data;
	}
	
	public void writePayload(DataOutputStream out) throws IOException{
	}
	
	public static int getHeaderSize(){
		return 6;
	}
	
	/**
	 * Each byte is masked to undo sign extension before shifting.
	 */
	public static int readLength(byte[] packet) {
		return (packet[2] & 0xFF) << 24 | (packet[3] & 0xFF) << 16 | (packet[4] & 0xFF) << 8 | (packet[5] & 0xFF);
	}
	
	public static int readPacketId(byte[] packet) {
		// Example: header bytes 0x00 0x40 give id 64.
		return (packet[0] & 0xFF) << 8 | (packet[1] & 0xFF);
	}
	
	/**
	 * Dispatches on the id taken from the header. For 64, the request id, name and category are
	 * read here before the JsonPacket constructor reads the payload.
	 */
	public static Packet decode(DataInputStream stream, byte[] rawdata, int packetId, int length) throws IOException {
		MessageReader msg = new MessageReader(stream);
		Packet p;
		switch(packetId){  
		case 64:{
			int type = msg.readInt();
            String name = msg.readString();
            String cat = msg.readString();
           	p = new JsonPacket(type, name, cat, msg);
			break;
		}
		case 46:{
			p = new KeyValuePacket(msg);
			break;
		}
		case 66:{
			p = new WelcomePacket(msg);
			break;
		}
		case 65:{
			p = new RedirectPacket(msg);
			break;
		}
		default:{
			p = new Packet(packetId);
			break;
		}	
		}
		return p;
	}
}

/*
 * A packet with id 64 that carries a request id, a name, a category and a JSON object. Incoming
 * packets are built from a MessageReader after Packet.decode has already read the first three
 * fields. Outgoing ones are built from a JSONObject and re-encoded as UTF-8 each time writePayload
 * runs, so later changes to the object are sent.
 */
package com.drabevan.reactor.internal;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPacket extends Packet {
	private int requestId = -1;
	private String name = null;
	private String category = null;
	private byte[] payload = null;
	protected JSONObject json = null;

	public JsonPacket(int requestId, String name, String category, MessageReader in) {
		super(64);
		this.requestId = requestId;
		this.name = name;
		this.category = category;
		// Reads a length-prefixed payload and parses it as JSON. An unparsable payload leaves an
		// empty JSONObject, while payload keeps the raw bytes.
		int payloadLength = in.readInt();
		payload = in.readBytes(payloadLength);
		try{
			json = new JSONObject(new String(payload, "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {}
		catch (JSONException e){}
		
		if(json == null) json = new JSONObject();
	}

	public JsonPacket(int requestId, String name, String category, JSONObject json) {
		super(64);
		this.requestId = requestId;
		this.name = name;
		this.category = category;
		this.json = json;
		payload = null;
		encodeJson();
	}
	
	/**
	 * Wire order: request id, then name and category as modified UTF-8 strings, then a 4-byte
	 * payload length and the payload bytes.
	 */
	@Override
	public void writePayload(DataOutputStream stream) throws IOException {		
		encodeJson();
		stream.writeInt(requestId);
		stream.writeUTF(name);
		stream.writeUTF(category);
		stream.writeInt(payload.length);
		stream.write(payload);
	}
	
	public int getRequestId(){
		return this.requestId;
	}
	
	public String getCategory(){
		return this.category;
	}
	
	private void encodeJson(){
		try {
			payload = json.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {}
	}
	
	public JSONObject getJson(){
		return json;
	}
}

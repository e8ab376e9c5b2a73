/*
 * Base for messages exchanged as JSON with server services. On the way out, a subclass's public
 * instance fields are read by reflection into a JSONObject. That object is wrapped in a JsonPacket
 * labelled with the service and server class names, then rewrapped as a ClientInfoPacket. On the
 * way in, the packet category selects a class from the static mappings, and parseObject fills a
 * new instance field by field, recursing into nested registered classes, lists and maps.
 * Subclasses need public fields, and a public no-argument constructor to be parsed.
 */
package com.drabevan.reactor.internal;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerMessage {
	public static HashMap<String, Class<?>> mappings = new HashMap<String, Class<?>>();   
	public ClientInfoPacket toAddressedPacket(int request_packet_id) {
		JsonPacket requestPacket = createRequestPacket(request_packet_id);
		byte [] source = requestPacket.serialize();
		// The first six bytes of the serialized JsonPacket are dropped, and the rest becomes the
		// payload of the wrapper packet.
		byte [] result = Arrays.copyOfRange(source, 6, source.length);
		ClientInfoPacket addressedPacket = new ClientInfoPacket("api",(byte)1, (byte)0, "ServiceMessagePacket", result);
		return addressedPacket;
	}
	
	private JsonPacket createRequestPacket(int request_packet_id) {
		JsonPacket packetFromMessage = new JsonPacket( 
			request_packet_id,
			getServiceName(),
			getServerMessageClassName(),
			this.toJsonObject()
		);
		return packetFromMessage;
	}
	
	protected abstract String getServiceName();
	protected abstract String getServerMessageClassName();
	
	private JSONObject toJsonObject() {
		// getFields returns only public fields, inherited ones included, so the protected
		// serviceName is not sent. Example: new DiscussionMessageLikeAction(5, 7, true) gives
		// {"messageId":5,"topicId":7,"liked":true}.
		Field fields[] = this.getClass().getFields();
		JSONObject jsonObject = new JSONObject();
		for (int i=0; i<fields.length; i++) {
			Field field = fields[i];
			if (Modifier.isStatic(field.getModifiers()) == false) {
				try {
					Object value = field.get(this);
					// Null fields are left out of the JSON rather than written as null.
					if (value != null) {
						if (value instanceof Date) {
							// Dates are sent as epoch milliseconds.
							jsonObject.putOpt(field.getName(), ((Date)value).getTime());
						} else if (value instanceof List) {
							jsonObject.putOpt(field.getName(), listToJson((List<?>)value));
						} else if (value instanceof Map) {
							jsonObject.putOpt(field.getName(), mapToJson((Map<?, ?>) value));
						} else if (value instanceof ServerMessage) {
							jsonObject.putOpt(field.getName(), ((ServerMessage)value).toJsonObject());
						} else {
							jsonObject.putOpt(field.getName(), value);
						}
					}
				} catch (JSONException e) {
					// A failing field is reported and skipped, and the other fields are still
					// written.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}
	
	/**
	 * Converts elements only one level deep: Dates become milliseconds and messages become
	 * objects. Nested lists and maps go into the JSONArray unchanged.
	 */
	private static JSONArray listToJson(List<?> list) {
	    JSONArray array = new JSONArray();

	    for (Object item : list) {
	        if (item instanceof Date) {
	            array.put(((Date)item).getTime());
	        } else if (item instanceof ServerMessage) {
	            array.put(((ServerMessage)item).toJsonObject());
	        } else {
	            array.put(item);
	        }
	    }

	    return array;
	}
	
	@SuppressWarnings("rawtypes")
	private static JSONObject mapToJson(Map map) {
	    // Entries are copied as given; Dates and messages inside the map are not converted as they
	    // are in toJsonObject.
	    JSONObject result = new JSONObject(map);
	    return result;
	}
	
	public static Object getMessageObject(JsonPacket packet) {
		try {
			// Returns null when the category has no registered class. Runtime failures are logged
			// under the category and rethrown.
			Class<?> result = mappings.get(packet.getCategory());
			if (result != null) {
				return parseObject(result, packet.getJson());
			}
		} catch(RuntimeException e) {
			Log.d("Parse failed", packet.getCategory());
			throw(e);
		}
		return null;
	}
	
	private static Object parseObject(Class<?> targetClass, JSONObject json) {
		Object result = null;
		try {
			// Requires a public no-argument constructor. If reflection fails, the trace is printed
			// and the partly built object, or null, is returned.
			Field fields[] = targetClass.getFields();
			result = targetClass.getConstructor().newInstance();
			Object value = null;
			for (int i=0; i<fields.length; i++) {
				Field field = fields[i];
				if (Modifier.isStatic(field.getModifiers()) == false) {
					// Fields are matched by name, and JSON keys with no matching public field are
					// ignored.
					value = json.opt(field.getName());
					if (value instanceof JSONObject) {
						// A "@class" tag that names a registered class takes precedence over the
						// field's declared type.
						String subType = ((JSONObject)value).optString("@class", null);
						if (subType!=null) {
							Class<?> subClass = mappings.get(subType);
							if (subClass != null) {
								value = parseObject(subClass, (JSONObject)value);
								field.set(result, value);
								continue;
							}
						}
					}
					// A missing key sets object fields to null, while primitive fields keep their
					// default value.
					if (value == null) {
						Log.w("ServerMessage", targetClass.getSimpleName() + ": value for attribute not found");
						if (!field.getType().isPrimitive()) {
							field.set(result, null);
						}
					} else if (field.getType().equals(List.class)) {
						if (value instanceof JSONArray) {
							value = parseList(field, (JSONArray)value);
							field.set(result, value);
						} else {
							field.set(result, null);
						}
					} else if (field.getType().equals(Map.class)) {
						if (value instanceof JSONObject) {
							value = parseMap(field, (JSONObject)value);
							field.set(result, value);
						} else {
							field.set(result, null);
						}
					} else if (mappings.values().contains(field.getType())) {
						if (value instanceof JSONObject) {
							value = parseObject(field.getType(), (JSONObject)value);
							field.set(result, value);
						} else {
							field.set(result, null);
						}
					} else if (field.getType().equals(java.util.Date.class)) {
						if (value instanceof Long) {
							value = new java.util.Date((long)value);
							field.set(result, value);						
						}
					} else if (field.getType().equals(BigDecimal.class)) {
						// The conversion goes through double, so the BigDecimal holds the double's
						// exact binary value rather than the JSON text.
						value = new BigDecimal(((Number)value).doubleValue());
						field.set(result, value);
					} else { 
						// All other types go through coerce, and a null result leaves the field
						// unchanged.
						value = coerce(field.getType(), value);
						if (value != null) {
							field.set(result, value);
						}
					}
				}
			}
			return result;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the element type from the field's generic signature. Registered classes keep only
	 * JSONObject elements and Date keeps only Long elements. Other or unparameterized lists copy
	 * the raw values, including any JSONObject or JSONArray.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List<?> parseList(Field field, JSONArray values) {
		if (field.getGenericType() instanceof ParameterizedType) {
			ParameterizedType t = (ParameterizedType)(field.getGenericType());
			Object [] x = t.getActualTypeArguments();			
			Class<Object> type = ((Class<Object>)x[0]);
			if (mappings.values().contains(type)) {
				List<Object> result = new ArrayList<Object>();
				for (int i=0; i<values.length(); i++) {
					Object value = values.opt(i);
					if (value instanceof JSONObject) {
						value = parseObject(type, (JSONObject)value);
						result.add(value);
					}
				}
				return result;
			} else if (type.equals(Date.class)) {
				List<Object> result = new ArrayList<Object>();
				for (int i=0; i<values.length(); i++) {
					Object value = values.opt(i);
					if (value instanceof Long) {
						value = new Date((long)value);
						result.add(value);
					}
				}
				return result;
			} else {
				List<Object> result = new ArrayList<Object>();
				for (int i=0; i<values.length(); i++) {
					result.add(values.opt(i));
				}
				return result;
			}
		} else {
			List<Object> result = new ArrayList<Object>();
			for (int i=0; i<values.length(); i++) {
				result.add(values.opt(i));
			}
			return result;
		}
	}
	
	private static Object coerce(Class<?> type, Object value) {
		// Numbers are narrowed to the target type, so 3.9 for an int field gives 3 and 300 for a
		// byte field gives 44.
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == int.class || type == Integer.class) return n.intValue();
			if (type == long.class || type == Long.class) return n.longValue();
			if (type == double.class || type == Double.class) return n.doubleValue();
			if (type == float.class || type == Float.class) return n.floatValue();
			if (type == short.class || type == Short.class) return n.shortValue();
			if (type == byte.class || type == Byte.class) return n.byteValue();
		}
		// A primitive boolean needs its own check because boolean.class is not assignable from
		// Boolean.
		if (type == boolean.class && value instanceof Boolean) return value;
		// A non-numeric value passes only when the field type accepts its class. Otherwise null is
		// returned and the caller skips the field.
		if (type.isAssignableFrom(value.getClass())) return value;
		return null;
	}
	
	private static Map<String, Object> parseMap(Field field, JSONObject values) {
		// Shallow copy: nested JSONObject and JSONArray values are kept as they are.
		Map<String, Object> result = new HashMap<String, Object>();
		Iterator<String> y = values.keys();
		while (y.hasNext()) {
			String key = y.next();
			result.put(key, values.opt(key));
		}
		return result;
	}
}

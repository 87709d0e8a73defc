/*
 * Converts annotated objects to JSON text and back with reflection and the json-simple library.
 * serialize turns a value, or each element of a collection, into a JSONObject through
 * serialize_object. serialize_object reads the fields and the JsMethod-annotated methods of the
 * class and of its JsObject-annotated superclasses, and writeValue writes each field value.
 * deserialize parses text and builds instances through deserializeObject, which recurses into
 * nested objects, collections and maps. The field and method lists are cached in static maps that
 * every instance shares, while ignore sets and handlers are per-instance settings that take effect
 * on the next call.
 */
package com.rentalio.util.json;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.JSONParser;

public class JsParser {

	/**
	 * Cache of readable fields per class, filled lazily by serialize_object and deserializeObject
	 * and never cleared. Ignore settings are applied when a list is used, not when it is built, so
	 * one cached list serves parsers with different ignore sets.
	 */
	static HashMap<Class, List<Field>> classList = new HashMap<>();
	/**
	 * Cache of JsMethod-annotated methods per class, built and shared the same way as classList.
	 */
	static HashMap<Class, List<Method>> methodList = new HashMap<>();
	/**
	 * Held only around get and put on the two caches. Lists are built outside the lock, so two
	 * threads may both build a list for the same class. Both lists come from the same class, and
	 * the later put replaces the earlier one.
	 */
	static ReentrantLock lock = new ReentrantLock();
	/**
	 * Matched by exact runtime class, not by subclass. A listed class makes serialize_object and
	 * deserializeObject return null, and field values of that class are dropped.
	 */
	HashSet<Class> ignoreClass = new HashSet<>();
	/**
	 * Field names per class. During serialization these names are also compared with JsMethod
	 * keys, so a name listed here suppresses a method-produced key as well.
	 */
	HashMap<Class,HashSet<String>> ignoreFields = new HashMap<>();
	HashMap<Class,HashSet<String>> ignoreMethods = new HashMap<>();
	/**
	 * Keyed by the exact runtime class for whole objects, or by the declared field type (for
	 * example List.class) for collection fields.
	 */
	HashMap<Class, JsSerialize> serializeHandler = new HashMap<>();
	/**
	 * Can replace the target class during deserialization, or return null to skip the object.
	 */
	JsDeserializeConvert deserializeConvertHandler = null;
	/**
	 * When true, empty nested objects and empty arrays built from collections are omitted. Maps
	 * are written even when empty.
	 */
	boolean ignoreEmptyField = true;
	
	public boolean isIgnoreEmptyField() {
		return ignoreEmptyField;
	}

	public void setIgnoreEmptyField(boolean ignoreEmptyField) {
		this.ignoreEmptyField = ignoreEmptyField;
	}
	
	/**
	 * A handler that returns false from onSerialize drops the whole object or collection field
	 * from the output.
	 */
	public void addSerializeHandler(Class cls, JsSerialize handler){
		serializeHandler.put(cls, handler);
	}
	public void setDeserializeConvertHandler(JsDeserializeConvert Handler){
		deserializeConvertHandler = Handler;
	}
	public void addIgnore(Class cls){
		ignoreClass.add(cls);
	}
	/**
	 * Creates the per-class name set on first use, so later calls add to the same set.
	 */
	public void addIgnoreField(Class cls,String field){
		HashSet<String> hashFields;
		hashFields = ignoreFields.get(cls);
		if(hashFields == null){
			hashFields = new HashSet<>();
			ignoreFields.put(cls, hashFields);
		}
		hashFields.add(field);
	}
	public void addIgnoreMethod(Class cls,String method){
		HashSet<String> hashMethods;
		hashMethods = ignoreMethods.get(cls);
		if(hashMethods == null){
			hashMethods = new HashSet<>();
			ignoreMethods.put(cls, hashMethods);
		}
		hashMethods.add(method);
	}
	/**
	 * A call with exactly one name resolves to the two-argument overload above, because Java
	 * prefers a non-varargs match.
	 */
	public void addIgnoreField(Class cls, String... args){
		for(String it : args){
			addIgnoreField(cls,it);
		}
	}
	
	/**
	 * A collection becomes a JSON array of its elements' object forms, and elements that serialize
	 * to null are left out. Any other value becomes one JSON object. A null argument fails at
	 * getClass.
	 */
	public String serialize(Object obj) throws IllegalAccessException, InvocationTargetException{
		if(Collection.class.isAssignableFrom(obj.getClass())){
			JSONArray array = new JSONArray();
			for(Object data : (Collection)obj){
				JSONObject json = serialize_object(data);
				if(json != null){
					array.add(json);
				}
			}
			return array.toJSONString();
		}else if(obj.getClass().isArray()){
		}
		// Callers must not pass an instance of an ignored class, or one whose handler rejects it,
		// because serialize_object then returns null.
		JSONObject data = serialize_object(obj);
		return data.toJSONString();
	}
	
	/**
	 * Walks up the hierarchy and appends subclass fields before superclass fields. It stops at the
	 * first class without JsObject, so ancestors above an unannotated class are excluded even if
	 * they are annotated. setAccessible lets private fields be read and written.
	 */
	private void getFields(List<Field> list,Class cls){
		if(cls == null) return;
		if(cls.getAnnotation(JsObject.class) == null) return;
		Field[] fields = cls.getDeclaredFields();
		if(fields != null){
			for(Field it : fields){
				if(Modifier.isFinal(it.getModifiers()) || Modifier.isStatic(it.getModifiers()) || Modifier.isTransient(it.getModifiers())){
					continue;
				}else{
					it.setAccessible(true);
					list.add(it);
				}
			}
		}
		getFields(list, cls.getSuperclass());
	}
	/**
	 * Same upward walk as getFields. Object has no JsObject annotation, so the recursion ends
	 * there.
	 */
	private void getMethods(List<Method> list,Class cls){
		if(cls.getAnnotation(JsObject.class) == null) return;
		Method[] methods = cls.getDeclaredMethods();
		if(methods != null){
			for(Method it : methods){
				if(Modifier.isStatic(it.getModifiers()) || Modifier.isPrivate(it.getModifiers())){
					continue;
				}
				// Only annotated methods are kept. invoke later passes no arguments, so a listed
				// method that takes parameters makes invoke throw IllegalArgumentException.
				JsMethod wrapper = it.getAnnotation(JsMethod.class);
				if(wrapper == null){
					continue;
				}
				list.add(it);
			}
		}
		getMethods(list, cls.getSuperclass());
	}
	
	/**
	 * Returns null for a null input, an ignored class or a handler veto. Otherwise it returns an
	 * object that may be empty. Nested objects are handled by recursion through writeValue and the
	 * method loop.
	 */
	private JSONObject serialize_object(Object obj) throws IllegalAccessException, InvocationTargetException{
		if(obj == null){
			return null;
		}
		Class cls = obj.getClass();
		if(ignoreClass.contains(cls)) return null;
		
		// The lock covers only the lookup. A missing list is built below without holding it.
		lock.lock();
		List<Field> list = classList.get(cls);
		List<Method> methods = methodList.get(cls);
		lock.unlock();
		
		JSONObject json = new JSONObject();
		
		if(list == null){
			list = new ArrayList<>();
			getFields(list, cls);
			lock.lock();
			classList.put(cls, list);
			lock.unlock();
		}
		
		if(methods == null){
			methods = new ArrayList<>();
			getMethods(methods, cls);
			lock.lock();
			methodList.put(cls, methods);
			lock.unlock();
		}
		
		// 클래스별 직렬화 처리
		JsSerialize handler = serializeHandler.get(cls);
		// The handler runs before any field is read. Only its boolean result matters here, as a
		// veto.
		if(handler != null){
			if(!handler.onSerialize(cls,obj)){
				return null;				
			}
		}
				
		
		for(Field field : list){
			
			// Looked up by runtime class, so ignores registered for a superclass do not apply to
			// subclass instances.
			HashSet<String> ignoreFieldList = ignoreFields.get(cls);
			
			// 무시 설정된 필드는 처리하지 않음
			if(ignoreFieldList != null && ignoreFieldList.contains(field.getName())){
				continue;
			}
			
			Object value = field.get(obj);
			// Null fields are omitted entirely rather than written as JSON null.
			if(value == null) continue;
			if(ignoreClass.contains(value.getClass())) continue;
			writeValue(json, field, value);
		}
		
		for(Method method : methods){
			JsMethod wrapper = method.getAnnotation(JsMethod.class);
			// The JSON key comes from the annotation value, not from the method name.
			String keyName = wrapper.value();
			
			HashSet<String> ignoreMethodList = ignoreMethods.get(cls);
			HashSet<String> ignoreFieldList = ignoreFields.get(cls);
			
			// The method is skipped if its key is an ignored field name for the class, or if its
			// Java method name is in the class's ignored methods.
			if((ignoreFieldList != null && ignoreFieldList.contains(keyName)) || ignoreMethodList != null && ignoreMethodList.contains(method.getName())){
				continue;
			}
			
			// An exception thrown by the method arrives wrapped in InvocationTargetException and
			// aborts the whole serialize call.
			Object methodResult = method.invoke(obj);
			if(methodResult == null){
				continue;
			}
			
			// Collection results follow the same element rules as writeValue.
			if(Collection.class.isAssignableFrom(methodResult.getClass())){
				// Unlike writeValue, this path consults no serialize handler for collection
				// results.
				JSONArray sub = new JSONArray();
				for(Object data : (Collection)methodResult){
					if(data == null) continue;
					if(data.getClass().isPrimitive()){
						sub.add(data);
					}else if(data.getClass().isEnum()){
						sub.add(data.toString());
					}else if(data instanceof String){
						sub.add(data);
					}else if(data instanceof Double){
						sub.add(data);
					}else if(data instanceof Float){
						sub.add(data);
					}else if(data instanceof Integer){
						sub.add(data);
					}else if(data instanceof Long){
						sub.add(data);
					}else if(data instanceof Byte){
						sub.add(data);
					}else if(data instanceof Boolean){
						sub.add(data);
					}else if(data instanceof Date){
						// SimpleDateFormat uses the JVM default time zone here, and 'Z' is a
						// literal character, not an offset. A new formatter is created for each
						// value, so no formatter is shared between threads.
						String source = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(data);
						sub.add(source);
					}else{
						JSONObject subordinate = serialize_object(data);
						if(subordinate != null && (subordinate.size() > 0 || !ignoreEmptyField)){
							sub.add(subordinate);							
						}
					}
				}
				if(sub.size() > 0 || !ignoreEmptyField){
					json.put(wrapper.value(), sub);					
				}
				continue;
			}
			
			// The enum check comes before the String check, and an enum is written as its toString
			// text. Any type not matched falls through to recursive object serialization.
			if(methodResult.getClass().isPrimitive()){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult.getClass().isEnum()){
				json.put(wrapper.value(), methodResult.toString());
			}else if(methodResult instanceof String){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Double){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Float){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Integer){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Long){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Byte){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Boolean){
				json.put(wrapper.value(), methodResult);
			}else if(methodResult instanceof Date){
				String source = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(methodResult);
				json.put(wrapper.value(), source);
			}else{
				// Unlike the field path, the nested result is put even when it is null or empty.
				// json-simple writes a null value as JSON null.
				json.put(wrapper.value(), serialize_object(methodResult));					
			}
		}
		
		return json;
	}
	
	/**
	 * Chooses the branch by the declared field type for collections and maps, and by the runtime
	 * value class for everything else.
	 */
	private void writeValue(JSONObject json, Field field,Object value) throws InvocationTargetException, IllegalAccessException{
		if(Collection.class.isAssignableFrom(field.getType())){
			
			// The handler is looked up by the declared type, for example List.class, not
			// ArrayList. A veto drops the whole field.
			JsSerialize handler = serializeHandler.get(field.getType());
			if(handler != null){
				if(!handler.onSerialize(field.getType(),value)){
					return;
				}
			}
			
			JSONArray sub = new JSONArray();
			
			for(Object data : (Collection)value){
				if(data == null) continue;
				if(data.getClass().isPrimitive()){
					sub.add(data);
				}else if(data.getClass().isEnum()){
					sub.add(data.toString());
				}else if(data instanceof String){
					sub.add(data);
				}else if(data instanceof Double){
					sub.add(data);
				}else if(data instanceof Float){
					sub.add(data);
				}else if(data instanceof Integer){
					sub.add(data);
				}else if(data instanceof Long){
					sub.add(data);
				}else if(data instanceof Byte){
					sub.add(data);
				}else if(data instanceof Boolean){
					sub.add(data);
				}else if(data instanceof Date){
					String source = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(data);
					sub.add(source);
				}else{
					JSONObject subordinate = serialize_object(data);
					// A nested element is dropped when it serializes to null (ignored class or
					// handler veto), or to an empty object while ignoreEmptyField is true.
					if(subordinate != null && (subordinate.size() > 0 || !ignoreEmptyField)){
						sub.add(subordinate);
					}
				}
			}
			// Example: for a List<Foo> where each of two Foo instances serializes to {}, sub stays
			// empty, so the field is omitted while ignoreEmptyField is true. With it false, the
			// field is written as [{},{}].
			if(sub.size() > 0 || !ignoreEmptyField){
				json.put(field.getName(), sub);				
			}
		}else if(Map.class.isAssignableFrom(field.getType())){
			Map temp = (Map)value;
			// Copies the entries into a new map. When json-simple writes the output, it turns each
			// key into text with String.valueOf.
			Map<Object,Object> values = new HashMap<>();
			for(Object key : temp.keySet()){
				Object data = temp.get(key);
				if(data == null) continue;
				
				if(data.getClass().isPrimitive()){
					values.put(key, data);
				}else if(data.getClass().isEnum()){
					values.put(key, data.toString());
				}else if(data instanceof String){
					values.put(key, data);
				}else if(data instanceof Double){
					values.put(key, data);
				}else if(data instanceof Float){
					values.put(key, data);
				}else if(data instanceof Integer){
					values.put(key, data);
				}else if(data instanceof Long){
					values.put(key, data);
				}else if(data instanceof Byte){
					values.put(key, data);
				}else if(data instanceof Boolean){
					values.put(key, data);
				}else if(data instanceof Date){
					String source = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(data);
					values.put(key, source);
				}else{
					// An ignored nested value yields null here, and it is written as JSON null
					// because maps skip the empty checks.
					values.put(key, serialize_object(temp.get(key)));
				}
			}
			json.put(field.getName(), values);
		}else if(value.getClass().isArray()){
			// 배열은 처리하지 않음
		}else{
			if(value.getClass().isPrimitive()){
				json.put(field.getName(), value);
			}else if(value.getClass().isEnum()){
				json.put(field.getName(), value.toString());
			}else if(value instanceof String){
				json.put(field.getName(), value);
			}else if(value instanceof Double){
				json.put(field.getName(), value);
			}else if(value instanceof Float){
				json.put(field.getName(), value);
			}else if(value instanceof Integer){
				json.put(field.getName(), value);
			}else if(value instanceof Long){
				json.put(field.getName(), value);
			}else if(value instanceof Byte){
				json.put(field.getName(), value);
			}else if(value instanceof Boolean){
				json.put(field.getName(), value);
			}else if(value instanceof Date){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
				json.put(field.getName(), format.format(value));
			}else{
				// Nested objects are subject to the same null and empty rules as collection
				// elements.
				JSONObject subordinate = serialize_object(value);
				if(subordinate != null && (subordinate.size() > 0 || !ignoreEmptyField)){
					json.put(field.getName(), subordinate);					
				}
			}
		}
	}
	
	/**
	 * A top-level JSON object is built as cls. A top-level array requires cls to be a List
	 * subclass with a no-arg constructor whose generic superclass names the element type, for
	 * example a class that extends ArrayList<Foo>. A scalar or null document returns null.
	 * Exceptions are printed and rethrown, and the parser is reset in every case.
	 */
	public Object deserialize(String str,Class cls) throws Exception{
		JSONParser parser = new JSONParser(); 
		try{
			Object json = parser.parse(str);
			if(json instanceof JSONArray){
				JSONArray jsonArray = (JSONArray)json;
				List obj = (List)cls.getDeclaredConstructor().newInstance();
				
				for(Object data : jsonArray){
					// Reads the element type from the runtime class's direct superclass. If that
					// superclass is not parameterized, the cast throws ClassCastException.
					Type ft= obj.getClass().getGenericSuperclass();
					Type[] t = ((ParameterizedType) ft).getActualTypeArguments();
					if(t.length > 0){
						// Top-level elements have no parent, so the convert handler receives null
						// for it.
						Object result = deserializeObject(data, null, (Class)t[0]);
						obj.add(result);						
					}
				}
				return obj;
			}else if(json instanceof JSONObject) {
				return deserializeObject(json, null, cls);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}finally{
			parser.reset();
		}
		return null;
	}
	
	/**
	 * Creates the instance through the declared no-arg constructor and fills each cached field
	 * from the JSON key of the same name. A failure inside one field is printed and skipped, so
	 * the other fields are still set. A construction failure returns null.
	 */
	private Object deserializeObject(Object __json,Object parent,Class cls) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException{
		if(ignoreClass.contains(cls)) return null;
		Class onConvertedClass = cls;
		if(deserializeConvertHandler != null){
			// The cast means __json must be a JSONObject or null whenever a convert handler is
			// set. The handler also receives the enclosing object, or the map for map values.
			onConvertedClass = deserializeConvertHandler.onConvert((JSONObject)__json, parent,cls);
			if(onConvertedClass == null){
				return null;
			}
		}
		
		lock.lock();
		// The cache lookup uses the converted class, so a substituted subclass gets its own field
		// list.
		List<Field> list = classList.get(onConvertedClass);
		List<Method> methods = methodList.get(onConvertedClass);
		lock.unlock();
		
		if(list == null){
			list = new ArrayList<>();
			// 필드 목록이 없으면 생성하여 캐시에 저장
			getFields(list, onConvertedClass);
			lock.lock();
			classList.put(onConvertedClass, list);
			lock.unlock();
		}
		if(methods == null){
			methods = new ArrayList<>();
			// 메서드 목록이 없으면 생성하여 캐시에 저장
			getMethods(methods, onConvertedClass);
			lock.lock();
			methodList.put(onConvertedClass, methods);
			lock.unlock();
		}
		Object obj = null;
		try{
			obj = onConvertedClass.getDeclaredConstructor().newInstance();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		for(Field field : list){
			
			try{
				// Ignores are looked up by the converted class, not by the declared class.
				HashSet<String> ignoreField = ignoreFields.get(onConvertedClass);
				if(ignoreField != null && ignoreField.contains(field.getName())){
					continue;					
				}
				
				Type gen = field.getGenericType();
				Object json;
				if(__json instanceof JSONObject){
					json = ((JSONObject)__json).get(field.getName());					
				}else{
					json = null;
				}
				
				// A missing key or a JSON null leaves the field at the value the constructor gave
				// it.
				if(json == null) continue;
				
				// A plain class-typed field that receives a JSON object is built recursively with
				// obj as its parent. A null result leaves the field unchanged.
				if(gen instanceof Class && json instanceof JSONObject){
					// Class Type
					Object result = deserializeObject(json, obj, (Class)gen);
					if(result != null){
						field.set(obj, result);							
					}
				}else if(json instanceof JSONArray){
					// Collection Type
					JSONArray array = (JSONArray)json;
					
					// The collection is taken from the new instance, so its constructor must
					// initialize it. Elements are appended to whatever it already holds.
					Object list_object = field.get(obj);
					
					// The field's generic type must be parameterized, for example List<Integer>.
					// For an element type such as Map<K,V>, its raw type is used.
					Type[] t = ((ParameterizedType) gen).getActualTypeArguments();
					if(t.length > 0){
						for(Object json2 : array){
							Object data = null;
							Class fieldClass;
							if(!(t[0] instanceof ParameterizedType)){
								fieldClass = (Class)t[0];								
							}else{
								fieldClass = (Class)((ParameterizedType)t[0]).getRawType();								
							}
							
							// Conversion goes through text. json-simple parses whole numbers as
							// Long, so an element 5 in a List<Integer> becomes "5" and then
							// Integer 5.
							if(fieldClass.isEnum()){
								data = Enum.valueOf(fieldClass, json2.toString());
							}else if(fieldClass == String.class){
								data = json2.toString();
							}else if(fieldClass == Double.class || gen == double.class){
								data = Double.parseDouble(json2.toString());
							}else if(fieldClass == Float.class || gen == float.class){
								data = Float.parseFloat(json2.toString());
							}else if(fieldClass == Integer.class || gen == int.class){
								data = Integer.parseInt(json2.toString());
							}else if(fieldClass == Long.class || gen == long.class){
								data = Long.parseLong(json2.toString());
							}else if(fieldClass == Byte.class || gen == byte.class){
								data = Byte.parseByte(json2.toString());
							}else if(fieldClass == Boolean.class || gen == boolean.class){
								data = Boolean.parseBoolean(json2.toString());
							}else if (fieldClass == Date.class){
								String source = json2.toString();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
								try {
									// On a parse failure, data stays null and null is still added
									// to the collection.
									data = sdf.parse(source);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}else if(fieldClass.isPrimitive()){
								Class _cls = (Class)field.getGenericType();
								data = _cls.cast(json2);
							}else{
								data = deserializeObject(json2, obj, fieldClass);
							}
							
							// Only List and Set instances receive elements. Other collection types
							// are passed back to field.set unchanged.
							if(list_object instanceof List){
								((List)list_object).add(data);
							}else if(list_object instanceof Set){
								((Set)list_object).add(data);
							}
						}
						field.set(obj, list_object);						
					}
					
				}else if(field.getGenericType() instanceof Class && json instanceof JSONValue){
					System.out.println(json.toString());
				}else if(gen instanceof Class && ((Class)gen).isEnum()){
					// An enum is restored from its name. An unknown name throws
					// IllegalArgumentException, which the catch below prints, and the field keeps
					// its default.
					field.set(obj, Enum.valueOf((Class)gen, json.toString()));
				}else{
					// Scalars are parsed from toString. JSON 3.5 into an int field throws
					// NumberFormatException and leaves the default. Boolean.parseBoolean yields
					// true only for "true" in any letter case.
					if(gen == String.class){
						field.set(obj, json.toString());
					}else if(gen == Double.class || gen == double.class){
						field.set(obj, Double.parseDouble(json.toString()));
					}else if(gen == Float.class || gen == float.class){
						field.set(obj, Float.parseFloat(json.toString()));
					}else if(gen == Integer.class || gen == int.class){
						field.set(obj, Integer.parseInt(json.toString()));
					}else if(gen == Long.class || gen == long.class){
						field.set(obj, Long.parseLong(json.toString()));
					}else if(gen == Byte.class || gen == byte.class){
						field.set(obj, Byte.parseByte(json.toString()));
					}else if(gen == Boolean.class || gen == boolean.class){
						field.set(obj, Boolean.parseBoolean(json.toString()));
					}else if (gen == Date.class){
						String source = json.toString();
						// Uses the same pattern and default time zone as the serializer, so
						// formatted dates read back to the same instant within one JVM.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
						try {
							Object data = sdf.parse(source);
							field.set(obj, data);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}else if(gen instanceof Class && ((Class)gen).isPrimitive()){
						Class _cls = (Class)field.getGenericType();
						
						field.set(obj, _cls.cast(json));
					}else{
						
						if(field.getType() instanceof Type){
							// The map must already exist on the new instance. Keys are stored as
							// strings, and values are converted by the declared value type.
							Object field_object = field.get(obj);
							if(field_object instanceof Map){
								Type[] t = ((ParameterizedType) gen).getActualTypeArguments();
								// Example: for Map<String,Integer> and JSON {"a":1}, t[1] is
								// Integer, so 1 becomes "1" and then Integer 1, and put("a", 1) is
								// called.
								if(t.length > 1){
									JSONObject child_json = (JSONObject)json;
									for(Object it : child_json.keySet()){
										String child_key = it.toString();
										Class child_value_type = (Class)t[1];
										Object child_json_value = child_json.get(child_key);
										Object data;
										if(child_value_type.isEnum()){
											data = Enum.valueOf(child_value_type, child_json_value.toString());
										}else if(child_value_type == String.class){
											data = child_json_value.toString();
										}else if(child_value_type == Double.class || gen == double.class){
											data = Double.parseDouble(child_json_value.toString());
										}else if(child_value_type == Float.class || gen == float.class){
											data = Float.parseFloat(child_json_value.toString());
										}else if(child_value_type == Integer.class || gen == int.class){
											data = Integer.parseInt(child_json_value.toString());
										}else if(child_value_type == Long.class || gen == long.class){
											data = Long.parseLong(child_json_value.toString());
										}else if(child_value_type == Byte.class || gen == byte.class){
											data = Byte.parseByte(child_json_value.toString());
										}else if(child_value_type == Boolean.class || gen == boolean.class){
											data = Boolean.parseBoolean(child_json_value.toString());
										}else if (child_value_type == Date.class){
											String source = child_json_value.toString();
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
											try {
												data = sdf.parse(source);
											} catch (ParseException e) {
												e.printStackTrace();
												data = null;
											}
										}else{
											if(child_value_type.isPrimitive()){
												Class _cls = (Class)field.getGenericType();
												data = _cls.cast(child_json_value);
											}else{
												// Nested map values are built recursively, with the
												// map passed as their parent.
												data = deserializeObject(child_json.get(child_key), field_object, (Class)t[1]);
											}
										}
										
										((Map)field_object).put(child_key, data);
											
									}
								}
							}
						}else{
							System.out.println("Not Found: "+ gen.toString());							
						}
					}
				}
			}catch(Exception e){
				// The exception is printed and the loop moves on to the next field, leaving this
				// field unchanged.
				e.printStackTrace();
			}
		}
		return obj;
	}
}

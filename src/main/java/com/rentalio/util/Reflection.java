/*
 * Reflection helpers: scanning a package's directories for classes, walking up the superclass
 * chain to find declared methods and fields, reading class annotations, and creating objects or
 * reading and writing fields, private ones included. The lookups getMethod and getField feed the
 * accessor helpers, which call setAccessible before get, set or invoke.
 */
package com.rentalio.util;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class Reflection {
	// Scans all classes accessible from the context class loader which belong to
	// the given package and subpackages.
	public static Class[] getClasses(String packageName) throws ClassNotFoundException, IOException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		String path = packageName.replace('.', '/');
		// One URL comes back per classpath root holding the package path; a package inside a jar
		// gives a path that is not a directory on disk, so findClasses returns nothing for it.
		Enumeration<URL> resources = classLoader.getResources(path);
		List<File> dirs = new ArrayList<File>();
		while (resources.hasMoreElements()) {
			URL resource = resources.nextElement();
			// Plus signs are escaped to %2B before decoding because URLDecoder would otherwise
			// turn a literal + in the path into a space.
			dirs.add(new File(URLDecoder.decode(resource.getFile().replace("+", "%2B"), "UTF-8")));
		}
		ArrayList<Class> classes = new ArrayList<Class>();
		for (File directory : dirs) {
			classes.addAll(findClasses(directory, packageName));
		}
		return classes.toArray(new Class[classes.size()]);
	}

	/**
	 * Recursive method used to find all classes in a given directory and subdirs.
	 *
	 * @param directory
	 *            The base directory
	 * @param packageName
	 *            The package name for classes found inside the base directory
	 * @return The classes
	 * @throws ClassNotFoundException
	 */
	private static List<Class> findClasses(File directory, String packageName) throws ClassNotFoundException {
		List<Class> classes = new ArrayList<Class>();
		if (!directory.exists()) {
			return classes;
		}
		File[] files = directory.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				// Each subdirectory name extends the package name, so directory b under base
				// package com.a yields classes in com.a.b.
				classes.addAll(findClasses(file, packageName + "." + file.getName()));
			} else if (file.getName().endsWith(".class")) {
				// Strips the six-character ".class" suffix, so Foo.class becomes package.Foo;
				// nested class files such as Outer$Inner.class are loaded too, and Class.forName
				// initializes each class it loads.
				classes.add(Class.forName(
						packageName + '.' + file.getName().substring(0, file.getName().length() - 6)));
			}
		}
		return classes;
	}

	public static Method getMethod(Class cls, String mName,Class... types) {
		Method method = null;
		// Searches declared methods of any visibility from cls up through its superclasses,
		// stopping at the first match; interfaces are not searched, and null comes back when no
		// class in the chain declares a match.
		while (cls != null) {
			try {
				method = cls.getDeclaredMethod(mName,types);
				break;
			} catch (NoSuchMethodException e) {

				cls = cls.getSuperclass();
			}
		}
		return method;
	}
	public static Method getAccessibleMethod(Class cls, String mName,Class... types) {
		Method method = null;
		Class current = cls;
		while (current != null) {
			try {
				method = current.getDeclaredMethod(mName,types);
				break;
			} catch (NoSuchMethodException e) {

				current = current.getSuperclass();
			}
		}
		// Same superclass walk as getMethod, then the found method is made accessible so private
		// ones can be invoked.
		method.setAccessible(true);
		return method;
	}

	public static boolean contains(Class<?> instance,Class type){
		boolean isFound = false;
		try {
			// Any exception from the annotation lookup, such as a null class, yields false.
			isFound = (instance.getAnnotation(type) != null);
		} catch (Exception ex) {
			isFound = false;
		}
		return isFound;	}

	public static <T extends Annotation> T get (Class<?>instance,Class<T> requestAnnotation){
		T response = null;
		try {
			response = instance.getAnnotation(requestAnnotation);
		} catch (Exception ex) {
			response = null;
		}
		return response;
	}

	public static Field getField(Class cls, String fName) {
		Field field = null;
		while (cls != null) {
			try {
				field = cls.getDeclaredField(fName);
				break;
			} catch (NoSuchFieldException e) {
				// Each level of the hierarchy that lacks the field prints a stack trace before the
				// search moves to the superclass.
				e.printStackTrace();
				cls = cls.getSuperclass();
			}
		}
		return field;
	}
	public static void setAccessibleField(Field field){
		field.setAccessible(true);
	}
	public static void setAccessibleMethod(Method method){method.setAccessible(true);}

	public static Object createInstance(String classFull,Class[] clsTypes, Object ... params) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
		// getConstructor sees only public constructors, unlike createClass, which uses
		// getDeclaredConstructor plus setAccessible so non-public ones work too.
		return Class.forName(classFull).getConstructor(clsTypes ).newInstance(params);
	}

	public static void setField(Object obj, String fName, Object value) throws IllegalAccessException {
		// The search starts at the object's runtime class, so fields declared in superclasses are
		// also found.
		Field field = getField(obj.getClass(), fName);
		field.setAccessible(true);
		field.set(obj, value);
	}
	public static void setStaticField(Class cls,String fName,Object value) throws IllegalAccessException {
		Field field = getField(cls, fName);
		field.setAccessible(true);
		// The receiver is null because the field is static.
		field.set(null,value);
	}
	public static Object getStaticField(Class cls,String fName) throws IllegalAccessException {
		Field field = getField(cls, fName);
		field.setAccessible(true);
	 	return field.get(null);
	}
	public static Object getStaticMethod(Class cls,String mName) throws IllegalAccessException, InvocationTargetException {
		// Only a no-argument method is looked up, and it is invoked with a null receiver, so it
		// must be static; its return value is passed back.
		Method method = getMethod(cls, mName);
		method.setAccessible(true);
		return method.invoke(null);
	}

	public static Object createClass(Object[] args,Class cls,Class<?>... argTypes) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {

		Constructor c = cls.getDeclaredConstructor(argTypes);
		c.setAccessible(true);
		return c.newInstance(args);
	}
}

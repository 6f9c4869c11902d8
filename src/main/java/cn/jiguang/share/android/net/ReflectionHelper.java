/*
 * Finds a class by name once, then calls its public static methods by name, so callers need no
 * compile-time reference to that class. loadClass must run first, because invokeStatic reads the
 * class it stored in one static field that every caller shares.
 */
package cn.jiguang.share.android.net;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helper: loadClass loads the named class; invokeStatic calls the named static method
 * of the class loaded last, with the context followed by the arguments, and returns its result.
 */
public class ReflectionHelper {
	private static Class<?> loaded;

	public static Class<?> loadClass(String className) throws ClassNotFoundException {
		loaded = Class.forName(className);
		return loaded;
	}

	public static Object invokeStatic(Context context, String methodName, Object[] args) throws Exception {
		// The array has one more slot than args because the context always goes first, so two args
		// become three call arguments.
		Object[] callArgs = new Object[args.length + 1];
		callArgs[0] = context;
		System.arraycopy(args, 0, callArgs, 1, args.length);
		for (Method method : loaded.getMethods()) {
			if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
					&& method.getParameterTypes().length == callArgs.length) {
				return method.invoke(null, callArgs);
			}
		}
		throw new NoSuchMethodException(methodName);
	}
}

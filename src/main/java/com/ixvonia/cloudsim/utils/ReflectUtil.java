/*
 * Looks up classes, public static fields and public methods by name through reflection, and logs
 * failures and returns null instead of throwing.
 */
package com.ixvonia.cloudsim.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
	/*
	 * 反射 ：调用未公开的接口。
	 */
	public static Object getStaticField(String className, String fieldName) {
		Object value = null;
		try {
			Class<?> class1 = Class.forName(className);
			// getField finds only public fields, including inherited ones. Passing null to get
			// reads the field as static.
			Field field = class1.getField(fieldName);
			value = field.get(null);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.errorMsg("className : " + className + "| error_msg " + e.getMessage());
		}
		// null means either a failure or a field whose value is null, and callers cannot tell
		// these apart.
		return value;
	}

	public static Object invokeMethod(String className, String methodName, Object obj,
									  Class<?>[] parameterTypes, Object[] args) {
		Object object = null;
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, parameterTypes);
			// obj may be null for a static method. An exception thrown by the method itself
			// arrives wrapped and is logged like a lookup failure.
			object = method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
			AppLogger.errorMsg("className : " + className +"| methodName:" + methodName + "| error_msg " + e.getMessage());
		}
		return object;
	}
}

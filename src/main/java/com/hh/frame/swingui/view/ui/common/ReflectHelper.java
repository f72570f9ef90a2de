package com.hh.frame.swingui.view.ui.common;

import java.lang.reflect.Method;

public class ReflectHelper {

	/**
	 * 通过反射调用 owner 中声明的方法（可为非公开方法）
	 *
	 * @param owner      声明该方法的类
	 * @param target     调用对象，静态方法时可为 null
	 * @param name       方法名
	 * @param paramTypes 参数类型
	 * @param args       参数
	 * @return 方法的返回值；找不到或调用失败时为 null
	 */
	public static Object invokeMethod(Class<?> owner, Object target, String name, Class<?>[] paramTypes, Object[] args) {
		try {
			Method method = owner.getDeclaredMethod(name, paramTypes);
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Exception e) {
			return null;
		}
	}
}

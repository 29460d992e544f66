package com.ibm.mm.server.model.widget;

import com.ibm.mashups.model.WidgetModel;
import com.ibm.mashups.widget.WidgetLocator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Read-only view of a {@link WidgetModelImpl}: the returned object implements only {@link WidgetModel}
 * (and its locator only {@link WidgetLocator}), so the controller methods of the implementation
 * (create, insert, delete, commit, ...) cannot be reached by casting.
 */
public class WidgetModelReadOnlyProxy implements InvocationHandler {

	/** The wrapped model or locator. */
	private final Object delegate;

	private WidgetModelReadOnlyProxy(Object delegate) {
		this.delegate = delegate;
	}

	/**
	 * Wraps the given model into a read-only proxy.
	 * 
	 * @param model the model implementation
	 * @return a {@link WidgetModel} that only exposes the read methods
	 */
	public static WidgetModel newInstance(WidgetModelImpl model) {
		return (WidgetModel) wrap(model, WidgetModel.class);
	}

	private static Object wrap(Object delegate, Class<?> type) {
		return Proxy.newProxyInstance(WidgetModelReadOnlyProxy.class.getClassLoader(), new Class<?>[] { type },
				new WidgetModelReadOnlyProxy(delegate));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class && "equals".equals(method.getName())) {
			return proxy == args[0];
		}
		Object result;
		try {
			result = method.invoke(delegate, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		if (result instanceof WidgetLocator && "getLocator".equals(method.getName())) {
			return wrap(result, WidgetLocator.class);
		}
		return result;
	}
}

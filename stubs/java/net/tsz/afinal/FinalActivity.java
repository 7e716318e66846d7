// Stand-in for afinal (not served): view injection of @ViewInject fields by reflection.
package net.tsz.afinal;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	/** Injects the activity's fields from its content view; call it after setContentView. */
	public static void initInjectedView(Activity activity) {
		initInjectedView(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Injects every @ViewInject field of target (its class and superclasses) with the view of that
	 * id found under root. A view that isn't there leaves the field null and gets no listener.
	 */
	public static void initInjectedView(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.id());
				field.setAccessible(true);
				try {
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && !TextUtils.isEmpty(inject.click())) {
					view.setOnClickListener(new ClickMethodListener(target, inject.click()));
				}
			}
		}
	}

	/** Calls target's public method name(View) on click. */
	private static class ClickMethodListener implements View.OnClickListener {
		private final Object target;
		private final String methodName;

		ClickMethodListener(Object target, String methodName) {
			this.target = target;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			try {
				Method method = target.getClass().getMethod(methodName, View.class);
				method.invoke(target, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException("no public method " + methodName + "(View) in " + target.getClass().getName(), e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

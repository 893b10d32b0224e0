/*
 * Same deferred reflective call as a Thread subclass: after start(), run() does the optional
 * sleep, then passes the target's declared methods, stored name and arguments to
 * HttpUtil.invokeMethod.
 */
package wellario.mytask;

import java.lang.reflect.Method;

import wellario.util.HttpUtil;

public class DelayedInvokeThread extends Thread {
	int delayMillis = 0;
	Object target;
	String methodName;
	Object[] args;
	Method[] methods;

	public DelayedInvokeThread(Object target, String methodName, Object... args) {
		this.target = target;
		this.methodName = methodName;
		this.args = args;
		this.methods = target.getClass().getDeclaredMethods();
	}

	@Override
	public void run() {
		try {
			// Skips the sleep for the default of 0.
			if (delayMillis > 0) {
				sleep(delayMillis);
			}
			HttpUtil.invokeMethod(methods, target, methodName, args);
		} catch (Exception e) {
		}
	}
}

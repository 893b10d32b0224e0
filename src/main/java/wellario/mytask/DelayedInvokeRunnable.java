/*
 * Defers a reflective call: the constructor captures target, method name and arguments, and run()
 * waits delayMillis before passing them to HttpUtil.invokeMethod.
 */
package wellario.mytask;

import java.lang.reflect.Method;

import wellario.util.HttpUtil;

public class DelayedInvokeRunnable implements Runnable {
	int delayMillis = 0;

	Object target;
	String methodName;
	Object[] args;
	Method[] methods;

	public DelayedInvokeRunnable(Object target, String methodName, Object... args) {
		this.target = target;
		this.methodName = methodName;
		this.args = args;
		// Only methods the target's own class declares, not inherited ones; a null target throws
		// here.
		this.methods = target.getClass().getDeclaredMethods();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(this.delayMillis);
			HttpUtil.invokeMethod(methods, target, methodName, args);
		} catch (Exception e) {
		}
	}
}

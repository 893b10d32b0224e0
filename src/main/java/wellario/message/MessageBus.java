package wellario.message;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls a method by name later, on the main thread. The call goes to the most recently registered
 * object, still alive, that declares a method of that name taking as many arguments as were
 * posted; the arguments are passed one by one, and a null array means no arguments.
 * Registrations are held weakly. A missing method or a failing call is dropped.
 */
public class MessageBus {

	private static final MessageBus instance = new MessageBus();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<WeakReference<Object>> targets = new ArrayList<WeakReference<Object>>();

	public static MessageBus getInstance() {
		return instance;
	}

	/**
	 * Registering an object again makes it the most recent one.
	 */
	public synchronized void register(Object target) {
		unregister(target);
		targets.add(new WeakReference<Object>(target));
	}

	/**
	 * Drops the object, and any registration that is no longer alive.
	 */
	public synchronized void unregister(Object target) {
		for (int i = targets.size() - 1; i >= 0; i--) {
			Object o = targets.get(i).get();
			if (o == null || o == target) {
				targets.remove(i);
			}
		}
	}

	public void send(int delayMs, final String methodName, final String... args) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				deliver(methodName, args);
			}
		}, delayMs);
	}

	private void deliver(String methodName, String[] args) {
		int count = args == null ? 0 : args.length;
		Object target = null;
		Method method = null;
		synchronized (this) {
			for (int i = targets.size() - 1; i >= 0 && method == null; i--) {
				target = targets.get(i).get();
				if (target == null) {
					continue;
				}
				for (Method m : target.getClass().getDeclaredMethods()) {
					if (m.getName().equals(methodName) && m.getParameterTypes().length == count) {
						method = m;
						break;
					}
				}
			}
		}
		if (method == null) {
			return;
		}
		try {
			method.setAccessible(true);
			method.invoke(target, (Object[]) args);
		} catch (Exception e) {
		}
	}
}

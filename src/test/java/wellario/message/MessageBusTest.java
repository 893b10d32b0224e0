package wellario.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The bus calls only the newest registered object that declares the method with as many
 * parameters as arguments were posted, and only once the delay has passed on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

	static class Screen {
		String got = null;

		public void showText(String flag, String text) {
			got = flag + text;
		}
	}

	static class Notice {
		String got = null;

		public void showText(String text) {
			got = text;
		}
	}

	@Test
	public void newestObjectDeclaringNameAndArityGetsTheCall() {
		Screen older = new Screen();
		Screen newer = new Screen();
		Notice newest = new Notice();
		MessageBus.getInstance().register(older);
		MessageBus.getInstance().register(newer);
		MessageBus.getInstance().register(newest);

		MessageBus.getInstance().send(20, "showText", "0", "saved");
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertNull(newer.got);

		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertEquals("0saved", newer.got);
		assertNull(older.got);
		assertNull(newest.got);
	}
}

package wellario.sample;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as README says (mvn -B test -Dtest=AppRun): the backend replacement and the launcher activity, built
 * and resumed; prints what the first screen shows and writes its screenshot to target/app.png. With -Dphone and
 * -Dpassword it starts as a later run that logs in with them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends AppTest {

	@Test
	public void run() throws Exception {
		// the native graphics' buffer classes are looked up here, on the main thread: from the request pool the lookup aborts the run
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		start(System.getProperty("phone"), System.getProperty("password"));
		settle();
		System.out.println("== the screen shows:\n" + shown());
		View screen = app.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/app.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

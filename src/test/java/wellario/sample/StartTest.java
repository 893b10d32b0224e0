package wellario.sample;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuide() {
		start(null, null);
		assertNotNull(open("firstready"));
		assertNull(screen("mylogin"));
	}

	@Test
	public void laterRunLogsInWithTheStoredPhoneAndPassword() {
		login("13800000001", "123456");
		assertShows("500");
		// a fix that arrives after the start reaches home's nearby shops
		locate();
		assertShows("示例小店\n北京市朝阳区示例路8号\n278米");
	}
}

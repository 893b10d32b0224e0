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
	}
}

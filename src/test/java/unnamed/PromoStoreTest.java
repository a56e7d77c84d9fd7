/*
 * Checks which of three saved promos PromoStore.find picks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoStoreTest {

	@Test
	public void findSkipsTheOwnPackageAndPicksTheLeastShown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PromoStore ps = new PromoStore(activity);
		List<PromoInfo> promos = new ArrayList<PromoInfo>();
		for (String id : new String[] { activity.getPackageName(), "com.example.a", "com.example.b" }) {
			PromoInfo pi = new PromoInfo();
			pi.url = "market://details?id=" + id;
			promos.add(pi);
		}
		// saveAll gives all three priority 0, then store sets a to 2 and b to 1. find skips the
		// own package's url despite its 0 and returns b, the lowest of the rest.
		ps.saveAll(promos);
		ps.store("market://details?id=com.example.a", 2);
		ps.store("market://details?id=com.example.b", 1);

		assertEquals("market://details?id=com.example.b", ps.find(activity.getPackageName()).url);
	}
}

package com.mobile.ussi;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void launcherOpens() {
		MainInputKodeLkm a = Robolectric.buildActivity(MainInputKodeLkm.class).setup().get();
		assertNotNull(a.findViewById(R.id.btnProses));
	}
}

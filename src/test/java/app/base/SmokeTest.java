package app.base;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    public static class Screen extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    @Test
    public void starts() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(s.toolbar);
        assertSame(s.toolbar, s.getSupportActionBar() == null ? null : s.toolbar);
    }
}

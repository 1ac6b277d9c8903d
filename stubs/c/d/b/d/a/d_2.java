package c.d.b.d.a;

import android.os.Bundle;

/**
 * Stand-in for the ads SDK (can't run here): an ad request, built by a_2.
 */
public class d_2 {

    /**
     * The request's parameters as they are sent with a load.
     */
    public final Bundle a;

    public d_2(a_2 builder) {
        a = new Bundle(builder.extras);
    }

    /**
     * Builder of a request.
     */
    public static class a_2 {

        public final Bundle extras = new Bundle();

        public d_2 a() {
            return new d_2(this);
        }
    }
}

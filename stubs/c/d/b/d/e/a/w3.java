package c.d.b.d.e.a;

import c.d.b.d.a.r.j;

/**
 * Stand-in for the ads SDK (can't run here): wraps the app's native ad listener for uc2.
 */
public class w3 {

    public final j.a_2 listener;

    public w3(j.a_2 listener) {
        this.listener = listener;
    }
}

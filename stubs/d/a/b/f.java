package d.a.b;

/**
 * Stand-in for the referral link SDK (can't reach its service here): an error reported instead of
 * a link's parameters.
 */
public class f {

    /**
     * What went wrong.
     */
    public final String a;

    public f(String message) {
        a = message;
    }
}

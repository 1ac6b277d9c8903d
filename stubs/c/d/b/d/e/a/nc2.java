package c.d.b.d.e.a;

/**
 * Stand-in for the ads SDK (can't run here): the process-wide holder j of the ads client factory b.
 */
public class nc2 {

    public static final nc2 j = new nc2();

    public final cc2 b = new cc2();
}

package c.d.b.d.a.x;

/**
 * Stand-in for the ads SDK (can't run here): a rewarded ad; the working object is
 * c.d.b.d.e.a.ag.
 */
public abstract class b_2 {
}

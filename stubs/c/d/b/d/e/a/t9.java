package c.d.b.d.e.a;

/**
 * Stand-in for the ads SDK (can't run here): the mediation adapter creator handed to jc2. The
 * stand-in has no adapters.
 */
public class t9 {
}

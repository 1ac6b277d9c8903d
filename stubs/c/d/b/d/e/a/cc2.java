package c.d.b.d.e.a;

/**
 * Stand-in for the ads SDK (can't run here): the factory jc2 builds native loaders with. The
 * stand-in needs nothing from it.
 */
public class cc2 {
}

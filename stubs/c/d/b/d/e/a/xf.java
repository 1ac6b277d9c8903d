package c.d.b.d.e.a;

/**
 * Stand-in for the ads SDK (can't run here): the reward a rewarded ad grants.
 */
public class xf {
}

/*
 * Boxed Booleans, so null (not yet found) stays distinct from false.
 */
package core.cleaner.common.base.rom;

/**
 * What the system is, found once and cached; null until then.
 */
public class RomUtils {

    public static Boolean isMiui;

    public static Boolean isMeizu;
}

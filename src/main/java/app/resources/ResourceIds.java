/*
 * Holds four integer resource identifiers in one public static array.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] ids = new int[] {
            0x7f0300c2, 
            0x7f0300c3, 
            0x7f0300c4, 
            0x7f0300c5, 
    };
}

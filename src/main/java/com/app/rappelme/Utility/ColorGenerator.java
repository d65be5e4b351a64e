package com.app.rappelme.Utility;

/**
 * Picks a colour for a key from a fixed palette, so the same key always gets the same colour.
 */
public class ColorGenerator {

    public static ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffc62828, 0xffad1457, 0xff6a1b9a, 0xff283593, 0xff1565c0, 0xff00838f,
            0xff2e7d32, 0xff9e9d24, 0xffef6c00, 0xff4e342e, 0xff37474f});

    private final int[] colors;

    public ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        return colors[Math.abs(key.hashCode() % colors.length)];
    }
}

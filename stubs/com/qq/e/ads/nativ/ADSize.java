// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.nativ;

/** The size is taken and not used: the stand-in's views draw nothing. */
public class ADSize {
    public ADSize(int width, int height) {
    }
}

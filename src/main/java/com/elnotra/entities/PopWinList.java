/*
 * One winArray entry: a prize class and its mobile.
 */
package com.elnotra.entities;

public class PopWinList {
    public int winCls;
    public String mobile;
}

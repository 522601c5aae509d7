/*
 * Serializable, with nested AdImage too, so a whole ad can travel as the newad intent extra.
 * adList starts empty.
 */
package com.elnotra.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewAdInfo implements Serializable {
    public int Id;
    public String StartDate;
    public List<AdImage> adList = new ArrayList<AdImage>();

    public static class AdImage implements Serializable {
        public String imgUrl;
    }
}

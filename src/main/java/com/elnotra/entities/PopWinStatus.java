package com.elnotra.entities;

import java.util.List;

public class PopWinStatus {
    /** 1 once the draw is made. */
    public int lotteStatus;
    /** The prize class the mobile won, 0 for none. */
    public int winStatus;
    public List<PopWinList> winArray;
}

package com.lorsarix.swipemenulistview;

/**
 * Used to construct a swipe menu.
 */
public interface SwipeMenuCreator {

    /**
     * Implementations fill in the menu that is passed to them.
     */
    void create(SwipeMenu menu);

}

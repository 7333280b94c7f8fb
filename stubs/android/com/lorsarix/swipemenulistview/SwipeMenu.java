// Stand-in for the swipe-menu list's SwipeMenu: only a parameter type of SwipeMenuCreator, which
// nothing in the app uses.
package com.lorsarix.swipemenulistview;

public class SwipeMenu {
}

package app.player.ui2;

import java.util.ArrayList;

/** One titled group of menu entries. */
public class ListItem {
    public String title;
    public ArrayList<String> items = new ArrayList<>();
}

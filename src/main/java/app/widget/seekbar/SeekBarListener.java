package app.widget.seekbar;

/** The seek bar's change listener; the control panel sets one that reacts to nothing. */
public interface SeekBarListener {
}

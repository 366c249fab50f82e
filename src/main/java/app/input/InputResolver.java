package app.input;

/** Takes input one line at a time. */
public interface InputResolver {
    void resolve(String input);
}

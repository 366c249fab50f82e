/*
 * A single resolve mode, DEFAULT, the kind AppUtils.buildResult takes.
 */
package app.resolver;

public enum ResolveMode {
    DEFAULT
}

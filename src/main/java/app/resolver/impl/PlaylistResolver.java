/*
 * Consumes input one line per call for a SessionState. The first line is kept and checked for a
 * marker. Later lines are added to the context until a terminator line arrives. At that point a
 * result is built, a handler is chosen, the handler handles it and the owner is finished. Any
 * exception goes to owner.fail.
 */
package app.resolver.impl;

import app.Request;
import app.Result;

import app.input.InputResolver;

import app.resolver.ResolveMode;
import app.resolver.ResolverContext;

import app.AppUtils;

import java.util.Locale;

public final class PlaylistResolver implements InputResolver {

    public final SessionState owner;

    public PlaylistResolver(SessionState owner) {
        this.owner = owner;
    }

    @Override
    public final void resolve(String input) {

        try {

            // A null firstLine means this is the first call. Setting it here sends every later
            // call to the other branches.
            if (this.owner.firstLine == null) {

                this.owner.firstLine = input;

                // A first line without the marker only prints a message and clears the request's
                // listener. Later lines are still read and collected.
                if (!this.owner.firstLine.contains(decode(0,5,6953))) {

                    System.out.println(decode(5,14,1323));
                    ((Request) this.owner.request).listener = null;
                }
            } else if (decode(14,15,3076).equals(input)) {

                // The terminator line itself is never added to the context.
                Result result = AppUtils.instance.buildResult(this.owner.request, ResolveMode.DEFAULT, this.owner.context, true);
                this.owner.handler = AppUtils.instance.handlerFor(result, this.owner.target, this.owner.context);

                // Handler choice falls back in three steps: handlerFor, then
                // UrlResolver.resolve(context), then a PlaylistHolder built from a header value.
                if (this.owner.handler == null) {

                    SessionState owner = this.owner;
                    ResolverContext context = this.owner.context;

                    owner.handler = UrlResolver.resolve(context);

                    if (this.owner.handler == null) {

                        String text = decode(15,27,6195);
                        // Locale.US keeps the lowercased header name the same whatever the device
                        // locale is.
                        String value = context.headers.get(text.toLowerCase(Locale.US));
                        owner.handler = new PlaylistHolder(value);
                    }
                }
                this.owner.handler.handle(result, this.owner.target);

                // finish runs only if handle returns normally. If anything above throws, fail runs
                // instead.
                this.owner.finish();
            } else {
                this.owner.context.addLine(input);
            }
        } catch (Exception e) {
            this.owner.fail(e);
        }
    }

    private static short[] encoded = {7009,7037,7037,7033,6918,1349,1348,1375,1291,1347,1375,1375,1371,1290,3081,6256,6236,6237,6215,6230,6237,6215,6174,6247,6218,6211,6230};

    private static String decode(int index, int end, int key) {

        char[] decoded = new char[end - index];

        for (int i = 0; i < end - index; i++) {
            decoded[i] = (char) (encoded[index + i] ^ key);
        }

        return new String(decoded);
    }
}

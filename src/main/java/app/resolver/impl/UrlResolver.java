package app.resolver.impl;

import app.resolver.ResolverContext;

/** The handler for a request whose headers name a location; null when they name none. */
public class UrlResolver {

    public static PlaylistHolder resolve(ResolverContext context) {
        String location = context.headers.get("location");
        return location == null ? null : new PlaylistHolder(location);
    }
}

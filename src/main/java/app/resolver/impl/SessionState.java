package app.resolver.impl;

import app.resolver.ResolverContext;

/** What a PlaylistResolver has read of one request so far, and how it ended. */
public class SessionState {
    public String firstLine;
    public Object request;
    public Object target;
    public ResolverContext context = new ResolverContext();
    public PlaylistHolder handler;
    public boolean finished;
    public Exception failure;

    public SessionState(Object request, Object target) {
        this.request = request;
        this.target = target;
    }

    public void finish() {
        finished = true;
    }

    public void fail(Exception e) {
        failure = e;
    }
}

package com.evnevex.panel.daemon.preprocessor;

import io.netty.handler.codec.http.HttpHeaders;

import org.restexpress.Request;
import org.restexpress.exception.UnauthorizedException;
import org.restexpress.preprocessor.HttpBasicAuthenticationPreprocessor;

/**
 * Lets a request pass only with HTTP Basic whose password is the daemon's authentication key; the
 * user name is not checked.
 */
public class HttpBasicAuthenticationKeyPreprocessor extends HttpBasicAuthenticationPreprocessor {

    private final String realm;
    private final String key;

    public HttpBasicAuthenticationKeyPreprocessor(String realm, String key) {
        super(realm);
        this.realm = realm;
        this.key = key;
    }

    @Override
    public void process(Request request) {
        // The parent answers 401 without Basic credentials and attaches the password it read.
        super.process(request);
        if (!key.equals(request.getAttachment(X_AUTHENTICATED_PASSWORD))) {
            UnauthorizedException e = new UnauthorizedException("Authentication required");
            e.setHeader(HttpHeaders.Names.WWW_AUTHENTICATE, "Basic realm=\"" + realm + "\"");
            throw e;
        }
    }
}

/*
 * Stand-in for RestExpress's logging plugin, which no registry here serves: a small working
 * replacement that logs each request's method, URL, response status and time through slf4j under
 * the given name, and each exception a request throws.
 */
package org.restexpress.plugin.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.restexpress.Request;
import org.restexpress.Response;
import org.restexpress.pipeline.MessageObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingMessageObserver extends MessageObserver {
    private final Logger logger;
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public LoggingMessageObserver(String name) {
        this.logger = LoggerFactory.getLogger(name);
    }

    @Override
    protected void onReceived(Request request, Response response) {
        startTimes.put(request.getCorrelationId(), System.currentTimeMillis());
    }

    @Override
    protected void onException(Throwable exception, Request request, Response response) {
        logger.warn("{} {} threw {}", request.getEffectiveHttpMethod(), request.getUrl(), exception.toString());
        logger.debug("Trace", exception);
    }

    @Override
    protected void onComplete(Request request, Response response) {
        Long start = startTimes.remove(request.getCorrelationId());
        String time = start == null ? "?" : String.valueOf(System.currentTimeMillis() - start);
        logger.info("{} {} responded with {} in {}ms", request.getEffectiveHttpMethod(), request.getUrl(), response.getResponseStatus(), time);
    }
}

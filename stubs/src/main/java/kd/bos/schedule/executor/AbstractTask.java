// Stand-in for the platform API, written from this project's calls.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

/**
 * A schedule task: the host creates it and calls execute with the request context and the
 * task's parameters.
 */
public abstract class AbstractTask {

    public abstract void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException;
}

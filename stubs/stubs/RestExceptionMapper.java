package stubs;

import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's REST error handling: a failing resource answers a ResponseMsg
 * whose retCode is not "200" and whose errorDesc is the message.
 */
@Provider
@Component
public class RestExceptionMapper implements ExceptionMapper<Exception> {
    private static final Logger logger = LoggerFactory.getLogger(RestExceptionMapper.class);

    @Override
    public Response toResponse(Exception e) {
        logger.error("REST call failed", e);
        if (e instanceof javax.ws.rs.WebApplicationException) {
            Response r = ((javax.ws.rs.WebApplicationException) e).getResponse();
            if (r.getStatus() < 500) {
                return r;
            }
        }
        ResponseMsg<Object> msg = new ResponseMsg<Object>();
        msg.setRetCode("500");
        Throwable cause = e;
        while (cause.getMessage() == null && cause.getCause() != null) {
            cause = cause.getCause();
        }
        msg.setErrorDesc(cause.getMessage() == null ? cause.toString() : cause.getMessage());
        return Response.ok(msg, MediaType.APPLICATION_JSON_TYPE.withCharset("UTF-8")).build();
    }
}

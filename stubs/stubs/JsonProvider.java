package stubs;

import ixrano.platform6.commons.utils.JsonHelper;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import org.springframework.stereotype.Component;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

/**
 * Stand-in support: the JSON reader/writer of the REST resources and of RestClient, on the
 * same ObjectMapper as JsonHelper.
 */
@Provider
@Component
@Consumes({MediaType.APPLICATION_JSON, "text/json", "*/*"})
@Produces({MediaType.APPLICATION_JSON, "text/json", "*/*"})
public class JsonProvider extends JacksonJsonProvider {
    public JsonProvider() {
        super(JsonHelper.getInstance().getMapper());
    }
}

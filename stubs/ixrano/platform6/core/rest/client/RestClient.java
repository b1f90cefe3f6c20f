package ixrano.platform6.core.rest.client;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;

import stubs.JsonProvider;

/**
 * Stand-in for the platform's REST client: JSON GET and POST through the JAX-RS client, reading
 * the reply as the given type.
 */
public class RestClient {
    private static final Client CLIENT = ClientBuilder.newBuilder().register(JsonProvider.class).build();

    public static <R> R doGet(String url, GenericType<R> type) {
        return CLIENT.target(url).request(MediaType.APPLICATION_JSON).get(type);
    }

    public static <T, R> R doPost(String url, T body, GenericType<R> type) {
        return CLIENT.target(url).request(MediaType.APPLICATION_JSON)
                .post(Entity.entity(body, MediaType.APPLICATION_JSON_TYPE.withCharset("UTF-8")), type);
    }
}

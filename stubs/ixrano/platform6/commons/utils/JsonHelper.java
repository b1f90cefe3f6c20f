package ixrano.platform6.commons.utils;

import java.io.IOException;
import java.text.DateFormat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the platform's JSON helper: one ObjectMapper (unknown properties ignored) whose
 * failures come out as unchecked exceptions.
 */
public class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static JsonHelper getBaseInstance() {
        return INSTANCE;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    public JsonNode readTree(String json) {
        try {
            return mapper.readTree(json);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public <R> R readValue(String json, Class<R> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public <R> R readValue(String json, TypeReference<R> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public <R> R readValue(String json, DateFormat dateFormat, TypeReference<R> type) {
        try {
            return mapper.readerFor(type).with(mapper.getDeserializationConfig().with(dateFormat)).readValue(json);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public String writeValueAsString(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}

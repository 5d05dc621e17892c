/*
 * Every contacts presenter that uses it pairs call with a reader built from check, of or list.
 * Parsing therefore runs off the main thread, and a failed answer surfaces as a Failed in the
 * error callback, which message turns into text.
 */
package com.zennomex.contacts.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Reads the server's answers: a failed answer becomes an error carrying the server's message, any
 * other error the network message.
 */
public class Answers {

    public static final String NETWORK_ERROR = "网络异常,请稍后重试";
    private static final Gson GSON = new Gson();

    public static class Failed extends RuntimeException {
        Failed(String message) {
            super(message);
        }
    }

    public static JsonObject check(JsonObject answer) {
        if (answer.has("failed") && answer.get("failed").getAsBoolean()) {
            JsonElement message = answer.get("message");
            // An answer with "failed" true throws Failed with its message, or with NETWORK_ERROR
            // when the message is absent or JSON null; a missing or false "failed" passes
            // unchanged.
            throw new Failed(message == null || message.isJsonNull() ? NETWORK_ERROR : message.getAsString());
        }
        return answer;
    }

    public static <T> T of(JsonObject answer, Class<T> type) {
        return GSON.fromJson(check(answer), type);
    }

    public static <T> T of(JsonObject answer, String key, Class<T> type) {
        // A missing key gives null, since Gson returns null for a null element.
        return GSON.fromJson(check(answer).get(key), type);
    }

    public static <T> ArrayList<T> list(JsonObject answer, String key, Class<T> type) {
        ArrayList<T> list = GSON.fromJson(check(answer).get(key), TypeToken.getParameterized(ArrayList.class, type).getType());
        // A missing key gives an empty list rather than null.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The call on the io thread, its answer read by reader, delivered on the main thread.
     */
    public static <T> Observable<T> call(Observable<JsonObject> call, Function<JsonObject, T> reader) {
        // map sits before observeOn, so the reader runs on the io thread and anything it throws
        // reaches onError.
        return call.map(reader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static String message(Throwable throwable) {
        return throwable instanceof Failed ? throwable.getMessage() : NETWORK_ERROR;
    }
}

package com.xh.xhcore.common.http.strategy.xh.callback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a request. T is the type the response body is read into: String takes the body as
 * it is, any other type is read from the JSON body.
 */
public abstract class BaseXHHttpCallback<T> {

    private String httpMsg;

    public abstract void success(T t);

    public abstract void failed(int code, String msg);

    /**
     * The raw body of the last failed response (the server's error text), or null.
     */
    public String getHttpMsg() {
        return httpMsg;
    }

    public void setHttpMsg(String httpMsg) {
        this.httpMsg = httpMsg;
    }

    @SuppressWarnings("unchecked")
    public T parseResponse(String body) {
        Type type = resultType();
        // An empty body gives null through Gson; malformed JSON throws, which the request proxy
        // reports as failed(-1).
        return type == String.class ? (T) body : new Gson().fromJson(body, type);
    }

    /**
     * The type argument given by the nearest superclass that binds T to a real type.
     */
    private Type resultType() {
        // Walks up from the concrete class: an anonymous new HttpCallBack<Foo>(false){} binds T on
        // its direct superclass.
        for (Class<?> c = getClass(); c != BaseXHHttpCallback.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                // A type variable, i.e. T passed on by a generic subclass, is skipped, and the
                // search goes on upward.
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    return argument;
                }
            }
        }
        // With no binding found, as for a raw subclass, the body is handed on as a String.
        return String.class;
    }
}

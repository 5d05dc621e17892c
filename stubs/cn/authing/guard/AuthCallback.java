/*
 * Stand-in for the Authing Guard SDK's AuthCallback (cn.authing.guard), which no registry serves:
 * the answer of a sign-in, with a code (200 on success), a message and the data.
 */
package cn.authing.guard;

public interface AuthCallback<T> {

    void call(int code, String message, T data);
}

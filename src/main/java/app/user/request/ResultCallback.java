/*
 * Gets the raw reply body on success, or the Volley error on failure.
 */
package app.user.request;

public interface ResultCallback {

    void onSuccess(String result);

    void onFailure(Exception e);
}

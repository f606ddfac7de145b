/*
 * Callback contract that receives either a result string or a failure message.
 */
package callback;

public interface ResultCallback2 {

    void onSuccess(String ret);

    void onFailure(String errms);
}

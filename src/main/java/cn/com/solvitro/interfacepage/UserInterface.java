/*
 * Callback that reports a success flag together with an id string to its implementer.
 */
package cn.com.solvitro.interfacepage;

public interface UserInterface {
    public void getUserdate(boolean isSuccess,String id);
}

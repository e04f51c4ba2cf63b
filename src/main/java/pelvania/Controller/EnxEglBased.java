/*
 * Lazily creates one shared EglBase on the first getInstance call and returns that same object
 * afterward.
 */
package pelvania.Controller;

import org.webrtc.EglBase;

public class EnxEglBased {

    private static EglBase eglBased;

    public static EglBase getInstance(){

        if(eglBased==null){
            eglBased = EglBase.create();
        }
        return eglBased;
    }
}

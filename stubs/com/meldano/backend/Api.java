// Stand-in for the app's backend server (not served): where the job areas register their methods.
package com.meldano.backend;

public interface Api {
    void on(String method, Handler h);
}

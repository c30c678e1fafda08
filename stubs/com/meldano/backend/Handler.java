// Stand-in for the app's backend server (not served): one API method; what it returns becomes "data".
package com.meldano.backend;

@FunctionalInterface
public interface Handler {
    Object handle(Req r);
}

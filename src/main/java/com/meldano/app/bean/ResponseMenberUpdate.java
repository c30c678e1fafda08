package com.meldano.app.bean;

/**
 * Answer of the test member update: only code and msg are read.
 */
public class ResponseMenberUpdate extends BaseBean {
}

/*
 * Presenter for the login screen, inheriting all behaviour from LoginCtr.IPre.
 */
package com.meldano.app.ui.presenter.login

import com.meldano.app.ui.contract.login.LoginCtr

class LoginPreImpl : LoginCtr.IPre()

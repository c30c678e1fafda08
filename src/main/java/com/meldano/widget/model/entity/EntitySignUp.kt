package com.meldano.widget.model.entity

import com.meldano.widget.lesson.course.PayDialog

/**
 * The sign-up dialog data is [PayDialog]; this name serves callers that import it from here.
 */
typealias EntitySignUp = PayDialog

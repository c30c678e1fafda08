package com.meldano.widget.core

/**
 * The span builder is [com.meldano.widget.span.SpanBuilder]; this name serves callers that import
 * it from here.
 */
typealias SpanBuilder = com.meldano.widget.span.SpanBuilder

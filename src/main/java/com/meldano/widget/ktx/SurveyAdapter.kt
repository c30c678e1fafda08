package com.meldano.widget.ktx

/**
 * The survey list adapter is [com.meldano.widget.sur2.SurLy2.ItemAdapter]; this name serves
 * callers that import it from here.
 */
typealias SurveyAdapter = com.meldano.widget.sur2.SurLy2.ItemAdapter

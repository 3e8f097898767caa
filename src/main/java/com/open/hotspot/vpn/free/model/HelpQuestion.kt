package com.open.hotspot.vpn.free.model

/**
 * One entry of the help screen: a question and its answer.
 */
class HelpQuestion(val question: String, val answer: String)

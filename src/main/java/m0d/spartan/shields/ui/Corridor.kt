package m0d.spartan.shields.ui

/**
 * Top-level constant, readable from any file in this package without a class prefix.
 */
const val cheeseId = "amazing_mod"

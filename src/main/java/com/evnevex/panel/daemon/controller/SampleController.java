package com.evnevex.panel.daemon.controller;

/**
 * Configuration creates it; no route uses it yet.
 */
public class SampleController {
}

package com.elvevel.jjqsGame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
